package com.valtania.app.jpush;

import com.tencent.mmkv.MMKV;

import java.util.UUID;

/**
 * Push state. No push service runs here: the push id is one made on this device once consent is
 * given, and the notification click flag and type are kept for the home screen to read.
 */
public class PushUtil {

    private static final PushUtil INSTANCE = new PushUtil();

    private String mPushId = "";
    private boolean mClickNotification;
    private int mNotificationType;

    public static PushUtil getInstance() {
        return INSTANCE;
    }

    public void init() {
        MMKV mmkv = MMKV.defaultMMKV();
        String id = mmkv.decodeString("push_id");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            mmkv.encode("push_id", id);
        }
        mPushId = id;
    }

    /** Nothing to resume without a push service. */
    public void resumePush() {
    }

    public String getPushID() {
        return mPushId;
    }

    public boolean isClickNotification() {
        return mClickNotification;
    }

    public void setClickNotification(boolean click) {
        mClickNotification = click;
    }

    public int getNotificationType() {
        return mNotificationType;
    }

    public void setNotificationType(int type) {
        mNotificationType = type;
    }
}
