/*
 * Main-thread reaction to install-check messages: what 2, 3 and 4 all dismiss the loading view and
 * show the install dialog for the package string in obj, while other codes are only logged.
 */
package com.zentafen.androiddrive.utils;

import android.os.Handler;
import android.os.Message;

class PayMessageHandler extends Handler {
	
	final AlipayPluginHelper helper;
	
	PayMessageHandler(AlipayPluginHelper helper){this.helper=helper;}

	@Override
	public void handleMessage(Message msg) {
		try{
			LogUtils.error("MobileSecurePayHelper", "msg = " + msg);
			switch (msg.what) {
				case 2:
				case 3:
				case 4:
					LogUtils.info("MobileSecurePayHelper","show Install dialog");
					helper.dismissLoading();
					String packageName=(String)msg.obj;
					helper.showInstallDialog(helper.context, packageName);
					break;
					
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
}
