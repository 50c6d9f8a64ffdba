/*
 * Carries a conversation target between screens as a Parcelable: target id, display name, title
 * and conversation type. The title defaults to an empty string and the type to PRIVATE when a
 * constructor does not set them.
 */
package com.zalrano.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * 会话目标参数
 */
public class SessionTargetBean  implements Parcelable {
    public String mTargetID;
    public String mTargetName;
    public String title="";
    public Conversation.ConversationType sessionType= Conversation.ConversationType.PRIVATE;

    public SessionTargetBean(){

    }

    public SessionTargetBean(String mTargetID) {
        this.mTargetID = mTargetID;
    }

    public SessionTargetBean(String id, Conversation.ConversationType sType) {
        this.mTargetID = id;
        this.sessionType = sType;
    }
    public static final Parcelable.Creator<SessionTargetBean> CREATOR = new Parcelable.Creator<SessionTargetBean>() {
        // Reads the fields in exactly the order writeToParcel writes them, so any change to one
        // side must be made on the other.
        public SessionTargetBean createFromParcel(Parcel source) {
            SessionTargetBean sessionTargetBean=new SessionTargetBean();
            sessionTargetBean.mTargetID=source.readString();
            sessionTargetBean.mTargetName=source.readString();
            sessionTargetBean.title=source.readString();
            // The enum goes through writeValue/readValue, which Parcel handles as a Serializable,
            // hence the class loader argument.
            sessionTargetBean.sessionType=(Conversation.ConversationType)source.readValue(Conversation.ConversationType.class.getClassLoader());
            return sessionTargetBean;
        }

        public SessionTargetBean[] newArray(int size) {
            return new SessionTargetBean[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTargetID);
        dest.writeString(mTargetName);
        dest.writeString(title);
        dest.writeValue(sessionType);
    }
}
