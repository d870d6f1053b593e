/*
 * Tree node with a name, code, checked flag and child list that can pass through an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order: name,
 * code, checked as one byte, then the children, which are written and rebuilt recursively through
 * CREATOR.
 */
package com.lorrevia.cxiao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelItem implements Parcelable {
    private String name;
    private String code;
    private boolean checked;

    /**
     * These coordinates are not written to the parcel, so a copy rebuilt from it has both at 0.
     */
    public int x, y;
    private List<ParcelItem> children;

    public ParcelItem() {}

    public ParcelItem(Parcel parcel) {
        this.name = parcel.readString();
        this.code = parcel.readString();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        this.checked = parcel.readByte() != 0;
        this.children = parcel.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeByte(checked ? (byte) 1 : 0);
        dest.writeTypedList(children);
    }

    public static final Creator<ParcelItem> CREATOR = new Creator<ParcelItem>() {
        @Override
        public ParcelItem createFromParcel(Parcel source) {
            return new ParcelItem(source);
        }

        @Override
        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
