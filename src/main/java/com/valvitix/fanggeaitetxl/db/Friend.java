/*
 * Carries one friend between the local store and the screens. It is Parcelable so it can travel in
 * an Intent or Bundle. userId, name and portrait are fixed at construction. Display name and sex
 * are filled in later through setters, as readFriend does.
 */
package com.valvitix.fanggeaitetxl.db;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend of the signed-in user, as the local store and the user detail screen carry it.
 */
public class Friend implements Parcelable {

    private String userId;
    private String name;
    private String displayName;
    private Uri portraitUri;
    private String sex;

    public Friend(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other would put values into the wrong fields.
     */
    protected Friend(Parcel in) {
        userId = in.readString();
        name = in.readString();
        displayName = in.readString();
        // Uri's class loader is needed to rebuild the portrait. A null portrait written by
        // writeParcelable comes back as null.
        portraitUri = in.readParcelable(Uri.class.getClassLoader());
        sex = in.readString();
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeParcelable(portraitUri, flags);
        dest.writeString(sex);
    }
}
