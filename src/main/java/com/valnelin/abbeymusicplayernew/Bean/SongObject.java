/*
 * Serializable model of one song: IDs, tags, duration, year, file path and three UI flags. Only
 * the name, artist, album and the three flags have setters. The ID, duration, year, path, album ID
 * and artist ID stay fixed after construction.
 */
package com.valnelin.abbeymusicplayernew.Bean;

import java.io.Serializable;

public class SongObject implements Serializable {
    private long songID;
    private String songName;
    private String songArtist;
    private String songAlbum;
    private long songDuration;
    private int songYear;
    private String songPath;
    private long albumID;
    private long artistID;
    /**
     * The three flags are boxed Booleans, so they are null if the constructor gets null, and
     * unboxing them in a condition would then throw.
     */
    private Boolean isPlaying;
    private Boolean isFavourite;
    private Boolean addToPlaylist;


    /**
     * Takes all twelve values by position. Swapping songArtist and songAlbum, or albumID and
     * artistID, still compiles, because each pair has the same type.
     */
    public SongObject(long songID,String songName,String songArtist,String songAlbum,long songDuration,int songYear,String songPath,
                      long albumID,long artistID, Boolean isPlaying, Boolean isFavourite,Boolean addToPlaylist) {
        this.songID = songID;
        this.songName = songName;
        this.songArtist = songArtist;
        this.songAlbum = songAlbum;
        this.songDuration = songDuration;
        this.songYear = songYear;
        this.songPath = songPath;
        this.albumID = albumID;
        this.artistID = artistID;
        this.isPlaying = isPlaying;
        this.isFavourite = isFavourite;
        this.addToPlaylist = addToPlaylist;
    }

    public void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public Boolean getAddToPlaylist() {
        return addToPlaylist;
    }

    public void setAddToPlaylist(Boolean addToPlaylist) {
        this.addToPlaylist = addToPlaylist;
    }

    public long getSongID() {
        return songID;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public long getSongDuration() {
        return songDuration;
    }

    public int getSongYear() {
        return songYear;
    }

    public String getSongPath() {
        return songPath;
    }

    /**
     * Autoboxes the primitive field, so the returned Long is never null. Compare values with
     * equals, not ==.
     */
    public Long getAlbumID() {
        return albumID;
    }

    /**
     * Same boxing as getAlbumID: the result is never null and should be compared with equals.
     */
    public Long getArtistID() {
        return artistID;
    }

    /**
     * The getter and setter are named getPlaying and setPlaying, not isPlaying, so bean-style
     * tools see a property called playing.
     */
    public void setPlaying(Boolean playing) {
        isPlaying = playing;
    }

    public Boolean getPlaying() {
        return isPlaying;
    }

    public Boolean getFavourite() {
        return isFavourite;
    }

    public void setFavourite(Boolean favourite) {
        isFavourite = favourite;
    }
}
