/*
 * Shows a dialog in which the user types a playlist name; Create trims the text, rejects a blank
 * name with a toast, and otherwise stores a new playlist and refreshes the list that opened it.
 * MainActivity.createNewPlaylistClick decides which list is refreshed, and both Create and Cancel
 * reset it to 0. The keyboard's Done key only hides the keyboard and does not create anything.
 */
package com.valnelin.abbeymusicplayernew.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.DatabaseHelper;
import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;

public class CreateNewPlaylistDialogFragment extends DialogFragment {
    TextView createView,cancelView;
    View view;
    String playlistName;
    int playlistID;
    Dialog dialog;
    DatabaseHelper databaseHelper;
    EditText playlistNameEdit;
    public CreateNewPlaylistDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A null root is passed because the AlertDialog becomes the view's parent through setView.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_new_playlist, null);
        builder.setView(view);
        // The dialog is kept in a field because both button listeners close it through this
        // reference.
        dialog = builder.create();
        playlistNameEdit = (EditText)view.findViewById(R.id.playlist_name_edit);
        createView = (TextView)view.findViewById(R.id.create);
        cancelView = (TextView)view.findViewById(R.id.cancel);

        playlistNameEdit.setOnEditorActionListener(new EditorActionListener());
        cancelView.setOnClickListener(new CancelClickListener());
        createView.setOnClickListener(new CreateClickListener());

        return dialog;

    }

    /**
     * Trimming happens before the blank check, so "  Rock " is saved as "Rock" and a name of only
     * spaces becomes "" and is refused.
     */
    private void createPlaylist() {
        databaseHelper = new DatabaseHelper(getActivity());
        if(playlistNameEdit.getText().toString().trim().equalsIgnoreCase("")){
            Toast.makeText(getActivity(),"Playlist name cannot be empty!",Toast.LENGTH_LONG).show();
        }
        else {
            playlistName = playlistNameEdit.getText().toString().trim();
            // The new id is the helper's returned number plus one, so a return of 4 gives id 5;
            // the 2 is passed as it stands.
            playlistID = databaseHelper.getPlylistNum();
            databaseHelper.createNewPlaylist(playlistID+1,playlistName,2);
            Toast.makeText(getActivity(),playlistName + " created",Toast.LENGTH_LONG).show();
            dialog.dismiss();
            // When the flag is 1, it is cleared before the static song list is refreshed, so later
            // creations take the else branch unless something sets it again.
            if(MainActivity.createNewPlaylistClick == 1) {
                System.out.println("New Created hai:");
                MainActivity.createNewPlaylistClick = 0;
                FragmentSongList f =  new FragmentSongList();
                f.setPersonalList();
                FragmentSongList.setPreference(FragmentSongList.personalList, "Playlist");
                FragmentSongList.mSongView.getAdapter().notifyDataSetChanged();
            }
            else
                ((MainActivity) getActivity()).reInitPersonalPlaylist();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_DONE is consumed; other actions return false and keep the editor's
            // default handling.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                handled = true;
            }
            return handled;
        }

    }

    class CreateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            createPlaylist();
        }
    }

    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clearing the flag on cancel stops a later Create from taking the song list branch.
            MainActivity.createNewPlaylistClick = 0;
          dialog.dismiss();
        }
    }
}
