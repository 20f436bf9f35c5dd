package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LyricsBean implements Serializable {

    long songId;
    /**
     * This is a raw ArrayList, so the element type is not checked at compile time.
     */
    ArrayList lyrics;


    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public ArrayList getLyrics() {
        return lyrics;
    }

    public void setLyrics(ArrayList lyrics) {
        this.lyrics = lyrics;
    }
}
