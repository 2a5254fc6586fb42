/*
 * Dialog click that hands a downloaded APK to the system package installer: it relaxes the file's
 * permissions, then opens the file by file URI.
 */
package com.zentafen.androiddrive.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallClickListener implements DialogInterface.OnClickListener {
	
	final AlipayPluginHelper helper;
	private final String apkPath;
	private final Context context;
	InstallClickListener(AlipayPluginHelper alipayPluginHelper,String apkPath,Context context){
		this.helper=alipayPluginHelper;
		this.apkPath=apkPath;
		this.context=context;
	}

	 public void onClick(DialogInterface dialog, int which) {
		// Mode 644 lets other apps, such as the installer, read the file while only the owner may
		// write it.
		CommonUtils.changeFilePermission("644", apkPath);
		
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The stored context may not be an Activity, and starting an activity from a non-activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath),
                                        "application/vnd.android.package-archive");
        context.startActivity(intent);
        
    }

}
