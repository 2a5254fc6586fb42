package com.zentafen.androiddrive.business.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.config2.ChatMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Chat with the driver during the trip: text, a common phrase, a place, a picture, a voice message. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void dismissOwnDrivers() {
        BackendServer.drivers().removeIf(driver -> driver.id / 100 == 958);
    }

    @Test
    public void theUserSendsEveryKindOfMessageAndTheDriverAnswersEach() throws Exception {
        // The car set off 30 s ago, 40 s from the pick-up: it arrives while the trip is open.
        String user = JourneyTest.signIn("13958210001");
        long taken = System.currentTimeMillis() / 1000 - 30;
        JourneyTest.trip(3958211, user, JourneyTest.driver(95821, 0.003), taken);
        CurrentJourneyActivity trip = JourneyTest.open("沪A95821");
        EditText editor = trip.findViewById(R.id.chat_text_editor);
        editor.setText("我在门口");
        trip.findViewById(R.id.chat_btn_send).performClick();
        trip.findViewById(R.id.chat_btn_send).performClick();
        trip.findViewById(R.id.iv_chat_commen).performClick();
        ListView phrases = trip.findViewById(R.id.lv_commen_text);
        Host.follow(trip, 500);
        Shadows.shadowOf(phrases).populateItems();
        HomeTest.tap(phrases, "请您稍等，我马上到");
        trip.findViewById(R.id.chat_btn_send).performClick();

        trip.findViewById(R.id.chat_btn_send).performClick();
        trip.findViewById(R.id.iv_chat_location).performClick();
        Activity place = Host.follow(trip, 3000);
        place.findViewById(R.id.button_right).performClick();
        Host.result(place, trip);

        // The gallery hands back a picture.
        File picture = new File(trip.getCacheDir(), "door.jpg");
        Files.write(picture.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        trip.findViewById(R.id.iv_chat_pic).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = Shadows.shadowOf(trip).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Shadows.shadowOf(trip).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Held over a second: the microphone records into the recorder's file.
        trip.findViewById(R.id.chat_btn_type).performClick();
        View hold = trip.findViewById(R.id.chat_btn_recording);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.follow(trip, 700);
        VoiceRecorderTouchListener recorder = (VoiceRecorderTouchListener) Shadows.shadowOf(hold).getOnTouchListener();
        Files.write(new File(recorder.filePath).toPath(), new byte[] {'#', '!', 'A', 'M', 'R'});
        Thread.sleep(1000);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.follow(trip, 1500);

        // The driver's answers and, within seconds, the car's arrival reach the open screen by push.
        Thread.sleep(Math.max(0, (taken + 42) * 1000 - System.currentTimeMillis()));
        Host.follow(trip, 2000);
        assertTrue(arrived(trip));
        List<Integer> sent = new ArrayList<>();
        List<String> received = new ArrayList<>();
        for (ChatMessage message : trip.messageList) {
            if (message.chatSource == 10001) {
                assertEquals(0, message.chatSendState);
                sent.add(message.chatMessageType);
            } else {
                received.add(message.chatContent);
            }
        }
        assertEquals(List.of(1000, 1000, 1003, 1002, 1001), sent);
        assertTrue(received.toString(), received.stream().filter("好的，收到"::equals).count() == 5);

        // After the trip the chat can be read again.
        trip.startActivity(new Intent(trip, ChatInfoActivity.class).putExtra("borderentity_key", trip.journeyOrder));
        List<String> texts = Host.texts(Host.follow(trip, 1000));
        assertTrue(texts.toString(), texts.contains("我在门口") && texts.contains("请您稍等，我马上到"));
    }

    private static boolean arrived(CurrentJourneyActivity trip) {
        return trip.messageList.stream().anyMatch(message -> "司机已到达上车地点".equals(message.chatContent));
    }
}
