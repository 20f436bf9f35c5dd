/*
 * Serializable holder pairing an album's numeric ID with its name; both are set once in the
 * constructor and only read afterwards.
 */
package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;

public class AlbumObject implements Serializable {
    private long albumID;
    private String albumName;

    public AlbumObject(long albumID,String albumName) {
        this.albumID = albumID;
        this.albumName = albumName;
    }

    public long getAlbumID() {
        return albumID;
    }

    public String getAlbumName() {
        return albumName;
    }
}
