/*
 * Holds the app configuration: nine strings and a login_type list, exposed through getters only.
 * It flattens itself to a Parcel and rebuilds from one in a single fixed field order.
 * Constants.getConfig creates one with Gson from the first string of the appinit reply and keeps
 * it in memory.
 */
package com.valtania.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 应用配置 (common/appinit). Parcelable so MMKV can store it.
 */
public class ConfigBean implements Parcelable {
    private String android_version_code;
    private String user_agreement;
    private String user_terms;
    private List<String> login_type;
    private String sharetitle;
    private String sharedescribe;
    private String sharepic;
    private String share;
    private String coin_name;
    private String android_download_url;

    public ConfigBean() {
    }

    protected ConfigBean(Parcel in) {
        // Reads must mirror writeToParcel field for field. Adding or moving a field in only one of
        // the two places shifts every later read onto the wrong value.
        android_version_code = in.readString();
        user_agreement = in.readString();
        user_terms = in.readString();
        // createStringArrayList pairs with writeStringList below, and a list written as null is
        // read back as null.
        login_type = in.createStringArrayList();
        sharetitle = in.readString();
        sharedescribe = in.readString();
        sharepic = in.readString();
        share = in.readString();
        coin_name = in.readString();
        android_download_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(android_version_code);
        dest.writeString(user_agreement);
        dest.writeString(user_terms);
        dest.writeStringList(login_type);
        dest.writeString(sharetitle);
        dest.writeString(sharedescribe);
        dest.writeString(sharepic);
        dest.writeString(share);
        dest.writeString(coin_name);
        dest.writeString(android_download_url);
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened content holds no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Parcelable requires to rebuild instances. newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    public String getAndroid_version_code() { return android_version_code; }
    public String getUser_agreement() { return user_agreement; }
    public String getUser_terms() { return user_terms; }
    public List<String> getLogin_type() { return login_type; }
    public String getSharetitle() { return sharetitle; }
    public String getSharedescribe() { return sharedescribe; }
    public String getSharepic() { return sharepic; }
    public String getShare() { return share; }
    public String getCoin_name() { return coin_name; }
    public String getAndroid_download_url() { return android_download_url; }
}
