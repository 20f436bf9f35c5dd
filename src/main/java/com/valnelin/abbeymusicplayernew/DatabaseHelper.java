/*
 * SQLite storage for playlists, in three tables: playlists (id, name, type), known song ids, and a
 * join table linking songs to playlists under its own autoincrement key. Each method opens the
 * database through getWritableDatabase or getReadableDatabase and builds its SQL by concatenating
 * ids. Adding a song to playlists relies on MainActivity.checkPlaylist to skip pairs that already
 * exist.
 */
package com.valnelin.abbeymusicplayernew;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnelin.abbeymusicplayernew.Bean.PlaylistObject;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper{


    public static final String DATABASE_NAME = "AppDB.db";
    public static final int DATABASE_VERSION = 1;
    public static final String PLAYLIST_TABLE_NAME = "playlists";
    public static final String PLAYLIST_ID  = "playlist_id";
    public static final String PLAYLIST_NAME = "playlist_name";
    public static final String PLAYLIST_TYPE = "playlist_type";
    public static final String SONG_TABLE_NAME = "songs";
    public static final String SONG_ID = "song_id";
    public static final String PLAYLIST_SONG_ID = "playlist_song_id";
    public static final String PLAYLIST_SONG_TABLE_NAME = "playlist_song";
    /**
     * Static; holds the result of the latest MainActivity.checkPlaylist call made in
     * createPlaylistSongRelation.
     */
    public static Boolean checkExists;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS " + PLAYLIST_TABLE_NAME+"("+PLAYLIST_ID +" INTEGER PRIMARY KEY, "+PLAYLIST_NAME+" TEXT,"+PLAYLIST_TYPE+" INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SONG_TABLE_NAME+"("+SONG_ID +" INTEGER PRIMARY KEY)");
        // The join table has no unique constraint on the song/playlist pair, so duplicates are
        // kept out only by the check in createPlaylistSongRelation.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PLAYLIST_SONG_TABLE_NAME+"("+PLAYLIST_SONG_ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+SONG_ID+" INTEGER, "+PLAYLIST_ID+" INTEGER)");

    }

    /**
     * Left empty: raising DATABASE_VERSION would run this and leave the existing tables unchanged,
     * and onCreate would not run again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    /**
     * Inserts only when no row has this id. An existing playlist keeps its old name and type, and
     * the method returns true either way.
     */
    public boolean createNewPlaylist(int playlistId, String playlistName,int playlistType){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        Cursor cur = db.rawQuery("SELECT * FROM "+PLAYLIST_TABLE_NAME+ " WHERE "+PLAYLIST_ID+"="+playlistId , null);
        if(cur.getCount() == 0){
            contentValues.put(PLAYLIST_ID,playlistId);
            contentValues.put(PLAYLIST_NAME,playlistName);
            contentValues.put(PLAYLIST_TYPE,playlistType);

            db.insert(PLAYLIST_TABLE_NAME,null,contentValues);
        }
        cur.close();


        return true;
    }
    public int getPlylistNum(){

        SQLiteDatabase db = this.getWritableDatabase();
        // Counts by loading every row; returns 0 when the table is empty.
        Cursor cur = db.rawQuery("SELECT * FROM "+PLAYLIST_TABLE_NAME , null);
        int count = cur.getCount();
        cur.close();
        return count;

    }

    /**
     * song_id is the primary key, so inserting an id already present makes SQLiteDatabase.insert
     * return -1 rather than throw. This method returns true regardless.
     */
    public boolean createNewSongData(long songId){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SONG_ID,songId);
        db.insert(SONG_TABLE_NAME,null,contentValues);

        return true;
    }

    /**
     * For each playlist id, adds the pair only if MainActivity.checkPlaylist reports it absent.
     * Otherwise it shows a toast, once per playlist that already holds the song. An empty list
     * inserts nothing.
     */
    public boolean createPlaylistSongRelation(long songId, ArrayList<Integer> playlistId){

        SQLiteDatabase db = getWritableDatabase();

        for(int id:playlistId){

            checkExists = MainActivity.checkPlaylist(id,songId);

            if( !checkExists) {

                ContentValues contentValues = new ContentValues();
                contentValues.put(SONG_ID, songId);
                contentValues.put(PLAYLIST_ID, id);

                db.insert(PLAYLIST_SONG_TABLE_NAME, null, contentValues);

            }else

                MainActivity.showToastExist();
        }


        return true;
    }

    public ArrayList<Integer> getPlayistSongs(int playlistId){

        ArrayList<Integer> songs = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Returns song ids in cursor order, or an empty list when the playlist has no rows.
        Cursor cur = db.rawQuery("SELECT "+SONG_ID+" FROM "+PLAYLIST_SONG_TABLE_NAME+" WHERE "+PLAYLIST_ID+"="+playlistId,null);
        while(cur.moveToNext()){

            songs.add(cur.getInt(cur.getColumnIndex(SONG_ID)));

        }
        cur.close();

        return songs;
    }

    public void removePlaylistSongs(int playlistId, long songId){

        try{
            SQLiteDatabase db   = getWritableDatabase();
            // Deletes every row for this pair, so any duplicate links go together.
            db.execSQL("DELETE FROM "+PLAYLIST_SONG_TABLE_NAME+" WHERE "+PLAYLIST_ID+"="+playlistId+" and "+SONG_ID+"="+songId);
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public ArrayList<PlaylistObject> getPersonalPlaylists(){
        ArrayList<PlaylistObject> playlist = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Only playlists of type 2 are listed; other types are left out.
        Cursor cur = db.rawQuery("SELECT * FROM "+PLAYLIST_TABLE_NAME+" WHERE "+PLAYLIST_TYPE+"=2",null);
        while(cur.moveToNext()){
            playlist.add(new PlaylistObject(cur.getInt(cur.getColumnIndex(PLAYLIST_ID)),cur.getString(cur.getColumnIndex(PLAYLIST_NAME))));
        }
        cur.close();
        return playlist;
    }

    public String getPlaylistName(int playlistId){

        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT "+PLAYLIST_NAME+" FROM "+PLAYLIST_TABLE_NAME+" WHERE "+PLAYLIST_ID+"="+playlistId,null);
        // When no playlist has this id, the cursor has no row and getString throws. The finally
        // block still closes the cursor.
        cur.moveToNext();
        try {
            return cur.getString(cur.getColumnIndex(PLAYLIST_NAME));
        } finally {
            cur.close();
        }
    }


}
