/*
 * Forwards download events for one package to the install helper's handler as messages carrying
 * the package string: start posts what 2, failure posts what 3, and progress is ignored.
 */
package com.zentafen.androiddrive.utils;

import android.os.Message;

class DownloadCallback implements DownloadTask.DownloadListener{
	
	final InstallCheckRunnable task;
	private final String packageName;
	
	
	DownloadCallback(InstallCheckRunnable task,String packageName){
		this.task=task;
		this.packageName=packageName;
	}

	@Override
	
	public void onStart() {
		// Codes 2 and 3 are among those PayMessageHandler answers by showing the install dialog.
		Message msg=task.helper.handler.obtainMessage(2, packageName);
		task.helper.handler.sendMessage(msg);
	}

	@Override
	public void onProgress(float progress) {
		
	}

	@Override
	public void onFailure() {
		Message msg=task.helper.handler.obtainMessage(3, packageName);
		task.helper.handler.sendMessage(msg);
	}
	

}
