/*
 * Lists playlists inside AddToPlaylistDialog, each with a name and a tick image, and keeps the
 * ticks in step with the dialog's playlistIDs collection. getView draws a row and shows the tick
 * when that collection contains the playlist's ID. A tap toggles the tick and calls the dialog's
 * addToList or removeFromList with the ID. The dialog therefore holds the selection, and this
 * adapter only displays it.
 */
package com.valnelin.abbeymusicplayernew.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnelin.abbeymusicplayernew.Bean.PlaylistObject;
import com.valnelin.abbeymusicplayernew.Dialog.AddToPlaylistDialog;
import com.valnelin.abbeymusicplayernew.R;

import java.util.ArrayList;

public class DialogPlaylistListAdapter extends BaseAdapter {

    Context context;
    /**
     * These two fields are shared by all rows and are reassigned on each getView, so they refer
     * only to the row drawn last.
     */
    TextView playlistNameText;
    ImageView selectedImage;
    ArrayList<PlaylistObject> playlistObjects;
    AddToPlaylistDialog addToPlaylistDialogFragment;

    public DialogPlaylistListAdapter(Context context, ArrayList<PlaylistObject> playlistObjects, AddToPlaylistDialog addToPlaylistDialogFragment) {
        this.context = context;
        this.playlistObjects = playlistObjects;
        this.addToPlaylistDialogFragment = addToPlaylistDialogFragment;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. The context must be an
            // Activity, or this cast throws.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_addtoplaylist_dialogitem, parent, false);
        }
        playlistNameText = convertView.findViewById(R.id.dialog_playlist_item_text);
        selectedImage = convertView.findViewById(R.id.dialog_playlist_selected_image);
        // The tick shows whether the dialog holds this playlist's ID, so a redrawn row keeps it.
        selectedImage.setVisibility(addToPlaylistDialogFragment.playlistIDs.contains(playlistObjects.get(position).getPlaylistID()) ? View.VISIBLE : View.GONE);
        playlistNameText.setText(playlistObjects.get(position).getPlaylistName());
        // Each draw sets a new listener bound to this position, replacing the one a recycled view
        // carried.
        convertView.setOnClickListener(new DialogPlaylistItemClickListener(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return playlistObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return playlistObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID.
        return position;
    }

    class DialogPlaylistItemClickListener implements View.OnClickListener {
        final int position;
        DialogPlaylistItemClickListener(int i){
            position = i;
        }

        @Override
        public void onClick(View view) {
            ImageView selectedImage = view.findViewById(R.id.dialog_playlist_selected_image);
            // The tick's visibility, not the dialog's collection, decides the action: GONE means
            // the ID is added, and any other state means it is removed.
            if (selectedImage.getVisibility() == View.GONE){
                selectedImage.setVisibility(View.VISIBLE);
                addToPlaylistDialogFragment.addToList(playlistObjects.get(position).getPlaylistID());
            }else {
                selectedImage.setVisibility(View.GONE);
                addToPlaylistDialogFragment.removeFromList(playlistObjects.get(position).getPlaylistID());
            }
        }
    }
}
