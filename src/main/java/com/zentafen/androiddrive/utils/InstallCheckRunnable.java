/*
 * Background check for one package: it reads the archive info, asks the helper for an update URL,
 * and then either downloads with a DownloadCallback reporting back or posts message 4 to the
 * helper's handler.
 */
package com.zentafen.androiddrive.utils;

import android.content.pm.PackageInfo;
import android.os.Message;

class InstallCheckRunnable implements Runnable {
	
	final AlipayPluginHelper helper;
	private final String packageName;
	InstallCheckRunnable(AlipayPluginHelper alipayPluginHelper,String packageName){
		this.helper=alipayPluginHelper;
		this.packageName=packageName;
	}
	
	public void run() {
		PackageInfo pkgInfo = AlipayPluginHelper.getArchiveInfo(helper.context,packageName);
		String tmpurl = helper.getUpdateUrl(pkgInfo);
		// A null URL means there is nothing to download, and message 4 still leads
		// PayMessageHandler to the install dialog.
		if(tmpurl!=null){
			DownloadTask task=new DownloadTask();
			task.setUrl(tmpurl);
			task.setPath(packageName);
			task.setListener(new DownloadCallback(this,packageName));
			task.start();
		}else{
			Message msg=helper.handler.obtainMessage(4, packageName);
			helper.handler.sendMessage(msg);
		}
	}

}
