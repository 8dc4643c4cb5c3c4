/*
 * Watches the SMS store and, on each change, reads the body of the newest inbox message. It pulls
 * the first standalone run of 4 to 6 digits from that body and posts it to a MessageHandler, which
 * fills it into the page on the main thread.
 */
package com.EldaLio.common;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.EldaLio.utils.LLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库：收到新短信时取出其中的验证码（4~6 位数字），经 MessageHandler 填入页面
 */
public class BaseMessageContentObserver extends ContentObserver {
    /**
     * The lookarounds reject digits inside longer runs: in "ref 1234567, code 8899" the
     * seven-digit run is skipped and 8899 matches.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Activity activity;
    private final MessageHandler handler;

    public BaseMessageContentObserver(Activity activity, MessageHandler handler) {
        // Passing the handler makes onChange run on its looper, which is the main one.
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        String body = readLatestMessage();
        if (body == null) return;
        Matcher matcher = CODE.matcher(body);
        if (matcher.find()) {
            handler.obtainMessage(MessageHandler.AUTO_FILL, matcher.group()).sendToTarget();
        }
    }

    private String readLatestMessage() {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // 没有读短信权限时只能手动输入
            LLog.e("读取短信失败 " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
