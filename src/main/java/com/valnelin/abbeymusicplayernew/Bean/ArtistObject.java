/*
 * Serializable holder pairing an artist's numeric ID with its name; both are set only in the
 * constructor and then read.
 */
package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;

public class ArtistObject implements Serializable {
    private long artistID;
    private String artistName;

    public ArtistObject(long artistID,String artistName) {
        this.artistID = artistID;
        this.artistName = artistName;
    }

    public long getArtistID() {
        return artistID;
    }

    public String getArtistName() {
        return artistName;
    }
}
