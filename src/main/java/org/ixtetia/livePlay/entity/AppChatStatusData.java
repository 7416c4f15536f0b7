/*
 * Response wrapper for the app's mute status. Its AppChatStatusBean payload holds an int status
 * and a notice string. The bean is Parcelable, so it can pass between Android components.
 * writeToParcel writes status and then notice, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package org.ixtetia.livePlay.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app 禁言状态
 */
public class AppChatStatusData extends BaseResData {

    private AppChatStatusBean data;

    public AppChatStatusBean getData() {
        return data;
    }

    public void setData(AppChatStatusBean data) {
        this.data = data;
    }

    public static class AppChatStatusBean implements Parcelable{

        /**
         * Android calls this static CREATOR to rebuild single beans and arrays of beans from a
         * Parcel.
         */
        public static final Creator<AppChatStatusBean> CREATOR = new Creator<AppChatStatusBean>() {
            @Override
            public AppChatStatusBean createFromParcel(Parcel in) {
                return new AppChatStatusBean(in);
            }

            @Override
            public AppChatStatusBean[] newArray(int size) {
                return new AppChatStatusBean[size];
            }
        };
        private String notice;
        /**
         * Starts at 0, so a bean built with the no-argument constructor has a defined status
         * before any setter runs.
         */
        private int status = 0;

        public AppChatStatusBean() {
        }

        /**
         * Reads must match writeToParcel field for field, the int first and then the string;
         * swapping them would misread the parcel.
         */
        public AppChatStatusBean(Parcel in) {
            status = in.readInt();
            notice = in.readString();
        }

        public String getNotice() {
            return notice;
        }

        public int getStatus() {
            return status;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(status);
            dest.writeString(notice);
        }
    }


}
