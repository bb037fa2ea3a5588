/*
 * Subclass of FGLocalMessage with the same fields and JSON format. Its own CREATOR makes a parcel
 * rebuild an FGShareLocalMessage rather than the parent, so the two stay distinct message types.
 */
package com.valvitix.fanggeaitetxl.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared location: like FGLocalMessage (the place's name and address and a base64 picture of the
 * map), sent as a message type of its own.
 */
public class FGShareLocalMessage extends FGLocalMessage {

    public FGShareLocalMessage(byte[] data) {
        super(data);
    }

    public FGShareLocalMessage(Parcel in) {
        // Decodes the parcel's byte array through the parent's JSON constructor.
        this(in.createByteArray());
    }

    public static final Parcelable.Creator<FGShareLocalMessage> CREATOR = new Parcelable.Creator<FGShareLocalMessage>() {

        @Override
        public FGShareLocalMessage createFromParcel(Parcel source) {
            return new FGShareLocalMessage(source);
        }

        @Override
        public FGShareLocalMessage[] newArray(int size) {
            return new FGShareLocalMessage[size];
        }
    };
}
