package com.zentafen.androiddrive;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app from its launcher, hosted by Robolectric, against the backend
 * stand-in (HostApplication); prints each screen it reaches and the texts it shows. Not a test
 * (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Host.launch(3000);
        print(screen);
        if (screen.findViewById(R.id.tv_enter) != null) {
            screen.findViewById(R.id.tv_enter).performClick();
            print(Host.follow(screen, 3000));
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Host.texts(screen)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
