/*
 * Holds a tag's id, text, layout resource id and selection flag, and implements Parcelable so it
 * can travel in Intents and Bundles. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order: long, String, int, then the flag as an int. Adding a field means
 * changing both together.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag shown as a word in a WordWrapView: its id, text, the layout of its view and whether it is
 * chosen.
 */
public class WordTagEn implements Parcelable {
    private long id;
    private String text;
    private int layoutResId;
    private boolean selected;

    public WordTagEn() {
    }

    protected WordTagEn(Parcel in) {
        id = in.readLong();
        text = in.readString();
        layoutResId = in.readInt();
        // Parcel has no boolean read here, so the flag travels as an int: 1 reads as true, and any
        // other value reads as false.
        selected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeInt(layoutResId);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this through a public static field that must be named CREATOR; newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<WordTagEn> CREATOR = new Creator<WordTagEn>() {
        @Override
        public WordTagEn createFromParcel(Parcel in) {
            return new WordTagEn(in);
        }

        @Override
        public WordTagEn[] newArray(int size) {
            return new WordTagEn[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
