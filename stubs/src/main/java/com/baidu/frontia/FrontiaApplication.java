package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for Baidu Frontia's application base (part of the push host that can't be had here): a
 * plain Application.
 */
public class FrontiaApplication extends Application {
}
