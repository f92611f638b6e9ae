package com.jalvidor.base.common.entity;

/** How a watermark of one type looks. */
public class WaterMark {
    public enum Type {
        VIDEO("video");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum StyleMode {
        /** Repeated over the whole picture in rows and columns. */
        FULL("full");

        private final String value;

        StyleMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public String waterMarkType;
    public boolean firstSwitchStatus;
    /** What it shows: 1 account code, 2 name, 3 both. */
    public int contentType;
    /** 1 small, 2 medium, 3 large. */
    public int fontSize;
    public String styleModeType;
    public int row;
    public int column;
    /** 0..1. */
    public float opacity;
    /** The slope in degrees. */
    public float slop;
    /** Where a single watermark sits: 1..9 as on a phone keypad. */
    public int position;
}
