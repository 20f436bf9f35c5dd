/*
 * Shows eight tappable images in a side panel and turns a tap on one of them into a playlist
 * choice in the host MainActivity. onCreateView inflates the layout, and initializeView looks up
 * the images. setRightMargin then shifts the images using the width from getScreenDim, and
 * setTouchListeners gives each image its own inner listener class. Every listener writes the same
 * static fields of MainActivity and FragmentSongList: it replaces the playlist id list and adds
 * one id from 1 to 7, or none for the recent-add image. Label and highlight change on every touch
 * event, but only ACTION_UP calls into the activity and runs animateRightPanel.
 */
package com.valnelin.abbeymusicplayernew;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class NavigationFragmentTime extends Fragment
{
	/**
	 * Filled in initializeView and read by setRightMargin and by the inner listeners, which swap
	 * each image between its normal and pressed drawables.
	 */
	private ImageView mRecentAdd, mWorkout, mShower, mWork, mTravel, mParty, mStoned, mSleep;
	/**
	 * Screen width in pixels, written by getScreenDim; it stays zero until setRightMargin has run.
	 */
	int scrWidth;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View layout = inflater.inflate(R.layout.fragment_right_time, container, false);
		// Runs while the fragment is attached, so getActivity() inside getScreenDim returns the
		// host here.
		initializeView(layout);
		return layout;
	}

	/**
	 * Looks up the images, shifts them, then attaches listeners. All of it runs in one try block,
	 * so an exception while setting margins skips setTouchListeners and leaves every image without a
	 * listener.
	 */
	private void initializeView(View layout)
	{
		try
		{
			mRecentAdd = (ImageView) layout.findViewById(R.id.recent_add_image);
			mWorkout = (ImageView) layout.findViewById(R.id.workout_image);
			mShower = (ImageView) layout.findViewById(R.id.shower_image);
			mWork = (ImageView) layout.findViewById(R.id.work_image);
			mTravel = (ImageView) layout.findViewById(R.id.travel_image);
			mParty = (ImageView) layout.findViewById(R.id.party_image);
			mStoned = (ImageView) layout.findViewById(R.id.stoned_image);
			mSleep = (ImageView) layout.findViewById(R.id.sleep_image);
			setRightMargin();
			setTouchListeners();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gives each image a separate listener instance. If one image is null, the exception stops the
	 * loop of calls at that point, and the images after it get no listener.
	 */
	private void setTouchListeners()
	{
		try
		{
			mRecentAdd.setOnTouchListener(new RecentAddTouchListener());
			mWorkout.setOnTouchListener(new WorkoutTouchListener());
			mShower.setOnTouchListener(new ShowerTouchListener());
			mWork.setOnTouchListener(new WorkTouchListener());
			mTravel.setOnTouchListener(new TravelTouchListener());
			mParty.setOnTouchListener(new PartyTouchListener());
			mStoned.setOnTouchListener(new StonedTouchListener());
			mSleep.setOnTouchListener(new SleepTouchListener());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Pulls each image left by a quarter of the screen width minus half its own width, and adds
	 * the same amount on the right, so the space each image takes in the row is unchanged.
	 * Example: scrWidth 1080 and imageWidth 200 give 1080/4 - 200/2 = 270 - 100 = 170, so the
	 * margins are left -170 and right 170. Integer division drops fractions.
	 */
	private void setRightMargin()
	{
		getScreenDim();
		// Only mWorkout's params are read, so the offset assumes every image has its width. The
		// cast needs the images' parent to be a LinearLayout; otherwise a ClassCastException ends
		// initializeView before the listeners are attached.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWorkout.getLayoutParams();
		// The declared width in pixels; with MATCH_PARENT or WRAP_CONTENT this field holds -1 or
		// -2, and the offset is computed from that constant.
		int imageWidth = lp.width;
		lp.setMargins(-(scrWidth / 4 - (imageWidth / 2)), 0, (scrWidth / 4 - (imageWidth / 2)), 0);
		// One LayoutParams object is handed to all eight images, so a later change to that object
		// through any image affects them all.
		mRecentAdd.setLayoutParams(lp);
		mWorkout.setLayoutParams(lp);
		mShower.setLayoutParams(lp);
		mWork.setLayoutParams(lp);
		mTravel.setLayoutParams(lp);
		mParty.setLayoutParams(lp);
		mStoned.setLayoutParams(lp);
		mSleep.setLayoutParams(lp);
	}

	/**
	 * Reads the default display size into a Point and keeps only x. getActivity() must be
	 * attached, or it returns null and this throws.
	 */
	private void getScreenDim()
	{
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		scrWidth = size.x;
	}

	/**
	 * Handles the recent-add image. Unlike the other seven listeners, it adds no id to playlistId,
	 * leaving the list empty. On release it calls recentlyAddedSongs rather than playlistSelected.
	 */
	public class RecentAddTouchListener implements View.OnTouchListener
	{
		RecentAddTouchListener() {}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// These shared static writes run on every event this listener gets, including
			// ACTION_MOVE, not only on the final release. All eight listeners set allAlbumSongList
			// to 0 and playlistSelected to 1 the same way.
			MainActivity.allAlbumSongList = 0;
			FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
			// A new list replaces any ids left by an earlier choice, so the ids never pile up
			// across taps.
			FragmentSongList.playlistId = new ArrayList<>();
			MainActivity.playlistSelected = 1;
			// The same spaced label string is both saved through storePreference and shown in the
			// preferred-music text.
			FragmentSongList.storePreference("R E C E N T  A D D");
			FragmentSongList.mPreferredMusicText.setText("R E C E N T  A D D");
			// equalsIgnoreCase makes the match case-insensitive. blueGreen or green picks the
			// green rounded background, bluePurple or blue picks the blue one, and any other name
			// gets the default. currentTheme must not be null, or this call throws.
			if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_green));
			}
			else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_blue));
			}
			else
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
			}
			// Clearing the all-music label's background leaves the preferred-music label as the
			// only highlighted one.
			FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// show interest in events resulting from ACTION_DOWN
			switch (event.getActionMasked())
			{
				// The pressed drawable stays in place until ACTION_UP puts the normal one back.
				case MotionEvent.ACTION_DOWN:
					mRecentAdd.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recent_add_pressed));
					break;

				// On release the normal drawable returns, recently added songs are requested, and
				// the host activity's right panel is animated.
				case MotionEvent.ACTION_UP:
					mRecentAdd.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recent_add));
					MainActivity mainActivity = new MainActivity();
					mainActivity.recentlyAddedSongs();
					((MainActivity)getActivity()).animateRightPanel();
					break;

				default:
					break;
			}

			// Returning true for every action consumes the whole gesture, so the image view does
			// no click handling of its own for these touches.
			return true;
		}
	}

	/**
	 * Same flow as RecentAddTouchListener, except that id 1 is added to playlistId and also passed
	 * to playlistSelected on release. The five listeners after this one differ only in their
	 * image, label and id.
	 */
	public class WorkoutTouchListener implements View.OnTouchListener
	{
		WorkoutTouchListener() {}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			MainActivity.allAlbumSongList = 0;
			FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
			FragmentSongList.playlistId = new ArrayList<>();
			MainActivity.playlistSelected = 1;
			// This id must match the argument given to playlistSelected on ACTION_UP, because both
			// describe the same choice.
			FragmentSongList.playlistId.add(1);
			FragmentSongList.storePreference("W O R K O U T");
			FragmentSongList.mPreferredMusicText.setText("W O R K O U T");
			if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_green));
			}
			else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_blue));
			}
			else
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
			}
			FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// show interest in events resulting from ACTION_DOWN
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mWorkout.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.workout_pressed));
					break;

				case MotionEvent.ACTION_UP:
					// Before the break, the host's playlistSelected(1) and then animateRightPanel
					// run. getActivity() must be a MainActivity, or the cast throws.
					mWorkout.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.workout));
					((MainActivity) getActivity()).playlistSelected(1);
					((MainActivity)getActivity()).animateRightPanel();
					break;

				default:
					break;
			}

			return true;
		}
	}

	/**
	 * Shower choice: label S H O W E R, id 2 in both playlistId and playlistSelected.
	 */
	public class ShowerTouchListener implements View.OnTouchListener
	{
		ShowerTouchListener() {}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			MainActivity.allAlbumSongList = 0;
			FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
			FragmentSongList.playlistId = new ArrayList<>();
			MainActivity.playlistSelected = 1;
			// Added right after the list is replaced, so the list holds exactly one id, 2.
			FragmentSongList.playlistId.add(2);
			FragmentSongList.storePreference("S H O W E R");
			FragmentSongList.mPreferredMusicText.setText("S H O W E R");
			if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_green));
			}
			else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_blue));
			}
			else
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
			}
			FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// show interest in events resulting from ACTION_DOWN
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mShower.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shower_pressed));
					break;

				case MotionEvent.ACTION_UP:
					// Next the host receives playlistSelected(2) and runs animateRightPanel.
					mShower.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shower));
					((MainActivity) getActivity()).playlistSelected(2);
					((MainActivity)getActivity()).animateRightPanel();
					break;

				default:
					break;
			}

			return true;
		}
	}

	/**
	 * Work choice: label W O R K, id 3.
	 */
	public class WorkTouchListener implements View.OnTouchListener
	{
		WorkTouchListener() {}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			MainActivity.allAlbumSongList = 0;
			FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
			FragmentSongList.playlistId = new ArrayList<>();
			MainActivity.playlistSelected = 1;
			// Leaves the list holding only 3.
			FragmentSongList.playlistId.add(3);
			FragmentSongList.storePreference("W O R K");
			FragmentSongList.mPreferredMusicText.setText("W O R K");
			if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_green));
			}
			else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_blue));
			}
			else
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
			}
			FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// show interest in events resulting from ACTION_DOWN
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mWork.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.work_pressed));
					break;

				case MotionEvent.ACTION_UP:
					// Next playlistSelected(3) is called on the host, followed by
					// animateRightPanel.
					mWork.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.work));
					((MainActivity) getActivity()).playlistSelected(3);
					((MainActivity)getActivity()).animateRightPanel();
					break;

				default:
					break;
			}

			return true;
		}
	}

	/**
	 * Travel choice: label T R A V E L, id 4.
	 */
	public class TravelTouchListener implements View.OnTouchListener
	{
		TravelTouchListener() {}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			MainActivity.allAlbumSongList = 0;
			FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
			FragmentSongList.playlistId = new ArrayList<>();
			MainActivity.playlistSelected = 1;
			// Leaves the list holding only 4.
			FragmentSongList.playlistId.add(4);
			FragmentSongList.storePreference("T R A V E L");
			FragmentSongList.mPreferredMusicText.setText("T R A V E L");
			if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_green));
			}
			else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_blue));
			}
			else
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
			}
			FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// show interest in events resulting from ACTION_DOWN
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mTravel.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.travel_pressed));
					break;

				case MotionEvent.ACTION_UP:
					// Next playlistSelected(4) is called on the host, followed by
					// animateRightPanel.
					mTravel.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.travel));
					((MainActivity) getActivity()).playlistSelected(4);
					((MainActivity)getActivity()).animateRightPanel();
					break;

				default:
					break;
			}

			return true;
		}
	}

	/**
	 * Party choice: label P A R T Y, id 5.
	 */
	public class PartyTouchListener implements View.OnTouchListener
	{
		PartyTouchListener() {}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			MainActivity.allAlbumSongList = 0;
			FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
			FragmentSongList.playlistId = new ArrayList<>();
			MainActivity.playlistSelected = 1;
			// Leaves the list holding only 5.
			FragmentSongList.playlistId.add(5);
			FragmentSongList.storePreference("P A R T Y");
			FragmentSongList.mPreferredMusicText.setText("P A R T Y");
			if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_green));
			}
			else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_blue));
			}
			else
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
			}
			FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// show interest in events resulting from ACTION_DOWN
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mParty.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.party_pressed));
					break;

				case MotionEvent.ACTION_UP:
					// Next playlistSelected(5) is called on the host, followed by
					// animateRightPanel.
					mParty.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.party));
					((MainActivity) getActivity()).playlistSelected(5);
					((MainActivity)getActivity()).animateRightPanel();
					break;

				default:
					break;
			}

			return true;
		}
	}

	/**
	 * Choice labelled S T O N E D with id 6.
	 */
	public class StonedTouchListener implements View.OnTouchListener
	{
		StonedTouchListener() {}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			MainActivity.allAlbumSongList = 0;
			FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
			FragmentSongList.playlistId = new ArrayList<>();
			MainActivity.playlistSelected = 1;
			// Leaves the list holding only 6.
			FragmentSongList.playlistId.add(6);
			FragmentSongList.storePreference("S T O N E D");
			FragmentSongList.mPreferredMusicText.setText("S T O N E D");
			if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_green));
			}
			else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_blue));
			}
			else
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
			}
			FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// show interest in events resulting from ACTION_DOWN
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mStoned.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stoned_pressed));
					break;

				case MotionEvent.ACTION_UP:
					// Next playlistSelected(6) is called on the host, followed by
					// animateRightPanel.
					mStoned.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stoned));
					((MainActivity) getActivity()).playlistSelected(6);
					((MainActivity)getActivity()).animateRightPanel();
					break;

				default:
					break;
			}

			return true;
		}
	}

	/**
	 * Sleep choice: label S L E E P, id 7, the highest id any listener here uses.
	 */
	public class SleepTouchListener implements View.OnTouchListener
	{
		SleepTouchListener() {}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			MainActivity.allAlbumSongList = 0;
			FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
			FragmentSongList.playlistId = new ArrayList<>();
			MainActivity.playlistSelected = 1;
			// Leaves the list holding only 7.
			FragmentSongList.playlistId.add(7);
			FragmentSongList.storePreference("S L E E P");
			FragmentSongList.mPreferredMusicText.setText("S L E E P");
			if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_green));
			}
			else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue"))
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_blue));
			}
			else
			{
				FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
			}
			FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// show interest in events resulting from ACTION_DOWN
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mSleep.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sleep_pressed));
					break;

				case MotionEvent.ACTION_UP:
					// Next playlistSelected(7) is called on the host, followed by
					// animateRightPanel.
					mSleep.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sleep));
					((MainActivity) getActivity()).playlistSelected(7);
					((MainActivity)getActivity()).animateRightPanel();
					break;

				default:
					break;
			}

			// Consumes every action, as the other listeners do, so the ACTION_UP for this image
			// reaches this method.
			return true;
		}
	}
}
