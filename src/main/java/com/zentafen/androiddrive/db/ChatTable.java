/*
 * Builds the SQL that creates chat_table, which holds chat messages, and exposes the content URI
 * for that table. DbOpenHelper runs this SQL when the database is first created and again after an
 * upgrade drops the table.
 */
package com.zentafen.androiddrive.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.zentafen.androiddrive.utils.LogUtils;

public class ChatTable implements BaseColumns {

    private static final String tag = ChatTable.class.getSimpleName();

    /**
     * Uses the same authority and path as ApiUrls.chatUri, so both constants address the same
     * table.
     */
    public static final Uri contentUri = Uri.parse("content://"
            + "com.zentafen.androiddrive.providers.message" + "/chat_table");

    /**
     * 创建聊天记录表
     */
    public static final String createTable() {
        // Builds a fresh statement on each call and logs it at debug level before returning it; IF
        // NOT EXISTS makes running it against an existing table a no-op.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("CREATE TABLE IF NOT EXISTS " + "chat_table" + '(')
                .append("_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" + ',')
                .append("chat_media_id" + " TEXT "+ ',')
                .append("user_class" + " TEXT "+ ',')
                .append("session_id" + " TEXT "+ ',')
                .append("msg_id" + " TEXT UNIQUE "+ ',')
                .append("service_order_id" + " TEXT "+ ',')
                .append("chat_media_time_length"
                        + " INTEGER DEFAULT 0 " + ',')
                .append("chat_source" + " INTEGER DEFAULT 0" + ',')
                .append("chat_message_type" + " INTEGER DEFAULT 0" + ',')
                .append("download_state" + " INTEGER DEFAULT 0"+ ',')
                .append("media_is_playing" + " INTEGER DEFAULT 0"+ ',')
                .append("is_from_system" + " INTEGER DEFAULT 0"+ ',')
                .append("type" + " INTEGER DEFAULT 0"+ ',')
                .append("chat_content" + " TEXT "+ ',')//消息的内容
                .append("chat_send_state" + " INTEGER DEFAULT 0"+ ',')
                .append("chat_date" + " LONG DEFAULT 0"+ ',')//消息的发送时间
                .append("chat_read_state" + " INTEGER DEFAULT 0"+ ',')
                .append("chat_header_id" + " TEXT")
                .append(')');

        LogUtils.debug(tag, sBuilder.toString());
        return sBuilder.toString();

    }
}
