/*
 * Carries a title and URL shared from another app so they can travel inside an Intent or Binder
 * call as a Parcelable. writeToParcel writes title then url, the Parcel constructor reads them
 * back in that same order, and CREATOR is what Android calls to rebuild an instance or an array of
 * them.
 */
package com.xc.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 其它App分享过来的信息
 */
public class ShareInfo implements Parcelable {

    private String title;
    private String url;

    public ShareInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Reads must follow the write order exactly; both fields are strings, so swapped reads would
     * silently put the URL in title.
     */
    protected ShareInfo(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ShareInfo{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
