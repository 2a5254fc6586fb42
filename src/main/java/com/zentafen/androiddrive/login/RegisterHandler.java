/*
 * Main-thread handler that lets RegisterActivityFirst react to posted results. what 1 advances
 * through goToSecond, what 2 shows a short toast, and other codes are ignored.
 */
package com.zentafen.androiddrive.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RegisterHandler extends Handler {
    final RegisterActivityFirst activity;

    RegisterHandler(RegisterActivityFirst activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: code sent, 2: request failed
        switch (msg.what) {
            case 1:
                activity.goToSecond();
                break;
            case 2:
                Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
