/*
 * Mutable serializable record of a song ID, its added date kept as text, and a numeric songTime.
 * All three stay at 0 or null until set.
 */
package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;

public class RecentlyAddedBean implements Serializable {

    long songId;
    String songDate;

    public String getSongDate() {
        return songDate;
    }

    public void setSongDate(String songDate) {
        this.songDate = songDate;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getSongTime() {
        return songTime;
    }

    public void setSongTime(long songTime) {
        this.songTime = songTime;
    }

    /**
     * An ordinary instance field like the others, even though it is declared after the accessors.
     */
    long songTime;
}
