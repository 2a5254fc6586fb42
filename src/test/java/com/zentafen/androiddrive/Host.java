package com.zentafen.androiddrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Android's part in a run under Robolectric: launches the manifest's launcher, lets the
 * clock run while the app's requests come back, and starts the activities and services that the
 * app asks for, as the system would.
 */
public final class Host {

    /** Runs the app's AsyncTasks (HostApplication hands it to Robolectric), so a step can wait for them. */
    static final ThreadPoolExecutor BACKGROUND =
            new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /** The activities the host started, bottom to top, as Android keeps them in the app's task. */
    private static final List<ActivityController<? extends Activity>> TASK = new ArrayList<>();

    private Host() {
    }

    /** Launches the launcher activity of the manifest and follows the app for the given time. */
    public static Activity launch(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(main), millis);
    }

    /** Lets the given time pass on the app's clock and returns the activity on top then. */
    public static Activity follow(Activity top, long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long passed = 0; passed < millis; passed += 50) {
            long deadline = System.currentTimeMillis() + 20000;
            do {
                Thread.sleep(5);
            } while (BACKGROUND.getActiveCount() + BACKGROUND.getQueue().size() > 0
                    && System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent() == null) {
                    continue; // another app's service (Alipay's): Robolectric connects it as it is
                }
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                top = start(next);
            } else if (top.isFinishing() && TASK.removeIf(screen -> screen.get().isFinishing()
                    || screen.get().getApplication() != app) && !TASK.isEmpty()) {
                // Back to the screen below, which comes to the front again.
                top = TASK.get(TASK.size() - 1).get();
                if (!top.isResumed()) {
                    TASK.get(TASK.size() - 1).resume();
                }
            }
        }
        return top;
    }

    /**
     * Starts the activity of the intent on top of the others, which pause. An intent with
     * FLAG_ACTIVITY_CLEAR_TOP finishes the screens above a running instance of its activity; with
     * FLAG_ACTIVITY_SINGLE_TOP too, that instance gets the intent and comes to the front.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        TASK.removeIf(screen -> screen.get().getApplication() != RuntimeEnvironment.getApplication());
        if (!TASK.isEmpty() && TASK.get(TASK.size() - 1).get().isResumed()) {
            TASK.get(TASK.size() - 1).pause();
        }
        TASK.removeIf(screen -> screen.get().isFinishing());
        for (int i = TASK.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
            if (TASK.get(i).get().getClass() == type) {
                while (TASK.size() > i + 1) {
                    TASK.remove(TASK.size() - 1).get().finish();
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    return TASK.get(i).newIntent(intent).resume().get();
                }
                TASK.remove(i).get().finish();
                break;
            }
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        TASK.add(screen);
        return screen.get();
    }

    /** The texts of the shown text views of the screen, top to bottom. */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Hands the result the finished activity set to the activity that started it for a result,
     * as the system does.
     */
    public static void result(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Lets the app run, for at most the given time, until it starts an activity, and hands that
     * intent to the running activity's onNewIntent, as the system does for a singleTask activity.
     */
    public static Activity relaunch(Activity running, long millis) throws Exception {
        for (long passed = 0; passed < millis; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                new android.app.Instrumentation().callActivityOnNewIntent(running, next);
                break;
            }
        }
        return running;
    }
}
