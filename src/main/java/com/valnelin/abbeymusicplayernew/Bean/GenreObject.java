/*
 * Serializable record of a genre's ID, its name and the IDs of its songs.
 */
package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GenreObject implements Serializable {
    private long genreID;
    private String genreName;
    /**
     * Stored and returned as the same list object that was passed in, so changes made by a caller
     * show through.
     */
    private ArrayList<Long> songId;

    public GenreObject(long genreID, String genreName,ArrayList<Long> songId) {
        this.genreID = genreID;
        this.genreName = genreName;
        this.songId = songId;
    }

    public long getGenreID() {
        return genreID;
    }

    public String getGenreName() {
        return genreName;
    }

    public ArrayList<Long> getSongId() {
        return songId;
    }
}
