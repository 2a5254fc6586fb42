/*
 * Binds a list of ChatMessage objects to chat rows. getView reuses one inflated layout per row
 * through ChatViewHolder, picks the left, right or centred alert section from chatSource, and
 * fills text, voice, picture, location map or web-card content from chatMessageType. Voice
 * playback goes through VoicePlayer, whose stop and error callbacks come back through
 * ChatAdapterCallback to updateVoiceAnimation, while playVoice flips a message's isMediaPlaying
 * flag and marks received voice as read in the content provider. The messages list is kept by
 * reference, so changes the caller makes to it show on the next bind.
 */
package com.zentafen.androiddrive.business.journey;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.db.ChatTable;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.ChatLinearLayout;
import com.zentafen.androiddrive.view.menu.ChatMenuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面消息适配器
 */
public class ChatMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	// 数据列表
	private ArrayList<ChatMessage> messages = null;

	/** 加载头像的异步加载器 */
	private ImageLoadingListener loadingListener = new FadeInLoadingListener();
	/** 司机头像显示属性 */
	DisplayImageOptions headOptions;
	/** 消息图片显示属性 */
	DisplayImageOptions errorOptions;

	/**
	 * Avatar URL for right-hand rows; it is passed to the image loader on every right-hand bind,
	 * even when null.
	 */
	private String headerUrl;
	Context context;
	ChatMenuView recordView = null;
	// 司机头像
	private String driverHeadUrl;
	private String driverName;
	/**
	 * Its businessType is read while binding every chatSource 10000 row, so it must not be null
	 * then; the value 40 selects the fixed head image instead of the driver's avatar.
	 */
	private OrderEntity journeyInfo;
	/**
	 * Built with this adapter so that playback stop and error events redraw the voice bubble of
	 * the row they concern.
	 */
	private VoicePlayer.PlaybackListener voiceListener=new ChatAdapterCallback(this);
	

	private VoicePlayer voiceManager;
	public ChatMessageAdapter(Context context,ArrayList<ChatMessage> messages,
			OrderEntity journeyInfo) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.messages = messages;
		// Registers this adapter's callback on the player returned by getInstance; the second
		// constructor does the same.
		voiceManager = VoicePlayer.getInstance(context);
		voiceManager.setPlaybackListener(voiceListener);
		this.journeyInfo = journeyInfo;
		// Must run before any bind, because getView passes headOptions and errorOptions to every
		// image load.
		initDisplayOptions();
	}

	public ChatMessageAdapter(Context context, ArrayList<ChatMessage> messages,
			ChatMenuView recordView, OrderEntity journeyInfo) {
		this.context = context;
		this.recordView = recordView;
		inflater = LayoutInflater.from(context);
		this.messages = messages;
		voiceManager = VoicePlayer.getInstance(context);
		voiceManager.setPlaybackListener(voiceListener);
		this.journeyInfo = journeyInfo;
		initDisplayOptions();
	}

	/**
	 * Returns the same player this adapter registered its playback callback on.
	 */
	public VoicePlayer getVoiceManager() {
		return voiceManager;
	}

	/**
	 * Both option sets cache on disk and in memory and decode as RGB_565; headOptions crop avatars
	 * to a circle and show the default head for loading, empty URI and failure, while errorOptions
	 * show the network-error icon in those cases.
	 */
	private void initDisplayOptions() {
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_user_head_login)
				.showImageForEmptyUri(R.drawable.icon_user_head_login)
				.showImageOnFail(R.drawable.icon_user_head_login)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer()).build();
		// 网络异常或者图片载入失败
		errorOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.net_error_icon)
				.showImageForEmptyUri(R.drawable.net_error_icon)
				.showImageOnFail(R.drawable.net_error_icon)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
	}

	// 设置司机头像
	public void setDriverHeadUrl(String headUrl) {
		// A null or empty value makes driver rows fall back to the default driver head image.
		driverHeadUrl = headUrl;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	/** 消息列表接口 操作监听器 */
	ChatItemListener itemListener;

	/** 设置消息列表接口对象 */
	public void setItemListener(ChatItemListener listener) {
		// Null is allowed: resend clicks and unread changes are then dropped without effect.
		itemListener = listener;
	}

	/**
	 * 消息列表接口
	 */
	public static interface ChatItemListener {
		/**
		 * 重试
		 * 
		 * @param message
		 *            消息对象
		 */
		void onResend(ChatMessage message,int position);

		/**
		 * 状态更改
		 * 
		 * @param hasUnread
		 *            是否未读
		 */
		void onUnreadChanged(boolean hasUnread);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list, not a particular
		// message.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMessage cm = messages.get(position);
		ChatViewHolder holder = null;
		// Views are looked up only when a row is first inflated; a recycled row reuses the holder
		// stored in its tag and keeps the previous message's visibility and text, which is why
		// each bind below sets every view it depends on.
		if (convertView == null) {
			holder = new ChatViewHolder();
			convertView = inflater.inflate(R.layout.layout_chat, null);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.time);
			holder.alertText=(TextView)convertView.findViewById(R.id.alert);
			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_left);
			holder.leftName = (TextView) convertView.findViewById(R.id.lname);
			holder.leftContent = (TextView) convertView
					.findViewById(R.id.lcontent);
			holder.leftNum = (TextView) convertView.findViewById(R.id.lnum);

			holder.leftPlaying = (TextView) convertView
					.findViewById(R.id.lplaying);
			holder.leftMapLayout = (RelativeLayout) convertView
					.findViewById(R.id.livimagemap_rl);
			holder.leftMapImage = (ImageView) convertView
					.findViewById(R.id.livimagemap);
			holder.leftMapText = (TextView) convertView
					.findViewById(R.id.tv_map_bottom_l);
			holder.leftHeader = (ImageView) convertView
					.findViewById(R.id.lheader);
			holder.leftUnread = (ImageView) convertView
					.findViewById(R.id.lunread);
			holder.leftProgress = (ProgressBar) convertView
					.findViewById(R.id.lprogress);
			holder.leftResend = (Button) convertView.findViewById(R.id.lresend);
			holder.leftContentLayout = (LinearLayout) convertView
					.findViewById(R.id.lllcontent);


			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_right);
			holder.rightName = (TextView) convertView.findViewById(R.id.rname);
			holder.rightContent = (TextView) convertView
					.findViewById(R.id.rcontent);
			holder.rightNum = (TextView) convertView.findViewById(R.id.rnum);
	
			holder.rightPlaying = (TextView) convertView
					.findViewById(R.id.rplaying);
			holder.rightMapLayout = (RelativeLayout) convertView
					.findViewById(R.id.rivimagemap_rl);
			holder.rightMapImage = (ImageView) convertView
					.findViewById(R.id.rivimagemap);
			holder.rightMapText = (TextView) convertView
					.findViewById(R.id.tv_map_bottom_r);
			holder.rightHeader = (ImageView) convertView
					.findViewById(R.id.rheader);
			holder.rightUnread = (ImageView) convertView
					.findViewById(R.id.runread);
			holder.rightProgress = (ProgressBar) convertView
					.findViewById(R.id.rprogress);
			holder.rightResend = (Button) convertView
					.findViewById(R.id.rresend);
			holder.rightContentLayout = (LinearLayout) convertView
					.findViewById(R.id.rllcontent);
			holder.htmlCard=(ChatLinearLayout)convertView.findViewById(R.id.chat_text_image_html);			
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		// Messages with type 3 keep chatDate in seconds and are scaled to milliseconds; all others
		// already hold milliseconds. Example: 1500000000 seconds becomes 1500000000000.
		if (cm.type == 3) { // 服务器来的
			holder.timeText.setText(String.format("%s",
					DateFormatUtils.formatDateTime(cm.chatDate * 1000L)));
		} else { // 手机上来的
			holder.timeText.setText(String.format("%s",
					DateFormatUtils.formatDateTime(cm.chatDate)));
		}
		// Rows more than 3 minutes (180000) after the previous row show their time. Example:
		// 1200000 - 1000000 = 200000 > 180000, so it is shown. The first row compares against 0
		// and shows for any time in milliseconds above 180000.
		long beforeTime = 0;
			if (position > 0) {
				ChatMessage prevChat=  messages.get(position - 1); 
				beforeTime = prevChat.type == 3 ? prevChat.chatDate * 1000L : prevChat.chatDate;
			}
		long currentTime = cm.type == 3 ? cm.chatDate * 1000L : cm.chatDate;
		boolean showTime =( currentTime - beforeTime) > (3 * 60 * 1000) ;
		// Position 1 shows its time whatever the gap; 10003 alert rows hide it again further down.
		holder.timeText.setVisibility((showTime||position==1) ? View.VISIBLE : View.GONE);
		// 显示左右的View
		holder.leftLayout.setVisibility((cm.chatSource != 10001 && cm.chatSource!=10003) ? View.VISIBLE : View.GONE);
		// chatSource 10001 uses the right section, 10003 neither section (only the alert text),
		// and every other source the left section.
		holder.rightLayout.setVisibility((cm.chatSource == 10001) ? View.VISIBLE : View.GONE);
		// Alert text and web card start hidden on every bind and are shown again only by the cases
		// that use them.
		holder.alertText.setVisibility(View.GONE);
		int type = cm.chatSource;
		holder.htmlCard.setVisibility(View.GONE);
		switch (type) {
		case 10000: // 服务器来的
			// downloadState 1 shows the progress spinner and 2 the resend button; any other value
			// hides both.
			holder.leftProgress
			.setVisibility(cm.downloadState == 1 ? View.VISIBLE: View.GONE);
			holder.leftResend.setVisibility(cm.downloadState == 2 ? View.VISIBLE: View.GONE);
			holder.leftUnread.setVisibility(cm.isRead ? View.GONE : View.VISIBLE);
			// 1001: 语音消息
			holder.leftNum.setVisibility(cm.chatMessageType == 1001 ? View.VISIBLE: View.GONE);
			// The duration is shown in seconds followed by two apostrophes, e.g. 12 becomes 12''.
			holder.leftNum.setText(cm.chatMessageType == 1001 ? String.format("%s''",cm.chatMediaTimeLength) : "");
			holder.leftName.setVisibility(View.GONE);
			StringBuilder sb = new StringBuilder();
			if (cm.chatMessageType == 1001) {
				int voiceLength = cm.chatMediaTimeLength;
				//一个语音的字符长度
				int spaceBar = voiceLength % 6 > 0 ? (voiceLength / 6) + 1: (voiceLength / 6);
				if (spaceBar == 0) {
					spaceBar = 2;
				} else {
					spaceBar *= 2;
				}
				for (int i = 0; i < spaceBar; i++) {
					sb.append("　");
				}
			} else {
				// A null chatContent is appended by StringBuilder as the text null.
				sb.append(cm.chatContent);
			}
			holder.leftContent.setText(sb.toString()); 
			holder.leftPlaying
					.setVisibility(cm.chatMessageType == 1001 ? View.VISIBLE: View.GONE);
			LogUtils.logWithCaller("file","===="+cm.chatMessageType);
			// Every branch of this chain sets each of the left map, text and playing views, so a
			// recycled row never keeps a previous message's layout.
			if(cm.chatMessageType == 1002){
				holder.leftMapImage.setVisibility(View.VISIBLE);
				holder.leftMapLayout.setVisibility(View.VISIBLE);
				holder.leftMapText.setVisibility(View.GONE);
				holder.leftContent.setVisibility(View.GONE);
				holder.leftPlaying.setVisibility(View.GONE);
				if(holder.leftMapImage.getVisibility() == View.VISIBLE){
					// chatMediaId is used as the image URI exactly as stored.
					ImageLoader.getInstance().displayImage(cm.chatMediaId, holder.leftMapImage, errorOptions);
				}
			}else if(cm.chatMessageType == 1003){
				String picUrl = null;
				holder.leftMapImage.setVisibility(View.VISIBLE);
				holder.leftMapLayout.setVisibility(View.VISIBLE);
				holder.leftMapText.setVisibility(View.VISIBLE);
				holder.leftContent.setVisibility(View.GONE);
				holder.leftPlaying.setVisibility(View.GONE);
				if(holder.leftMapImage.getVisibility() == View.VISIBLE){
					if(!TextUtils.isEmpty(cm.chatContent)){
						JSONObject content_json;
						try {
							// chatContent must be a JSON object with numeric lng and lat and may
							// carry a location string; a missing or non-numeric coordinate throws,
							// picUrl stays null and the load below shows errorOptions' empty-URI
							// image.
							content_json = new JSONObject(cm.chatContent);
							// Builds a 400 by 200 static map image URL centred and marked at the
							// point, longitude before latitude, at zoom 15.
							picUrl = String.format("http://api.map.baidu.com/staticimage?width=400&height=200&center=%s,%s&markers=%s,%s&zoom=15&markerStyles=l,,0xFF0000 ", content_json.getDouble("lng"),content_json.getDouble("lat"),
									content_json.getDouble("lng"),content_json.getDouble("lat"));
							LogUtils.logWithCaller("dbg", "==picUrl=="+picUrl);
							holder.leftMapText.setText(content_json.optString("location"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtils.logWithCaller("dbg", "==picUrl=="+picUrl);
						ImageLoader.getInstance().displayImage(picUrl, holder.leftMapImage, errorOptions);
					}
				}
			}else if(cm.chatMessageType==1001){
				holder.leftMapImage.setVisibility(View.GONE);
				holder.leftMapLayout.setVisibility(View.GONE);
				holder.leftMapText.setVisibility(View.GONE);
				holder.leftContent.setVisibility(View.GONE);
				holder.leftPlaying.setVisibility(View.VISIBLE);
			}else if(cm.chatMessageType==1004){
				holder.leftMapImage.setVisibility(View.GONE);
				holder.leftMapLayout.setVisibility(View.GONE);
				holder.leftMapText.setVisibility(View.GONE);
				holder.leftContent.setVisibility(View.GONE);
				holder.leftPlaying.setVisibility(View.GONE);
				holder.htmlCard.setVisibility(View.VISIBLE);
				// Title, image and click handler are cleared before parsing so a recycled card
				// shows nothing of an older message when chatContent is empty or is not valid
				// JSON.
				if(holder.htmlCard.getTv_chat_content_title()!=null){
					holder.htmlCard.getTv_chat_content_title().setText("");
				}
				if(holder.htmlCard.getIv_chat_content_html()!=null){
					// A null URI makes the loader show errorOptions' empty-URI image in the card.
					ImageLoader.getInstance().displayImage(null, holder.htmlCard.getIv_chat_content_html(), errorOptions);
				}
				holder.htmlCard.setOnClickListener(null);
				if(!TextUtils.isEmpty(cm.chatContent)){
					JSONObject content_json;
					try {
						content_json = new JSONObject(cm.chatContent);
						if(holder.htmlCard.getTv_chat_content_title()!=null){
							holder.htmlCard.getTv_chat_content_title().setText(content_json.optString("title"));
						}
						if(holder.htmlCard.getIv_chat_content_html()!=null){
							ImageLoader.getInstance().displayImage(content_json.optString("image_url" ), holder.htmlCard.getIv_chat_content_html(), errorOptions);
						}
						// Set only after parsing succeeds, so the card stays unclickable when the
						// JSON cannot be read; the parsed object is handed to
						// SkipUrlClickListener.
						holder.htmlCard.setOnClickListener(new SkipUrlClickListener(this, content_json));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				// Any other message type is shown as plain text.
				holder.leftMapImage.setVisibility(View.GONE);
				holder.leftMapLayout.setVisibility(View.GONE);
				holder.leftMapText.setVisibility(View.GONE);
				holder.leftContent.setVisibility(View.VISIBLE);
				holder.leftPlaying.setVisibility(View.GONE);
			}
			holder.leftContent
					.setOnLongClickListener(new ChatTextCopyListener(this));
			holder.leftMapImage.setOnClickListener(new MessageContentClickListener(this, cm));
			holder.leftHeader.setVisibility(View.VISIBLE);
			
			// Avatar order: a system push shows the app icon unless businessType is 40,
			// businessType 40 always shows the fixed head, otherwise the driver's URL is loaded or
			// the default head is used when it is null or empty.
			if (cm.isFromSystem&&journeyInfo.businessType!=40) {
				// 如果消息是系统的推送消息
				holder.leftHeader
						.setImageResource(R.drawable.ic_launcher_business);
			} else if(journeyInfo.businessType==40){
				holder.leftHeader.setImageResource(R.drawable.try_drive_head);
			}else{
				if (driverHeadUrl == null || "".equals(driverHeadUrl)) {
					holder.leftHeader
							.setImageResource(R.drawable.default_driver_head);
				} else {
					ImageLoader.getInstance().displayImage(driverHeadUrl,
							holder.leftHeader, headOptions, loadingListener);
				}	
			}
			break;
		case 10001: // 手机上来的
			// For sent messages chatSendState 2 shows the spinner and 1 the resend button; any
			// other value hides both.
			holder.rightProgress
					.setVisibility(cm.chatSendState == 2 ? View.VISIBLE: View.GONE);
			holder.rightResend.setVisibility((cm.chatSendState == 1)? View.VISIBLE : View.GONE);
			holder.rightUnread.setVisibility(cm.isRead ? View.GONE : View.VISIBLE);
			holder.rightNum.setVisibility(cm.chatMessageType == 1001 ? View.VISIBLE: View.GONE);
			holder.rightNum.setText(cm.chatMessageType == 1001 ? String .format("%s''", cm.chatMediaTimeLength) : "");
			holder.rightName.setVisibility(View.GONE);
			StringBuilder sb2 = new StringBuilder();
			if (cm.chatMessageType == 1001) {
				int voiceLength = cm.chatMediaTimeLength;
				int spaceBar = voiceLength % 6 > 0 ? (voiceLength / 6) + 1: (voiceLength / 6);
				if (spaceBar == 0) {
					spaceBar = 2;
				} else {
					spaceBar *= 2;
				}
				for (int i = 0; i < spaceBar; i++) {
					sb2.append("　");
				}
			} else {
				sb2.append(cm.chatContent);
			}

			holder.rightContent.setText(sb2.toString());
			holder.rightPlaying
					.setVisibility(cm.chatMessageType == 1001 ? View.VISIBLE: View.GONE);
			if(cm.chatMessageType == 1002){
				holder.rightMapLayout.setVisibility(View.VISIBLE);
				holder.rightMapImage.setVisibility(View.VISIBLE);
				holder.rightMapText.setVisibility(View.GONE);
				holder.rightContent.setVisibility(View.GONE);
				if(holder.rightMapImage.getVisibility() == View.VISIBLE){
					LogUtils.logWithCaller("file","===="+String.format("file://%s", cm.chatMediaId));
					ImageLoader.getInstance().displayImage(String.format("file://%s", cm.chatMediaId), holder.rightMapImage, errorOptions);
				}
			}else if(cm.chatMessageType == 1003){
				
				// Same JSON fields and map URL as the left-hand location branch, with the same
				// null picUrl outcome when parsing fails.
				String picUrl = null;
				holder.rightMapLayout.setVisibility(View.VISIBLE);
				holder.rightMapImage.setVisibility(View.VISIBLE);
				holder.rightContent.setVisibility(View.GONE);
				holder.rightMapText.setVisibility(View.VISIBLE);
				if(holder.rightMapImage.getVisibility() == View.VISIBLE){
					if(!TextUtils.isEmpty(cm.chatContent)){
						JSONObject content_json;
						try {
							content_json = new JSONObject(cm.chatContent);
							picUrl = String.format("http://api.map.baidu.com/staticimage?width=400&height=200&center=%s,%s&markers=%s,%s&zoom=15&markerStyles=l,,0xFF0000 ", content_json.getDouble("lng"),content_json.getDouble("lat"),
									content_json.getDouble("lng"),content_json.getDouble("lat"));
							holder.rightMapText.setText(content_json.optString("location"));
							LogUtils.logWithCaller("dbg", "==picUrl=="+picUrl+"=temp="+content_json.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtils.logWithCaller("dbg", "==picUrl=="+picUrl);
						ImageLoader.getInstance().displayImage(picUrl, holder.rightMapImage, errorOptions);
					}
				}
			}else if(cm.chatMessageType == 1001){
				holder.rightMapText.setVisibility(View.GONE);
				holder.rightContent.setVisibility(View.GONE);
				holder.rightMapLayout.setVisibility(View.GONE);
				holder.rightMapImage.setVisibility(View.GONE);
			}else{
				holder.rightContent.setVisibility(View.VISIBLE);
				holder.rightMapText.setVisibility(View.GONE);
				holder.rightMapImage.setVisibility(View.GONE);
				holder.rightMapLayout.setVisibility(View.GONE);
			}
			holder.rightContent.setOnLongClickListener(new ChatTextLongClickListener(this));
			holder.rightMapImage.setOnClickListener(new MessageFileClickListener(this, cm));
			// Loaded on every bind; with a null headerUrl headOptions show the default head.
			ImageLoader.getInstance().displayImage(headerUrl,
					holder.rightHeader, headOptions, loadingListener);
			break;
		// Named text rows use only the left section: every optional left view is hidden, the right
		// map views too, and the name shows only for non-system messages.
		case 10002: // 带名称的文本消息
			holder.leftMapText.setVisibility(View.GONE);
			holder.rightMapText.setVisibility(View.GONE);
			holder.leftMapImage.setVisibility(View.GONE);
			holder.leftMapLayout.setVisibility(View.GONE);
			holder.rightMapLayout.setVisibility(View.GONE);
			holder.rightMapImage.setVisibility(View.GONE);
			if (cm.isFromSystem){
				holder.leftName.setVisibility(View.GONE);
			}
			else {
				holder.leftName.setVisibility(View.VISIBLE);
			}
			
			holder.leftHeader.setVisibility(View.VISIBLE);
			holder.leftResend.setVisibility(View.GONE);
			holder.leftNum.setVisibility(View.GONE);
			holder.leftUnread.setVisibility(View.GONE);
			holder.leftContent.setVisibility(View.VISIBLE);
			holder.leftContent.setText(cm.chatContent);
			holder.leftContent.setOnLongClickListener(new MessageLongClickListener(this));
			holder.leftPlaying.setVisibility(View.GONE);
			holder.leftProgress.setVisibility(View.GONE);
			holder.leftName.setText(driverName);
			// Same avatar order as the 10000 case, except a system message shows the app icon
			// whatever the businessType.
			if(cm.isFromSystem){
				holder.leftHeader
				.setImageResource(R.drawable.ic_launcher_business);
			}else if(journeyInfo.businessType==40){
				holder.leftHeader.setImageResource(R.drawable.try_drive_head);
			}
			else{
				if(driverHeadUrl != null && !"".equals(driverHeadUrl)){
					ImageLoader.getInstance().displayImage(driverHeadUrl, holder.leftHeader, headOptions,loadingListener);
				}else{
					holder.leftHeader
							.setImageResource(R.drawable.default_driver_head);
				}
			}
			holder.leftContent.setText(cm.chatContent);
			break;
		// Alert rows hide the timestamp regardless of the gap worked out above and show
		// chatContent in the centred alert text.
		case 10003: // 提示消息
			holder.leftMapText.setVisibility(View.GONE);
			holder.rightMapText.setVisibility(View.GONE);
			holder.leftMapImage.setVisibility(View.GONE);
			holder.leftMapLayout.setVisibility(View.GONE);
			holder.rightMapImage.setVisibility(View.GONE);
			holder.rightMapLayout.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
			holder.alertText.setVisibility(View.VISIBLE);
			holder.alertText.setText(cm.chatContent);
			break;
		// Other sources set no content here, though the common steps below still run.
		default:
			break;
		}
		//更新语音动画,保持动画状态
		updateVoiceAnimation(holder, cm);
		// Listeners are recreated on every bind so they carry this row's message, holder and
		// position rather than those of the row that was recycled.
		holder.leftContentLayout.setOnClickListener(new ChatItemPlayClickListener(this, cm, holder));
		holder.rightContentLayout.setOnClickListener(new ChatItemActionClickListener(this, cm, holder));
		// 重新发送
		holder.leftResend.setOnClickListener(new LeftResendClickListener(this, cm, position));
		holder.rightResend.setOnClickListener(new RightResendClickListener(this, cm, position));
		// The row consumes every touch event it receives.
		convertView.setOnTouchListener(new ConsumeTouchListener(this));
		LogUtils.logWithCaller("getview","===chatType=="+cm.chatMessageType);
		// Tapping the left section hides the keyboard and journey panels through closeJourneyPage.
		holder.leftLayout.setOnClickListener(new CloseClickListener(this));;
		holder.rightLayout.setOnClickListener(new ChatRefreshClickListener(this));
		
		return convertView;
	}

	/**
	 * Caches the row's views once per inflation; the two AnimationDrawable fields are filled by
	 * updateVoiceAnimation with the current voice backgrounds.
	 */
	public static class ChatViewHolder {
		// 时间显示view
		TextView timeText;
		TextView alertText;
		// 左右view
		LinearLayout leftLayout;
		LinearLayout rightLayout;

		// 左方布局view
		TextView leftName;
		TextView leftContent;
		TextView leftNum;
		ImageView leftUnread;
		Button leftResend;
		ProgressBar leftProgress;
		TextView leftPlaying;
		RelativeLayout leftMapLayout;
		ImageView leftMapImage;
		TextView leftMapText;
		ImageView leftHeader;
		LinearLayout leftContentLayout;

		// 右方布局view
		TextView rightName;
		TextView rightContent;
		TextView rightNum;
		ImageView rightUnread;
		TextView rightPlaying;
		RelativeLayout rightMapLayout;
		ImageView rightMapImage;
		TextView rightMapText;
		ImageView rightHeader;
		LinearLayout rightContentLayout;
		Button rightResend;
		ProgressBar rightProgress;
		// 图文网页卡片
		ChatLinearLayout htmlCard;
		AnimationDrawable leftAnimation;
		AnimationDrawable rightAnimation;

	}

	/**
	 * 聊天资源加载监听器
	 * 
	 */
	public static class FadeInLoadingListener extends
			SimpleImageLoadingListener {
		// 加载过的头像地址
		public static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		/**
		 * Fades an image in over 500 ms only the first time its URI finishes loading in this
		 * process; later loads of the same URI, such as when a row is rebound, appear at once. The
		 * URI list is static and synchronized, so every instance and thread shares it.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}

	/** 收起键盘和面板 */
	final void closeJourneyPage() {
		// context must be an Activity or this cast throws ClassCastException; the more panel and
		// header are hidden only when it is a CurrentJourneyActivity.
		CommonUtils.hideKeyboard((Activity) context);
		if (context instanceof CurrentJourneyActivity) {
			((CurrentJourneyActivity) context).hideMorePanel();
			((CurrentJourneyActivity) context).hideHeader();
		}
	}

	/**
	 * 播放语音
	 * @param cm
	 * @param holder
	 */
	void playVoice(ChatMessage cm,ChatViewHolder holder) {
		//发送的消息和下载完成的消息
		boolean canPlayAudio = cm.chatSource == 10001|| cm.downloadState == 0;
		// Only voice messages sent from this device or fully downloaded (downloadState 0) react;
		// taps on anything else are ignored.
		if (cm.chatMessageType == 1001&& canPlayAudio) {
			//如果本方的是正在播放的中消息,则停止,反之,如果是接受的消息，开始新消息播放
			if (cm.isMediaPlaying) {
				// A tap on the message that is already playing stops it instead of restarting it.
				voiceManager.stopPlayback();
			} else {
				voiceManager.play(cm, holder);
				markRead(cm, holder);
			}
			// Flipped before the redraw so updateVoiceAnimation sees the new state: it starts the
			// bubble after play and stops it after a second tap.
			cm.isMediaPlaying=!cm.isMediaPlaying;
			updateVoiceAnimation(holder, cm);
		}
	}
	/**
	 * 标记消息为已读
	 * @param cm
	 * @param holder
	 */
	private void markRead(ChatMessage cm,ChatViewHolder holder){
		// 如果为服务器推送语音消息，并且未读，去除未读标记
		if (cm.chatSource == 10000&& !cm.isRead) {
			holder.leftUnread.setVisibility(View.GONE);
			cm.isRead = true;
			// Passes false each time one message becomes read.
			if (itemListener != null) {
				itemListener.onUnreadChanged(false);
			}
			// isRead is set before toContentValues, so the stored row records it as read. The row
			// is addressed by rowId under ChatTable.contentUri.
			Uri dbUri = ContentUris.withAppendedId(ChatTable.contentUri,cm.rowId);
			context.getContentResolver().update(dbUri, cm.toContentValues(),null,null);
		}
	}
	/**
	 * 刷新语音消息,通过关联holder
	 * @param holder
	 * @param cm
	 */
	void updateVoiceAnimation(ChatViewHolder holder,ChatMessage cm){
		// Any source other than 10000 shows the right indicator, but animations run only for 10000
		// and 10001.
		if (cm.chatMessageType == 1001) {
			Drawable image=null;
			if(cm.chatSource ==10000){
				holder.leftPlaying.setVisibility(View.VISIBLE);
				image=holder.leftPlaying.getBackground();
			}
			else{
				holder.rightPlaying.setVisibility(View.VISIBLE);
				image=holder.rightPlaying.getBackground();
			}
			if(image instanceof AnimationDrawable){
				if (cm.chatSource ==10000) {
					holder.leftAnimation = (AnimationDrawable) image;
					if (cm.isMediaPlaying) {
						holder.leftAnimation.start();
					} else {
						holder.leftAnimation.stop();
						// A stopped AnimationDrawable stays on its current frame, so it is
						// replaced with a new drawable from the resource.
						Drawable recvice=context.getResources().getDrawable(R.drawable.anim_chat_voice_gif_from);
						holder.leftPlaying.setBackgroundDrawable(recvice);
					}
				} else if (cm.chatSource ==10001) {
					holder.rightAnimation = (AnimationDrawable) image;
					if (cm.isMediaPlaying) {
						holder.rightAnimation.start();
					} else {
						holder.rightAnimation.stop();
						Drawable send=context.getResources().getDrawable(R.drawable.anim_chat_voice_gif_to);
						holder.rightPlaying.setBackgroundDrawable(send);
					} 
				}
			}
		} else {
			// Non-voice rows hide only the left indicator; getView already set the right one from
			// the message type.
			holder.leftPlaying.setVisibility(View.GONE);
		}
	
	}
	@Override
	public int getViewTypeCount() { 
		  // BaseAdapter reports a single view type, matching the single layout every row inflates.
		  return super.getViewTypeCount(); 
	}  
	
	 @Override
	 public int getItemViewType(int position) { 
		 // BaseAdapter returns 0 for every position, so all rows share one recycle pool; the value
		 // is logged at error level.
		 int res = super.getItemViewType(position);
		 LogUtils.error("chat", "position:"+res);
		  return res; 
	 } 
}
