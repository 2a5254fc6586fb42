/*
 * Static pass-throughs to LoadingDialog: showToast, showDialog and dismissDialog each show the
 * loading dialog (plain, with a dismiss callback, or not cancelable), and dismissAllDialogs hides
 * it.
 */
package com.zentafen.androiddrive.utils;

import android.content.Context;

import com.zentafen.androiddrive.view.LoadingDialog;

public class DialogFacade {
	
	
	public static void showToast(Context context,CharSequence token){
	 LoadingDialog.show(context);	
	}
	
	public static void showDialog(Context context,LoadingDialog.DismissCallback callback)
	{
		LoadingDialog.showWithCallback(context, callback);
	}
	
	public static void dismissDialog(Context context){
		LoadingDialog.showNotCancelable(context);
	}
	
	public static void dismissAllDialogs(){
		LoadingDialog.hideLoading();
	}	

}
