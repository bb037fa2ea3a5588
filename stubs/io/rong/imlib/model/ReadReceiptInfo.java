// Stand-in for the IM SDK (not served by any registry): a message's read-receipt record (no state kept).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only ever created empty and carried along with a Message, parcel included.
 */
public class ReadReceiptInfo implements Parcelable {

    public ReadReceiptInfo() {
    }

    private ReadReceiptInfo(Parcel in) {
    }

    /**
     * Nothing is written here or read back, unlike the SDK's class, which keeps read-receipt
     * state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReadReceiptInfo> CREATOR = new Creator<ReadReceiptInfo>() {
        @Override
        public ReadReceiptInfo createFromParcel(Parcel source) {
            return new ReadReceiptInfo(source);
        }

        @Override
        public ReadReceiptInfo[] newArray(int size) {
            return new ReadReceiptInfo[size];
        }
    };
}
