/*
 * Holds the signed-in user's id, token_type, access_token, the unregistered and is_vip strings and
 * allow_listen_time. It flattens them to a Parcel and back in one fixed order. Only
 * allow_listen_time has a setter, so the other values are set by the Parcel constructor or from
 * outside the class.
 */
package com.valtania.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息 (user_info, third-party login). Parcelable so MMKV can store it under "userInfo".
 */
public class UserBean implements Parcelable {
    private int id;
    private String token_type;
    private String access_token;
    private String unregistered;
    private String is_vip;
    /**
     * A long, so it is written with writeLong and read with readLong. Changing its type means
     * changing both calls together.
     */
    private long allow_listen_time;

    public UserBean() {
    }

    protected UserBean(Parcel in) {
        // The read order here, an int, four strings and then a long, mirrors writeToParcel
        // exactly. Editing one side alone misreads every field after the change.
        id = in.readInt();
        token_type = in.readString();
        access_token = in.readString();
        unregistered = in.readString();
        is_vip = in.readString();
        allow_listen_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(token_type);
        dest.writeString(access_token);
        dest.writeString(unregistered);
        dest.writeString(is_vip);
        dest.writeLong(allow_listen_time);
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened content holds no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Parcelable requires. newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public int getId() { return id; }
    public String getToken_type() { return token_type; }
    public String getAccess_token() { return access_token; }
    public String getUnregistered() { return unregistered; }
    public String getIs_vip() { return is_vip; }
    public long getAllow_listen_time() { return allow_listen_time; }
    public void setAllow_listen_time(long allow_listen_time) { this.allow_listen_time = allow_listen_time; }
}
