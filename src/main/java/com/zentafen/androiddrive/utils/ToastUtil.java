/*
 * Shows short toasts through one reused static Toast, so quick successive calls replace the
 * visible text instead of queueing new toasts.
 */
package com.zentafen.androiddrive.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;

public class ToastUtil
{
    /**
     * Built with the application context, so the shared toast is not tied to any activity.
     */
    private static Toast toast = null;

    public static void show(CharSequence cs)
    {
        // Null or empty text is ignored and nothing is shown.
        if (!TextUtils.isEmpty(cs))
        {
            // Toast.makeText needs a thread with a Looper, so the first call should come from the
            // main thread.
            if (toast == null)
            {
                toast = Toast.makeText(ZentafenApplication.getInstance(), cs,
                        Toast.LENGTH_SHORT);
            } else
            {
                toast.setText(cs);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }
}
