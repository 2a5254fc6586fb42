/*
 * Runs in the background to receive push messages and keep order data in sync. onCreate registers
 * a receiver for two push actions and starts the Baidu push client. It also schedules a timer task
 * every five minutes. Incoming pushes go through handleMessage, which dispatches on "type": chat
 * messages are written to the ChatTable content provider (audio is downloaded afterwards), coupons
 * and activities are stored in default shared preferences, and order events are only forwarded.
 * Every handled kind is rebroadcast on "com.zentafen.android.loop.message" with a msg_type and a
 * summary. processResult hands a non-empty result array to the handler as message 10001, and
 * registerDevice posts the push token with device identifiers.
 */
package com.zentafen.androiddrive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.NowEventEntity;
import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.db.ChatTable;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.request.task.DownloadTask;
import com.zentafen.androiddrive.request.task.ExtraFieldRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.FileUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZentafenService extends Service {

	final static String TAG = ZentafenService.class.getSimpleName();
    /**
     * The receiver is built with this service, registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver pushReceiver = new PushReceiver(this);
    private IntentFilter intentFilter;
    /**
     * Created as a daemon timer (argument true), so its thread does not keep the process alive; it
     * is cancelled in onDestroy.
     */
    private Timer timer;
    String lastMessage = "";
	private static final String placeholder = null;

	// Dispatches a push message by its "type"; only handled while logged in
    void handleMessage(JSONObject json) {
		// Pushes are ignored while there is no access token, and also when "type" is missing or
		// empty.
		if(TextUtils.isEmpty(ZentafenApplication.getInstance().getAccessToken())) return;
		String type = json.optString("type","");
		if("".equals(type))return;
		if(type.equals("new_chat")){//新聊天消息
			handleChatMessage(json, this);
		}else if(type.equals("DJQTX")){//优惠券
			handleCoupon(json, this);
		}else if (type.equals("YQTX")){
			handleSummary(json, this);
		}else	if(type.equals("P_DRIVER_CONFIRM")){
			// Every order type passes isOrderArrive false, so this path only broadcasts and never
			// inserts a chat row. RECEPTION_DRIVER and SERVICE_CANCEL share 100005, SERVICE_DONE
			// and CHANGE_CAR share 100008, and unknown types are dropped.
			handleOrderPush(json, this, false, 100004);
		}else if (type.equals("RECEPTION_DRIVER")){//司机接单
			handleOrderPush(json, this, false, 100005);
		}else if (type.equals("DRIVER_ARRIVE")){//司机已到达，不处理
		}else if(type.equals("SERVICE_CANCEL")) {//订单取消
			handleOrderPush(json, this, false, 100005);
		}else if(type.equals("SERVICE_DONE")) {//订单服务完成
			handleOrderPush(json, this, false, 100008);
		}else if (type.equals("new_activity")) {
			handleNewActivity(json, this);
		}else if (type.equals("CHANGE_CAR")) {
			handleOrderPush(json, this, false, 100008);
		}
    }

	private void handleNewActivity(JSONObject json, Context context) {
		if(json != null) {
			String summary = "";
			try {
				// A null summary becomes "". The content is saved under "new_activity" with
				// commit, which writes synchronously before the broadcast.
				summary = json.isNull("summary")?"":json.getString("summary");
				PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("new_activity",json.isNull("content")?"":json.optString("content")).commit();
				Intent intent = new Intent();
	       		intent.setAction("com.zentafen.android.loop.message");
	       		intent.putExtra("msg_type", 100001);
	       		intent.putExtra("summary", summary);
	       		sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleCoupon(JSONObject json, Context context) {
		if(json!=null){
			try{
				String summary = "";
				summary = json.isNull("summary")?"":json.getString("summary");
				Intent intent = new Intent();
				PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("new_coupon", summary).commit();
	       		intent.setAction("com.zentafen.android.loop.message");
	       		intent.putExtra("msg_type", 100001);
	       		intent.putExtra("summary", summary);
	       		sendBroadcast(intent);
			}catch (Exception e) {
        		e.printStackTrace();
        	}
		}
	}
	
	void handleOrderEvent(NowEventEntity eventEntOrderDataCallbacky, Context context) {}


	private void handleSummary(JSONObject json, Context mContext) {
		if (json != null) {
			String summary = "";
			summary = json.optString("summary", "");
		}
	}

	private void handleOrderPush(JSONObject json, Context context, boolean isOrderArrive, int orderEventType) {
		
		if(json!=null){
			String summary = json.optString("summary", "");
        	// create_time is in seconds and is scaled to milliseconds, for example 1500 gives
        	// 1500000; a missing value gives 0.
        	long createTime = json.optLong("create_time",0) * 1000;
			JSONObject jsonObjectContent = json.optJSONObject("content");
        	String orderId = jsonObjectContent == null ? "" : jsonObjectContent.optString("order_id", "");
        	String msgId = json.optString("id","");
			// A chat row is stored only when isOrderArrive is true and an order id exists. A
			// non-numeric id makes Long.parseLong throw NumberFormatException, which is not caught
			// here.
			if(!TextUtils.isEmpty(orderId) && isOrderArrive){
				ChatMessage entity = new ChatMessage();
				entity.chatMessageType = 1000;
				entity.chatContent = summary;
				entity.serviceOrderId = Long.parseLong(orderId);
        		entity.downloadState = 0;
        		entity.chatSource = 10002;
        		entity.isRead = ZentafenApplication.getInstance().isPending();
        		entity.chatDate = createTime;
        		entity.msgId = msgId;
        		entity.type = ChatMessage.STATE_ALTERNATE;
				Uri uri = context.getContentResolver().insert(ChatTable.contentUri, entity.toContentValues());
				LogUtils.error(TAG, "uri:"+uri);
			}
			Intent intent = new Intent();
       		intent.setAction("com.zentafen.android.loop.message");
       		intent.putExtra("msg_type", orderEventType);
       		intent.putExtra("summary", summary);
       		// Only 100005 and 100008 carry service_order_id in the broadcast.
       		if (orderEventType == 100005) {
				intent.putExtra("service_order_id", orderId);
			} else if (orderEventType == 100008) {
				intent.putExtra("service_order_id", orderId);
			}
       		sendBroadcast(intent);
		}
	
	
	}

	private void handleChatMessage(JSONObject json, Context context) {
		if(json!=null){
			JSONObject jsonObjectContent=json.optJSONObject("content");
			LogUtils.logWithCaller("chat", "===="+jsonObjectContent);
			String userClass = json.optString("user_class", "");
			if(jsonObjectContent!=null){
				ChatMessage entity = new ChatMessage();
				entity.sessionId = jsonObjectContent.optString("session_id", "");
        		entity.msgId = jsonObjectContent.optString("message_id","");
        		// insert_at is in seconds and defaults to the current time in seconds; both are
        		// converted to milliseconds.
        		entity.chatDate = jsonObjectContent.optLong("insert_at", (System.currentTimeMillis()/1000))*1000;
        		String messageType=jsonObjectContent.optString("message_type","1");
        		String chatSource=jsonObjectContent.optString("chat_type", "");
        		// chat_type "1" maps to source 10000, and every other value, including a missing
        		// one, maps to 10002.
        		if(chatSource.equals("1")){
        			entity.chatSource = 10000;
        		}else{
        			entity.chatSource = 10002;
        		}
        		String serviceOrderId=jsonObjectContent.optString("topic", "");
        		int messageUserType=jsonObjectContent.optInt("user_type");
        		if(messageUserType==10){
        			entity.isFromSystem=true;
        		}
        		// For user_class "22" the topic is kept as text; any other class parses it as a
        		// long, so an empty or non-numeric topic throws NumberFormatException.
        		if("22".equals(userClass)){
        			entity.serviceOrderIdText = serviceOrderId;
            	}else if("32".equals(userClass)){
            		entity.serviceOrderId = Long.parseLong(serviceOrderId);
            	}else{
            		entity.serviceOrderId = Long.parseLong(serviceOrderId);
            		
            	}
        		parseChatContent(jsonObjectContent, entity, messageType);
        		// A message is stored and broadcast only if parseChatContent set text or a media
        		// id; skipped welcome, reminder and booking texts, and types it does not handle,
        		// leave both empty.
        		if(!TextUtils.isEmpty(entity.chatContent) || !TextUtils.isEmpty(entity.chatMediaId) ){
					Uri uri=null;
					if(userClass.equals("22")){
						uri = context.getContentResolver().insert(ChatTable.contentUri, entity.toContentValuesWithOrderId(true));
					}else{
						uri = context.getContentResolver().insert(ChatTable.contentUri, entity.toContentValuesWithOrderId(false));
					}
					LogUtils.error(TAG, "uri:"+uri);
					// For audio the download starts only after a row id above zero comes back.
					// chatContent is first overwritten with the user class before the entity is
					// passed to the download callback.
					if(messageType.equals("3") && uri!=null && uri.toString().trim().length()>0){
						long chatId = ContentUris.parseId(uri);
						if(chatId>0){
							entity.chatContent = userClass;
							downloadVoiceMessage(entity,uri);
						}
					}
					String summary = json.optString("summary", "");
		       		Intent intent = new Intent();
		       		intent.setAction("com.zentafen.android.loop.message");
		       		intent.putExtra("msg_type", 100000);
		       		intent.putExtra("summary", summary);
		        	intent.putExtra("service_order_id", serviceOrderId);
		       		intent.putExtra("userClass", userClass);
		       		sendBroadcast(intent);
				}
			}
		}
	}

	private void parseChatContent(JSONObject jsonObjectContent,
			ChatMessage entity, String messageType) {
		if(messageType.equals("1")){//聊天文本
			String content = jsonObjectContent.optString("content", "");
			// A text equal, ignoring case, to the entity's welcome or reminder text is skipped;
			// its chatContent stays empty, so handleChatMessage stores nothing.
			if(content.equalsIgnoreCase(entity.welcomeText) || content.equalsIgnoreCase(entity.reminderText)){
            }else{
            	
				entity.chatMessageType = 1000;
				LogUtils.logWithCaller("chat","== ChatEntity.TYPE_TEXT==");
				entity.isRead = ZentafenApplication.getInstance().isPending();
				entity.chatContent = content;
				entity.downloadState = 0;
				
            }
		}else if(messageType.equals("3")){//音频
				LogUtils.logWithCaller("chat","== ChatEntity.TYPE_AUDIO==");
    			entity.chatMessageType = 1001;
    			// Audio is the only type stored with downloadState 1. Its content string becomes
    			// the media id that is later used as the download address.
    			entity.downloadState = 1;
    			entity.isRead = ZentafenApplication.getInstance().isPending();
    			entity.chatMediaId = jsonObjectContent.optString("content", "");
    		}else if(messageType.equals("2")){//图片
    			LogUtils.logWithCaller("chat","== ChatEntity.TYPE_IMAGE==");
    			entity.chatMessageType = 1002;
    			entity.downloadState = 0;
    			entity.isRead = ZentafenApplication.getInstance().isPending();
    			entity.chatMediaId = jsonObjectContent.optString("content", "");
    		}else if(messageType.equals("4")){
    			String content=jsonObjectContent.optString("content", "");
    			JSONObject temp=null;
    			// The content is parsed as JSON only to decide on type 1003. The raw string is
    			// stored either way; if it is not JSON, chatMessageType keeps its default.
    			if (!TextUtils.isEmpty(content)) {
    				try {
    					temp = new JSONObject(content);
					} catch (Exception e) {
					}
				}
				LogUtils.logWithCaller("chat", "=="+"temp=="+temp);
    			if(temp!=null){
    				entity.chatMessageType=1003;
    				entity.isRead = ZentafenApplication.getInstance().isPending();
    			}
    			entity.chatContent = jsonObjectContent.optString("content", "");
    			entity.downloadState = 0;
    		}else if(messageType.equals("6")){
				JSONObject systemMessage = null;
    			String content = jsonObjectContent.optString("content", "");
    			if (!TextUtils.isEmpty(content)) {
    				try {
    					systemMessage = new JSONObject(content);
					} catch (Exception e) {}
				}
				// A system message is kept only if its content parses as JSON and its title
				// differs from bookingSuccessText; it is stored as a system text holding the
				// title.
				if(systemMessage!=null){
					String title=systemMessage.optString("title");
					if( title.equalsIgnoreCase(entity.bookingSuccessText) ){
					}else{
	    				entity.isFromSystem=true;
	    				entity.chatMessageType=1000;
	    				entity.isRead = ZentafenApplication.getInstance().isPending();
	    				entity.chatContent =systemMessage.optString("title", "");
	    				entity.downloadState = 0;
					}
					
				}
    		}else if(messageType.equals("1000")){//nothing
    			
    		}
	}

	private void downloadVoiceMessage(ChatMessage entity,final Uri uri){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		File file=null;
		// The file name is the base-36 MD5 of the media id plus ".amr" under "chat_voice", so the
		// same media id always maps to the same file. Its location depends on whether the SD card
		// is mounted.
		file =  FileUtils.getFile(this.getApplicationContext(),CommonUtils.isSdCardMounted(), "chat_voice", Md5Util.md5Base36(entity.chatMediaId)+".amr");
		String path = file.getAbsolutePath();
		final ChatMessage chatEntityCallback=entity;
		RecordingConvertCallback callback=new RecordingConvertCallback(this, chatEntityCallback, uri);
		DownloadTask downloadTask = new DownloadTask(this.getApplicationContext(), callback, path);
		// The media id itself serves as the download URL, with no parameters.
		downloadTask.setUrlAndParams(entity .chatMediaId, params);
		downloadTask.setShowDialog(false);
		downloadTask.execute();
	}
    
	void markMessageRead(int id) {
		List<NameValuePair> mPairs = new ArrayList<NameValuePair>();
		mPairs.add(new BasicNameValuePair("message_id", id+""));
		ExtraFieldRequestTask request = new ExtraFieldRequestTask(this,
				new OrderDetailCallback(this));
		request.setUrlAndParams(ApiUrls.URL_MARK_MESSAGE_READ, mPairs);
		request.setShowDialog(false);
		request.execute();
	}
    
    void syncNewOrder(String id) {
		LogUtils.error(TAG, "====syncNewOrder===");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends an empty user_class, and MessageListCallback handles the response.
		params.add(new BasicNameValuePair("user_class", ""));
		ExtraFieldRequestTask requestTask = new ExtraFieldRequestTask(this,
				new MessageListCallback(this));
		requestTask.setUrlAndParams(ApiUrls.URL_SYNC_NEW_ORDER, params);
		requestTask.setShowDialog(false);
		requestTask.execute();
	}
   

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients can only start the service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.zentafen.android.push.message");
		intentFilter.addAction("com.zentafen.android.push.device_token");
		registerReceiver(pushReceiver, intentFilter);
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
		// 定时循环
		timer = new Timer(true);
		// The first run is immediate (delay 0), then every 300000 ms (five minutes). syncTask is a
		// field initializer, so it already exists when onCreate runs.
		timer.scheduleAtFixedRate(syncTask, 0, 1000 * 60 * 5);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pushReceiver);
		timer.cancel();
	}

	Handler handler = new PushHandler(this);
	final void processResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			LogUtils.error(TAG, "process.result:"+result);
			try {
				JSONObject obj = new JSONObject(result);
				// A missing ret_code counts as 0, so only an explicit 200 continues. A missing or
				// non-array "result" throws JSONException, which is caught, and an empty array
				// sends no message.
				int retCode = obj.isNull("ret_code") ? 0:obj.getInt("ret_code");
				if( retCode== 200 ){
					JSONArray list = obj.getJSONArray("result");
					if (list != null && list.length() > 0) {
						Message msg = new Message();
						msg.what = 10001;
						msg.obj = list;
						handler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}

    private TimerTask syncTask = new PeriodicRequestTask(this);

    final void registerDevice(String pushId) {
        // Only a non-empty push id is registered; the token, MAC address and device id are posted,
        // and the callback receives the push id.
        if(!"".equals(pushId)){
        	Map<String,String> params=new HashMap<String, String>();
        	params.put("device_token", pushId);
        	params.put("macaddress", CommonUtils.getMacAddress());
        	params.put("uuid", ZentafenApplication.getInstance().getDeviceUniqueId());
    		HttpRequestTask requestTask = new HttpRequestTask(new DelayedRetryCallback(this,pushId));
    		requestTask.setUrlAndParams(ApiUrls.URL_REGISTER_DEVICE, params);
    		requestTask.execute("post");
    	}
    }

    /**
     * Starts the service with an explicit intent; repeated calls reuse the running instance.
     */
    public static void start(Context context) {
    	Intent intent = new Intent(context, ZentafenService.class);
    	context.startService(intent);
    }

}
