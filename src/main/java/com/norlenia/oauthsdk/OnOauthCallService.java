package com.norlenia.oauthsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Passes the sign-in page's answer to the app's listener. It travels to OauthActivity in the
 * intent; unparcelling hands back the one instance, so the listener it holds stays reachable.
 */
public class OnOauthCallService implements Parcelable {
    private static OnOauthCallService instans;
    private OnOauthCallListener oauthListener;

    public synchronized static OnOauthCallService getInstans() {
        if (instans == null) instans = new OnOauthCallService();
        return instans;
    }

    public void setOauthListener(OnOauthCallListener listener) {
        this.oauthListener = listener;
    }

    public void getUserInfo(String json) {
        if (oauthListener != null) oauthListener.getUserInfo(json);
    }

    public static final Creator<OnOauthCallService> CREATOR = new Creator<OnOauthCallService>() {
        @Override
        public OnOauthCallService createFromParcel(Parcel source) {
            return getInstans();
        }

        @Override
        public OnOauthCallService[] newArray(int size) {
            return new OnOauthCallService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nothing to write: the reader takes the singleton
    }
}
