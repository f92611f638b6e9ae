/*
 * Holds one question: its id, its view and answer counts, its best answer, its text and its top
 * and hot flags. It implements Parcelable, so it can be written into and rebuilt from an Android
 * Parcel through CREATOR.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

public class LGProblemEn implements Parcelable {
    public long id;
    public int view_cnt;
    public int answer_cnt;
    public String best_answer;
    private String content;
    private boolean top;
    private boolean hot;
    /**
     * Not written to the Parcel, so a copy rebuilt from one has this field null until
     * setFormatContent is called again.
     */
    private transient SpannableStringBuilder formatContent;

    public LGProblemEn() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other misreads every later field.
     */
    protected LGProblemEn(Parcel in) {
        id = in.readLong();
        view_cnt = in.readInt();
        answer_cnt = in.readInt();
        best_answer = in.readString();
        content = in.readString();
        // Booleans travel as ints: 1 reads as true, and any other value reads as false.
        top = in.readInt() == 1;
        hot = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(view_cnt);
        dest.writeInt(answer_cnt);
        dest.writeString(best_answer);
        dest.writeString(content);
        dest.writeInt(top ? 1 : 0);
        dest.writeInt(hot ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<LGProblemEn> CREATOR = new Creator<LGProblemEn>() {
        @Override
        public LGProblemEn createFromParcel(Parcel in) {
            return new LGProblemEn(in);
        }

        @Override
        public LGProblemEn[] newArray(int size) {
            return new LGProblemEn[size];
        }
    };

    public String getContent() {
        return content;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isHot() {
        return hot;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
