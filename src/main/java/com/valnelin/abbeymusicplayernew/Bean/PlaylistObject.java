package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;

/**
 * Serializable value holder for one playlist row: its id in the playlists table and its name.
 */
public class PlaylistObject implements Serializable {
    private int playlistID;
    private String playlistName;

    public PlaylistObject(int playlistID,String playlistName) {
        this.playlistID = playlistID;
        this.playlistName = playlistName;
    }

    public int getPlaylistID() {
        return playlistID;
    }

    public String getPlaylistName() {
        return playlistName;
    }
}
