/*
 * Parcelable wrapper around one result code string. writeToParcel writes only resultCode and the
 * Parcel constructor reads that single string back, so a null code stays null after the round
 * trip.
 */
package com.xc.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付结果，通过AIDL发送给调起支付的客户端
 */
public class PayResult implements Parcelable {

    private String resultCode;

    public PayResult(String resultCode) {
        this.resultCode = resultCode;
    }

    protected PayResult(Parcel in) {
        resultCode = in.readString();
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
