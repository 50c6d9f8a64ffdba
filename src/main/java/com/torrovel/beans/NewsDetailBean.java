/*
 * Carries a news item's title, image list and HTML content across a Parcel. writeToParcel and the
 * Parcel constructor must use the same field order, or the values come back in the wrong fields.
 * CREATOR is the static field Android uses to rebuild the object.
 */
package com.torrovel.beans;

import android.os.Parcel;
import android.os.Parcelable;

/** 新闻详情（经 Intent 传给 NewsDetailActiviy） */
public class NewsDetailBean implements Parcelable {
    public String title;
    public String[] images;
    /** HTML 正文 */
    public String content;

    public NewsDetailBean() {
    }

    protected NewsDetailBean(Parcel in) {
        title = in.readString();
        images = in.createStringArray();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // writeStringArray accepts null and createStringArray returns null for it, so a missing
        // image list stays null after the trip.
        dest.writeStringArray(images);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsDetailBean> CREATOR = new Creator<NewsDetailBean>() {
        @Override
        public NewsDetailBean createFromParcel(Parcel in) {
            return new NewsDetailBean(in);
        }

        @Override
        public NewsDetailBean[] newArray(int size) {
            return new NewsDetailBean[size];
        }
    };
}
