/*
 * Maps a chat message between its in-memory fields and a database row. toContentValues and
 * toContentValuesWithOrderId build the column values for a write, and fromCursor rebuilds a
 * message from the cursor's current row. Booleans are stored as 1 or 0 and turned back into
 * booleans on read. The column names appear as string literals in each method, so the write and
 * read sides must be changed together.
 */
package com.zentafen.androiddrive.config2;

import android.content.ContentValues;
import android.database.Cursor;

public class ChatMessage {
    /**
     * Filled from the "_id" column by fromCursor, but neither ContentValues method writes it.
     */
    public long rowId;
    public long serviceOrderId;
    /**
     * Text form of the service order id. It is stored instead of serviceOrderId when
     * toContentValuesWithOrderId gets true, and fromCursor does not restore it.
     */
    public String serviceOrderIdText;
    public String sessionId;
    public String msgId;
    public int chatSource;
    public int chatMessageType;
    public long chatDate;
    public int chatSendState;
    public String chatContent;
    public String chatHeaderId;

    public int chatMediaTimeLength;
    public String chatMediaId;
    public boolean isFromSystem;
    public boolean isRead;
    /**
     * Starts at 480. In this class only toString reads it, and it is neither written to nor read
     * from the database.
     */
    public int width = 480;
    public int downloadState;
    public int type;
    public boolean isMediaPlaying;

    /**
     * Public, static and not final, so these two values are shared by all instances and can be
     * reassigned from anywhere.
     */
    public static int STATE_DEFAULT = 0;
    public static int STATE_ALTERNATE = 1;

    /**
     * Fixed Chinese texts: a welcome line, a reminder about settling the fare when the balance is
     * short, and a booking-success notice. None of them is stored in or read from the database.
     */
    public String welcomeText = "很高兴为您服务，我会准时到达的。您有什么要求，可以在这里告诉我。";
    public String reminderText = "温馨提醒：若您的账户余额不足以支付本次用车费用，需在下车前通过支付宝或司机代充值结清剩余车费。";
    public String bookingSuccessText = "预订已成功";

    /**
     * Writes the numeric serviceOrderId. chat_read_state, media_is_playing and is_from_system
     * become 1 for true and 0 for false.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("session_id", sessionId);
        cv.put("msg_id", msgId);
        cv.put("chat_source", chatSource);
        cv.put("chat_message_type", chatMessageType);
        cv.put("chat_content", chatContent);
        cv.put("chat_send_state", chatSendState);
        cv.put("chat_date", chatDate);
        cv.put("chat_media_time_length", chatMediaTimeLength);
        cv.put("chat_read_state", isRead ? 1:0);
        cv.put("chat_header_id", chatHeaderId);
        cv.put("download_state", downloadState);
        cv.put("chat_media_id", chatMediaId);
        cv.put("service_order_id", serviceOrderId);
        cv.put("type", type);
        cv.put("media_is_playing", isMediaPlaying ? 1:0);
        cv.put("is_from_system", isFromSystem ? 1:0);
        return cv;
    }


    // When needOrderId is set, the textual service order id is stored instead of the numeric one.
    public ContentValues toContentValuesWithOrderId(boolean needOrderId) {
        ContentValues cv = new ContentValues();
        cv.put("session_id", sessionId);
        cv.put("msg_id", msgId);
        cv.put("chat_source", chatSource);
        cv.put("chat_message_type", chatMessageType);
        cv.put("chat_content", chatContent);
        cv.put("chat_send_state", chatSendState);
        cv.put("chat_date", chatDate);
        cv.put("chat_media_time_length", chatMediaTimeLength);
        cv.put("chat_read_state", isRead ? 1:0);
        cv.put("chat_header_id", chatHeaderId);
        cv.put("download_state", downloadState);
        cv.put("chat_media_id", chatMediaId);
        // The same service_order_id column gets a String in one branch and a long in the other, so
        // the stored value's type depends on the flag. fromCursor always reads it back with
        // getLong.
        if (needOrderId) {
            cv.put("service_order_id", serviceOrderIdText);
        } else {
            cv.put("service_order_id", serviceOrderId);
        }
        cv.put("type", type);
        cv.put("media_is_playing", isMediaPlaying ? 1:0);
        cv.put("is_from_system", isFromSystem ? 1:0);
        return cv;
    }


    /**
     * The cursor must already be on a row and must hold every column read here. getColumnIndex
     * gives -1 for a column that is absent.
     */
    public static ChatMessage fromCursor(Cursor c) {
        ChatMessage ms = new ChatMessage();
        ms.rowId = c.getLong(c.getColumnIndex("_id"));
        ms.serviceOrderId = c.getLong(c.getColumnIndex("service_order_id"));
        ms.sessionId = c.getString(c.getColumnIndex("session_id"));
        ms.chatDate = c.getLong(c.getColumnIndex("chat_date"));
        ms.chatSource = c.getInt(c.getColumnIndex("chat_source"));
        ms.downloadState = c.getInt(c.getColumnIndex("download_state"));
        ms.chatHeaderId = c.getString(c.getColumnIndex("chat_header_id"));
        // Any nonzero value counts as read, so a stored 2 also gives true. is_from_system below is
        // true only for exactly 1.
        ms.isRead = (c.getInt(c.getColumnIndex("chat_read_state")) == 0 ? false : true);
        ms.chatMediaTimeLength = c.getInt(c.getColumnIndex("chat_media_time_length"));
        ms.chatSendState = c.getInt(c.getColumnIndex("chat_send_state"));
        ms.chatMessageType = c.getInt(c.getColumnIndex("chat_message_type"));
        ms.chatMediaId = c.getString(c.getColumnIndex("chat_media_id"));
        ms.chatContent = c.getString(c.getColumnIndex("chat_content"));
        ms.isMediaPlaying= c.getInt(c.getColumnIndex("media_is_playing")) == 0 ? false : true;
        ms.isFromSystem = c.getInt(c.getColumnIndex("is_from_system")) == 1 ? true : false;
        // msgId, type and serviceOrderIdText are not restored, so a message read this way keeps
        // null, 0 and null for them even though msg_id and type are written.
        return ms;
    }

    /**
     * Log-friendly summary. It includes width but leaves out the order ids and the read and media
     * flags.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("_id :" + rowId).append(
                ", session_id :" + sessionId);
        sb.append(", msg_id :" + msgId);
        sb.append(", source :" + chatSource);
        sb.append(", chatType :" + chatMessageType);
        sb.append(", date :" + chatDate);
        sb.append(", send_state :" + chatSendState);
        sb.append(", content_str :" + chatContent);
        sb.append(", head_id :" + chatHeaderId);
        sb.append(", media_id :" + chatMediaId);
        sb.append(", width :" + width);
        return sb.toString();
    }
}
