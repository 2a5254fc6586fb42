package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stand-in for the UnionPay payment control (billing that can't be had here). The control is always
 * there; the user cancels every payment unless a test marked the next one paid. The answer reaches
 * the activity's onActivityResult on the main thread, as the control's own screen would send it.
 */
public class UPPayAssistEx {

	/** The request code the control answers with. */
	public static final int REQUEST_CODE = 10;

	private static boolean nextPaid;

	/**
	 * Returns 0, the control started. The context must be the paying activity for an answer to
	 * arrive.
	 */
	public static int startPay(Context context, String spId, String sysProvider, String orderNo, String mode) {
		final boolean paid;
		synchronized (UPPayAssistEx.class) {
			paid = nextPaid;
			nextPaid = false;
		}
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			final Intent data = new Intent().putExtra("pay_result", paid ? "success" : "cancel");
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
		}
		return 0;
	}

	/**
	 * The control is built in, so there is nothing to install.
	 */
	public static void installUPPayPlugin(Context context) {
	}

	/**
	 * For tests only (nothing in the app calls it): the next payment answers "success".
	 */
	public static synchronized void markNextPaid() {
		nextPaid = true;
	}
}
