package com.zentafen.androiddrive.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.backend.BackendServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From a fresh install, the launcher leads through the guide to the home, later straight to it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideThenTheHomeWithTheLocatedCityAndItsCars() throws Exception {
        Activity screen = Host.launch(3000);
        assertEquals(SlideActivity.class, screen.getClass());
        assertFalse(ZentafenApplication.getInstance().getAccessToken().isEmpty());

        screen.findViewById(R.id.tv_enter).performClick();
        screen = Host.follow(screen, 3000);
        assertEquals(MainActivity.class, screen.getClass());
        List<String> texts = Host.texts(screen);
        // The host put the device on the Bund; the stand-in counts its free drivers in Shanghai.
        assertTrue(texts.toString(), texts.contains("上海"));
        long drivers = BackendServer.drivers().stream().filter(d -> d.city.equals("sh") && !d.busy).count();
        assertTrue(texts.toString(), texts.contains(String.valueOf(drivers)));

        assertEquals(MainActivity.class, Host.launch(3000).getClass());
    }
}
