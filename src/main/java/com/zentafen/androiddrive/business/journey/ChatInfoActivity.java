/*
 * Shows the chat history of one order and keeps it in sync with the chat content provider.
 * onCreate reads the OrderEntity from the "borderentity_key" extra and builds a ListView in code.
 * initAdapter then sets up the adapter, registers chatObserver on ChatTable.contentUri, and loads
 * the rows, so initViews must run first. Each onResume marks this order's rows read and moves
 * voice-message states through three provider updates, and onDestroy unregisters the observer.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.db.ChatTable;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.FileUtils;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;

public class ChatInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    private ListView listView;

    private ChatMessageAdapter adapter;

    private ContentResolver contentResolver;
    private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    /**
     * The order being viewed; its serviceOrderId scopes every query and update on the chat table.
     */
    private OrderEntity borderEntity;

	/**
	 * Set to false in loadMessages when a row is deleted.
	 */
	boolean needRefresh = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		borderEntity = (OrderEntity) intent.getSerializableExtra("borderentity_key");
		initViews();
		initAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// contentResolver is only assigned in initAdapter, so this relies on onCreate having run.
		markMessagesRead();
	}

	@Override
	protected void onDestroy() {
		// Uses the resolver assigned in initAdapter, so onCreate must have reached that point.
		contentResolver.unregisterContentObserver(chatObserver);
		super.onDestroy();
	}

	/**
	 * All three updates are limited to rows whose service_order_id matches this order.
	 */
	private void markMessagesRead() {
		// 标记读取
		String whereString = String.format("%s='%s'", "service_order_id", Long.valueOf(borderEntity.serviceOrderId));
		ContentValues values = new ContentValues();
		values.put("chat_read_state", Integer.valueOf(1));
		// Sets chat_read_state to 1 on every row of the order.
		contentResolver.update(ChatTable.contentUri, values, whereString, null);

		// 语音消息的下载状态由1改为2
		whereString = String.format("%s='%s' AND %s=%s AND %s=%s", "service_order_id", Long.valueOf(borderEntity.serviceOrderId),
				"chat_message_type", Integer.valueOf(1001), "download_state",
				Integer.valueOf(1));
		// Clearing keeps the earlier column out of the next update; each update writes only its
		// own column.
		values.clear();
		values.put("download_state", Integer.valueOf(2));
		contentResolver.update(ChatTable.contentUri, values, whereString, null);

		// 语音消息的发送状态由2改为1
		whereString = String.format("%s='%s' AND %s=%s AND %s=%s", "service_order_id", Long.valueOf(borderEntity.serviceOrderId),
				"chat_message_type", Integer.valueOf(1001), "chat_send_state",
				Integer.valueOf(2));
		values.clear();
		values.put("chat_send_state", Integer.valueOf(1));
		contentResolver.update(ChatTable.contentUri, values, whereString, null);
	}

	/**
	 * Rebuilds messages from scratch, oldest row first by _id. Type 1000 rows are flagged read in
	 * memory only. A type 1001 row with downloadState 0 whose file under "chat_voice" is missing
	 * is deleted from the provider and left out of the list.
	 */
	final void loadMessages() {
		messages.clear();
		String whereString = String.format("%s='%s'", "service_order_id", Long.valueOf(borderEntity.serviceOrderId));
		String orderString = String.format("%s ASC", "_id");
		Cursor cursor = contentResolver.query(ChatTable.contentUri, null, whereString, null, orderString);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatMessage msg = ChatMessage.fromCursor(cursor);
				LogUtils.logWithCaller("getview", "===item=chatType=" + msg.chatMessageType);
				if (msg.chatMessageType == 1000) {
					msg.isRead = true;
				} else if (msg.downloadState == 0 && msg.chatMessageType == 1001
						&& !FileUtils.fileExists(this, CommonUtils.isSdCardMounted(), "chat_voice", msg.chatMediaId)) {
					// 语音文件不存在，删除该条记录
					needRefresh = false;
					// The row URI is the table URI with rowId appended, so only that row is
					// deleted.
					Uri chagUri = ContentUris.withAppendedId(ChatTable.contentUri, msg.rowId);
					contentResolver.delete(chagUri, null, null);
					continue;
				}
				messages.add(msg);
			}
			cursor.close();
		}
		// The adapter holds this same messages list, so the rebuilt contents show once notified.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Field initializers run before onCreate, so the observer exists when initAdapter registers
	 * it; it gets this activity and a Handler on the creating thread.
	 */
	private ContentObserver chatObserver = new ChatInfoContentObserver(this, new Handler());

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			default:
				break;
		}
	}

	protected void initViews() {
		listView = new ListView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(lp);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setFastScrollEnabled(true);
		listView.setFadingEdgeLength(0);
		// The code-built list is the whole content view; no layout resource is inflated.
		setContentView(listView);
		leftButton.setText("");
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);
		middleButton.setText("查看聊天信息");
	}

	protected void initAdapter() {
		adapter = new ChatMessageAdapter(this, messages, borderEntity);
		adapter.setDriverName(borderEntity.driverName);
		// The driver head URL is only set when it is non-blank after trimming.
		if (borderEntity.getDriverHead() != null && !TextUtils.isEmpty(borderEntity.getDriverHead().trim())) {
			String headUrl = borderEntity.getDriverHead();
			adapter.setDriverHeadUrl(headUrl);
		}
		UserSession driverSession = UserSession.getInstance();
		if (driverSession != null) {
			String headUrl = driverSession.headUrl;
			adapter.setHeaderUrl(headUrl);
		}
		listView.setAdapter(adapter);
		contentResolver = this.getContentResolver();
		// notifyForDescendants is true, so changes to row URIs under contentUri are reported as
		// well.
		contentResolver.registerContentObserver(ChatTable.contentUri, true, chatObserver);
		loadMessages();
	}
}
