/*
 * Shows the chat history of one order, read from the intent under "borderentity_key", as a
 * full-screen list. onCreate builds the list and title bar, then initData creates the adapter,
 * takes the content resolver, registers the observer on ChatTable.contentUri and runs the first
 * loadChats, which refills the shared chatList from the table. Each onResume rewrites this order's
 * rows through markChatRead. onDestroy unregisters the observer, which relies on initData having
 * set the resolver.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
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
import com.zentafen.androiddrive.business.journey.ChatMessageAdapter;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.db.ChatTable;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.FileUtils;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;

public class TestDriveChatInfoActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private ChatMessageAdapter adapter;
	private ListView listView;

	private OrderEntity order;
	private ContentResolver resolver;
	private ContentObserver chatObserver;

	/**
	 * Shared with the adapter built in initData; loadChats clears and refills this same list
	 * instance, so the adapter keeps pointing at current rows.
	 */
	private ArrayList<ChatMessage> chatList = new ArrayList<ChatMessage>();

	/**
	 * Starts true and is set false by loadChats when a voice row is dropped because its file is
	 * missing; nothing shown here sets it back to true.
	 */
	boolean allVoiceAvailable = true;

	public TestDriveChatInfoActivity() {
		// The no-argument Handler binds to the looper of the thread that constructs the activity,
		// so the observer's callbacks are posted to that thread.
		chatObserver = new ChatInfoObserver(this, new Handler());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
		initList();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate, so resolver and order are already set, and the rows are marked read
		// again each time the screen returns to the foreground.
		markChatRead();
	}

	@Override
	protected void onDestroy() {
		// resolver is only assigned in initData, so this depends on onCreate having completed.
		resolver.unregisterContentObserver(chatObserver);
		super.onDestroy();
	}

	// 将本订单的消息置为已读，并修正语音消息的下载和发送状态
	private void markChatRead() {
		// All three updates filter on this order's service_order_id, written into the where clause
		// as a quoted literal.
		String whereString = String.format("%s='%s'",
				"service_order_id", order.serviceOrderId);
		ContentValues values = new ContentValues();
		values.put("chat_read_state", 1);
		resolver.update(ChatTable.contentUri, values, whereString, null);

		whereString = String
				.format("%s='%s' AND %s=%s AND %s=%s",
						"service_order_id",
						order.serviceOrderId,
						"chat_message_type",
						1001,
						"download_state",
						1);
		// Cleared before each reuse so that a column written by an earlier update isn't written
		// again.
		values.clear();
		values.put("download_state", 2);
		// Among type 1001 rows of this order, those with download_state 1 are moved to 2.
		resolver.update(ChatTable.contentUri, values, whereString, null);

		whereString = String.format("%s='%s' AND %s=%s AND %s=%s",
				"service_order_id", order.serviceOrderId,
				"chat_message_type",
				1001,
				"chat_send_state", 2);
		values.clear();
		values.put("chat_send_state", 1);
		// Type 1001 rows of this order with chat_send_state 2 are moved to 1.
		resolver.update(ChatTable.contentUri, values, whereString, null);
	}

	final void loadChats() {
		chatList.clear();
		// The where clause still reads the order field, because the local named order declared on
		// the next line only holds the sort clause and shadows the field from then on.
		String where = String.format("%s='%s'",
				"service_order_id", order.serviceOrderId);
		String order = String.format("%s ASC", "_id");
		// Rows come back sorted by ascending _id, so the list follows insertion order.
		Cursor cursor = resolver.query(ChatTable.contentUri, null, where, null,
				order);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatMessage item = ChatMessage.fromCursor(cursor);
				LogUtils.logWithCaller("getview", "===item=chatType=" + item.chatMessageType);
				// Type 1000 rows are flagged read in memory only; nothing is written back to the
				// table.
				if (item.chatMessageType == 1000) {
					item.isRead = true;
				} else if (item.downloadState == 0
						&& item.chatMessageType == 1001
						&& !FileUtils.fileExists(this,
								CommonUtils.isSdCardMounted(), "chat_voice",
								item.chatMediaId)) {
					// 语音文件已不存在的记录直接删除
					allVoiceAvailable = false;

					// A type 1001 row with downloadState 0 whose file is absent under "chat_voice"
					// is deleted by its _id and skipped; the same row is kept if its file exists.
					Uri uri = ContentUris.withAppendedId(ChatTable.contentUri,
							item.rowId);
					resolver.delete(uri, null, null);
					continue;
				}
				chatList.add(item);
			}
			// The cursor is closed only when one was returned; a null cursor leaves chatList
			// empty.
			cursor.close();
		}
	}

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

	// ===================================
	// init views
	// ===================================

	protected void initList() {
		listView = new ListView(this);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setBackgroundColor(getResources().getColor(
				R.color.white));
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setFastScrollEnabled(true);
		listView.setFadingEdgeLength(0);

		// The list is the whole content view, and initData attaches the adapter to it later.
		setContentView(listView);

		leftButton.setText("");
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);

		middleButton.setText("查看聊天信息");
	}

	protected void initData() {
		adapter = new ChatMessageAdapter(this, chatList, order);
		adapter.setDriverName(order.driverName);
		// The driver's avatar URL is passed only when it is non-blank after trimming; the user's
		// avatar is passed whenever a session instance exists.
		if(order.getDriverHead() != null && !TextUtils.isEmpty(order.getDriverHead().trim()) ){
			String url = order.getDriverHead();
			adapter.setDriverHeadUrl(url);
		}
		UserSession session = UserSession.getInstance();
		if(session != null){
			String url = session.headUrl;
			adapter.setHeaderUrl(url);
		}
		
		listView.setAdapter(adapter);

		// resolver is first assigned here; markChatRead, loadChats and onDestroy all use it.
		resolver = getContentResolver();
		resolver.registerContentObserver(ChatTable.contentUri, true,
				chatObserver);

		loadChats();
	}

}
