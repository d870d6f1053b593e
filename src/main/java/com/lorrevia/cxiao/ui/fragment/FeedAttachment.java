/*
 * Carries one text value and a checked flag through a Parcel, so a list of these can be passed
 * between screens. The constructor that takes a Parcel must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedAttachment implements Parcelable {
    private String text;
    private boolean checked;

    public FeedAttachment() {
    }

    protected FeedAttachment(Parcel in) {
        text = in.readString();
        // The flag is stored as one byte. Only the value 1 reads back as true.
        checked = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Android uses this factory to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FeedAttachment> CREATOR = new Creator<FeedAttachment>() {
        @Override
        public FeedAttachment createFromParcel(Parcel in) {
            return new FeedAttachment(in);
        }

        @Override
        public FeedAttachment[] newArray(int size) {
            return new FeedAttachment[size];
        }
    };
}
