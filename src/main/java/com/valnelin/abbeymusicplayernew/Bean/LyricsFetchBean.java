package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;

/**
 * One block of lyrics and where it came from ("web" for text the user typed or pasted).
 * Serializable, because LyricsBean lists of these are written with ObjectOutputStream.
 */
public class LyricsFetchBean implements Serializable {
    private String text;
    private String from;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
