/*
 * Mutable serializable holder that ties one song ID to its lyrics blocks. Both fields stay at 0
 * and null until their setters are called.
 */
package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LyricsBean implements Serializable {

    /**
     * Package-private, so classes in this package can set it directly without the setter.
     */
    long songId;
    /**
     * The song's lyrics blocks, one LyricsFetchBean each.
     */
    ArrayList<LyricsFetchBean> lyrics;


    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public ArrayList<LyricsFetchBean> getLyrics() {
        return lyrics;
    }

    public void setLyrics(ArrayList<LyricsFetchBean> lyrics) {
        this.lyrics = lyrics;
    }
}
