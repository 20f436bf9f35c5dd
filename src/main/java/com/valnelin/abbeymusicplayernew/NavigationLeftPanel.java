/*
 * Builds the app's left-side panel of icon buttons, gives it a background chosen from
 * MainActivity.currentTheme, and shifts each icon sideways by an amount based on the screen width.
 * Every icon gets a touch listener that swaps between its pressed and normal drawable, and a click
 * listener that acts on shared static state in MainActivity and FragmentSongList. The five feature
 * icons (sleep timer, settings, theme, ringtone maker, album art) follow one pattern: hide the
 * other indicators and the panel's right shadow, zero the other MainActivity *Clicked flags, move
 * the pager to page 0 if needed, set their own flag to 1, open their FragmentSongList panel and
 * show their indicator. Share, rate and exit instead close the FragmentSongList panels, show the
 * shadow again, call animateLeftPanel, and then act after a Handler delay. Views and contexts sit
 * in static fields, so each new onCreate or onCreateView overwrites them for every user of the
 * class.
 */
package com.valnelin.abbeymusicplayernew;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

public class NavigationLeftPanel extends Fragment {
	/**
	 * Screen width in pixels, stored by getScreenDim during onCreateView; setRightMargin divides
	 * it by 4 and setRightMarginSelected by 8. It is 0 until the first onCreateView.
	 */
	static int scrWidth;
	/**
	 * Static copy of the host activity, used for theme resources in onCreateView and for the
	 * fallback toast in the static shareTheApp; each onCreate replaces it.
	 */
	static Context mContext;
	/**
	 * Per-instance activity, used for the rate and offline toasts and for starting the store
	 * intent.
	 */
	Context context;
	/**
	 * Root layout of the panel; onCreateView sets its background from the current theme.
	 */
	public static RelativeLayout mRelLeftPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity() returns the attached activity by the time onCreate runs. Any exception is
		// only printed, which leaves the context fields at their previous values.
		try {
			super.onCreate(savedInstanceState);
			context = getActivity();
			mContext = getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Icon views are stored in static fields, and the listeners read these fields rather than
	 * local variables, so they act on whichever panel was inflated most recently.
	 */
	static ImageView exitImage;
	static ImageView sendLoveImage;
	static ImageView shareImage;
	static ImageView ringtoneMakerImage;
	static ImageView sleepTimerImage;
	static ImageView settingsImage;
	static ImageView albumArtUpdaterImage;
	static ImageView theme;
	/**
	 * Indicator images mark which feature panel is open. Each feature click hides the other four
	 * indicators before showing its own.
	 */
	static ImageView mThemeIndicator;
	static ImageView mSleepIndicator;
	static ImageView mSettingsIndicator;
	static ImageView mAlbumartIndicator;
	static ImageView mRingtoneMakerIndicator;
	/**
	 * Shadow on the panel's right edge: hidden when a feature panel opens, shown again by share,
	 * rate and exit.
	 */
	static ImageView mLeftPanelRightShadow;
	View view;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_left_panel, container, false);
		albumArtUpdaterImage = (ImageView) view
				.findViewById(R.id.albumartUpdater_image);
		sendLoveImage = (ImageView) view.findViewById(R.id.sendlove_image);
		shareImage = (ImageView) view.findViewById(R.id.share_image);
		settingsImage = (ImageView) view.findViewById(R.id.settings_image);
		sleepTimerImage = (ImageView) view.findViewById(R.id.sleeptimer_image);
		exitImage = (ImageView) view.findViewById(R.id.exit_image);
		theme = (ImageView) view.findViewById(R.id.theme);
		mThemeIndicator = (ImageView) view.findViewById(R.id.themeIndicator);
		mSleepIndicator = (ImageView) view
				.findViewById(R.id.sleepTimerIndicator);
		mSettingsIndicator = (ImageView) view
				.findViewById(R.id.settingsIndicator);
		mAlbumartIndicator = (ImageView) view
				.findViewById(R.id.albumArtIndicator);
		mLeftPanelRightShadow = (ImageView)view
				.findViewById(R.id.leftPanelRightShadow);
		ringtoneMakerImage = (ImageView) view.findViewById(R.id.rigtone_maker);
		mRingtoneMakerIndicator = (ImageView) view
				.findViewById(R.id.ringtoneMakerIndicator);
		mRelLeftPanel = (RelativeLayout)view.findViewById(R.id.relLeftPanel);
		// The theme name is compared without regard to case. Any value other than the four listed
		// keeps the layout's own background, and a null currentTheme throws here.
		if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen")) {
            mRelLeftPanel.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_green_blue));
        }else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple")){
            mRelLeftPanel.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_blue_purple));
        }else if (MainActivity.currentTheme.equalsIgnoreCase("blue")){
            mRelLeftPanel.setBackgroundColor(ContextCompat.getColor(mContext,R.color.blue_theme));
        }else if (MainActivity.currentTheme.equalsIgnoreCase("green")){
            mRelLeftPanel.setBackgroundColor(ContextCompat.getColor(mContext,R.color.green_theme));
        }

		// Must run before setRightMargin, which reads scrWidth. Otherwise scrWidth stays 0 and the
		// margins become minus half the image width.
		getScreenDim();

		setRightMargin();
		// Listeners are registered last, after every field they use has been assigned.
		setClickListeners();
		return view;
	}

	/**
	 * One try block covers every registration. If one step throws, the listeners after it are
	 * never attached and the error is only printed.
	 */
	private void setClickListeners() {
		try {
			// Shows the pressed drawable on ACTION_DOWN. Returning false leaves the event
			// unconsumed, so the view's normal click handling still runs and the OnClickListener
			// set below fires.
			sleepTimerImage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Writes every touch event to standard output.
					System.out.println("event:" + event);
					int eventAction = event.getAction();
					// For the sleep timer and theme icons, any action other than ACTION_DOWN
					// (MOVE, UP, CANCEL) restores the normal drawable.
					if (eventAction == MotionEvent.ACTION_DOWN) {
						sleepTimerImage
								.setImageDrawable(ContextCompat
										.getDrawable(getActivity(),R.drawable.sleep_timer_pressed));
					} else {
						sleepTimerImage
								.setImageDrawable(ContextCompat
										.getDrawable(getActivity(),R.drawable.sleep_timer));
					}
					return false;
				}
			});

			// Share, rate, settings, album art and ringtone icons restore their normal drawable
			// only on ACTION_UP and ignore all other actions.
			shareImage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					if (eventAction == MotionEvent.ACTION_DOWN) {
						shareImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.share_pressed));
					} else if (eventAction == MotionEvent.ACTION_UP) {
						shareImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.share));
					}
					return false;
				}
			});

			sendLoveImage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					if (eventAction == MotionEvent.ACTION_DOWN) {
						sendLoveImage
								.setImageDrawable(ContextCompat
										.getDrawable(getActivity(),R.drawable.send_love_pressed));
					} else if (eventAction == MotionEvent.ACTION_UP) {
						sendLoveImage
								.setImageDrawable(ContextCompat
										.getDrawable(getActivity(),R.drawable.send_love));
					}

					return false;
				}
			});

			settingsImage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					if (eventAction == MotionEvent.ACTION_DOWN) {
						settingsImage
								.setImageDrawable(ContextCompat
										.getDrawable(getActivity(),R.drawable.settings_pressed));
					} else if (eventAction == MotionEvent.ACTION_UP) {
						settingsImage.setImageDrawable(ContextCompat
								.getDrawable(getActivity(),R.drawable.settings));
					}
					return false;
				}
			});

			albumArtUpdaterImage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					if (eventAction == MotionEvent.ACTION_DOWN) {
						albumArtUpdaterImage
								.setImageDrawable(ContextCompat
										.getDrawable(getActivity(),R.drawable.album_art_updater_pressed));
					} else if (eventAction == MotionEvent.ACTION_UP) {
						albumArtUpdaterImage
								.setImageDrawable(ContextCompat
										.getDrawable(getActivity(),R.drawable.album_art_updater));
					}
					return false;
				}
			});
            ringtoneMakerImage.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int eventAction = event.getAction();
                    if (eventAction == MotionEvent.ACTION_DOWN) {
                        ringtoneMakerImage
                                .setImageDrawable(ContextCompat
                                        .getDrawable(getActivity(),R.drawable.ringtone_maker_pressed));
                    } else if (eventAction == MotionEvent.ACTION_UP) {
                        ringtoneMakerImage
                                .setImageDrawable(ContextCompat
                                        .getDrawable(getActivity(),R.drawable.ringtone_maker));
                    }
                    return false;
                }
            });
			theme.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					System.out.println("event:" + event);
					int eventAction = event.getAction();
					if (eventAction == MotionEvent.ACTION_DOWN) {
						theme.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.theme_pressed));
					} else {
						theme.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.theme));
					}
					return false;
				}
			});


            // Clears the other indicators, the shadow and the other flags first, so the ringtone
            // maker ends up the only feature marked active.
            ringtoneMakerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        mSleepIndicator.setVisibility(ImageView.GONE);
                        mSettingsIndicator.setVisibility(ImageView.GONE);
                        mThemeIndicator.setVisibility(ImageView.GONE);
                        mAlbumartIndicator.setVisibility(ImageView.GONE);
                mLeftPanelRightShadow.setVisibility(ImageView.GONE);
                    MainActivity.settingsClicked = 0;
                        MainActivity.albumArtClicked = 0;
                        MainActivity.themeClicked = 0;
                    MainActivity.sleepTimerClicked = 0;


                        // The feature panels belong to FragmentSongList on pager page 0. When
                        // another page is showing, the pager moves to page 0 first, then the flag,
                        // panel and indicator are set the same way in both branches.
                        if (MainActivity.mContainer.getCurrentItem() == 0) {
                        MainActivity.ringtoneMakerClicked = 1;

                            FragmentSongList.showRingToneMaker();
                            mRingtoneMakerIndicator
                                    .setVisibility(ImageView.VISIBLE);
                    } else {
                        MainActivity.mContainer.setCurrentItem(0);

                            MainActivity.ringtoneMakerClicked = 1;
                            FragmentSongList.showRingToneMaker();
                            mRingtoneMakerIndicator
                                    .setVisibility(ImageView.VISIBLE);
                    }
                }
            });

			// Exit: pauses playback, waits, then resets UI state and the player before calling
			// exitApp(0).
			exitImage.setOnClickListener(new View.OnClickListener() {

				

				@Override
				public void onClick(View v) {
					final MainActivity mainActivity = new MainActivity();
					if (MusicServiceNew.mPlayer != null) {
						if (MusicServiceNew.mPlayer.isPlaying()) {
							// setPackage limits the pause intent to this app's own components, so
							// it reaches the music service in this package.
							Intent pauseIntent = new Intent(
									"com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
							pauseIntent
									.setPackage("com.valnelin.abbeymusicplayernew");
							mContext.startService(pauseIntent);
						}
					}
					Handler handler = new Handler();
					// Leave time for the pause to take effect before exiting
					int time = 0;
					// When mPlayer is null or not playing, time stays 0, so the exit runnable is
					// only queued for the next pass of the main loop.
					if (MusicServiceNew.mPlayer != null) {
						if (MusicServiceNew.mPlayer.isPlaying()) {
							time = 2100;
						} else {
							time = 0;
						}
					}
					// Resets the song list views and four of the feature flags;
					// ringtoneMakerClicked is not changed here. stopPlayer is set to 1 before the
					// player is reset.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							MainActivity.stopPlayer = 1;
							FragmentSongList.setVisibleViews();
							FragmentSongList.mRelSleepTimer
									.setVisibility(RelativeLayout.GONE);
							FragmentSongList.mRelSongList.setEnabled(true);
							MainActivity.sleepTimerClicked = 0;
							MainActivity.settingsClicked = 0;
							MainActivity.albumArtClicked = 0;
							MainActivity.themeClicked = 0;

							mainActivity.animateLeftPanel();

							mSleepIndicator.setVisibility(ImageView.GONE);

							mSettingsIndicator
									.setVisibility(ImageView.GONE);
							mAlbumartIndicator
									.setVisibility(ImageView.GONE);
							mLeftPanelRightShadow
									.setVisibility(ImageView.VISIBLE);
							// If reset throws, the exception is printed and exitApp still runs.
							try {
								if (MusicServiceNew.mPlayer != null) {
									MusicServiceNew.mPlayer.reset();

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							mainActivity.exitApp(0);
						}
					}, time);

				}
			});
			// Same pattern as the ringtone maker, and it also hides
			// FragmentSongList.mAddSongsToPlaylist.
			sleepTimerImage.setOnClickListener(new View.OnClickListener() {

				

				@Override
				public void onClick(View v) {

                        mSettingsIndicator.setVisibility(ImageView.GONE);
                        mRingtoneMakerIndicator
                                .setVisibility(ImageView.GONE);
                        mThemeIndicator.setVisibility(ImageView.GONE);
                        mAlbumartIndicator.setVisibility(ImageView.GONE);
						FragmentSongList.mAddSongsToPlaylist.setVisibility(ImageButton.GONE);
						MainActivity.settingsClicked = 0;
                        MainActivity.albumArtClicked = 0;
                        MainActivity.ringtoneMakerClicked = 0;
                        MainActivity.themeClicked = 0;
                mLeftPanelRightShadow.setVisibility(ImageView.GONE);

                        // Both branches end with sleepTimerClicked = 1, showSleepTimer() and a
                        // visible sleep indicator; the else branch first moves the pager to page
                        // 0.
                        if (MainActivity.mContainer.getCurrentItem() == 0) {
							MainActivity.sleepTimerClicked = 1;

								FragmentSongList.showSleepTimer();
								mSleepIndicator
										.setVisibility(ImageView.VISIBLE);

                    } else {
                        MainActivity.mContainer.setCurrentItem(0);
								MainActivity.sleepTimerClicked = 1;
								FragmentSongList.showSleepTimer();
								mSleepIndicator
										.setVisibility(ImageView.VISIBLE);
                    }
				}
			});

			// Rate: closes every feature panel, shows two toasts, then opens the app's store
			// listing.
			sendLoveImage.setOnClickListener(new View.OnClickListener() {

				

				// setLetterSpacing exists only from API 21, hence the annotation. On older devices
				// it throws NoSuchMethodError, which the catch below absorbs, and then neither
				// toast is shown.
				@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
				@Override
				public void onClick(View arg0) {
					
					// Restores the song list and hides all four feature layouts and every
					// indicator before leaving the app, so the panel is clean on return.
					FragmentSongList.setVisibleViews();
					mLeftPanelRightShadow.setVisibility(ImageView.VISIBLE);
					FragmentSongList.mAddSongsToPlaylist.setVisibility(ImageButton.GONE);
					FragmentSongList.mRelSleepTimer
							.setVisibility(RelativeLayout.GONE);
					FragmentSongList.mRelSongList.setEnabled(true);
					MainActivity.sleepTimerClicked = 0;
					MainActivity.settingsClicked = 0;

					MainActivity.albumArtClicked = 0;
					MainActivity.ringtoneMakerClicked = 0;
					MainActivity.themeClicked = 0;
					MainActivity mainActivity = new MainActivity();
					mainActivity.animateLeftPanel();

					mSleepIndicator.setVisibility(ImageView.GONE);

					mSettingsIndicator
							.setVisibility(ImageView.GONE);
					mAlbumartIndicator
							.setVisibility(ImageView.GONE);
					mRingtoneMakerIndicator.setVisibility(ImageView.GONE);
					mThemeIndicator.setVisibility(ImageView.GONE);
					FragmentSongList.mRelAlbumArtChoice
							.setVisibility(RelativeLayout.GONE);
					FragmentSongList.mRelRingtoneMaker
							.setVisibility(RelativeLayout.GONE);

					FragmentSongList.mRelSettingslayout
							.setVisibility(RelativeLayout.GONE);
					FragmentSongList.mRelSleepTimer
							.setVisibility(RelativeLayout.GONE);

					// The toast's root view is cast to LinearLayout and its first child to
					// TextView to enlarge the text to 17sp. A toast layout that differs from this
					// throws ClassCastException, which is swallowed, and nothing is shown.
					Toast toast = Toast.makeText(context,
							"Please Rate us on PlayStore", Toast.LENGTH_SHORT);
                    try {
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        toastTV.setLetterSpacing(0.1f);
                        toast.show();
                        // The second toast is queued after the first and shown once it ends.
                        toast = Toast.makeText(context,
                                "Thank you!:)", Toast.LENGTH_SHORT);
                        toastLayout = (LinearLayout) toast.getView();
                        toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        toastTV.setLetterSpacing(0.1f);
                        toast.show();
                    }catch (ClassCastException cce){

                    }catch (NoSuchMethodError nSME){

                    }

					Handler handler = new Handler();
					// The store intent is posted to the main thread 200 ms after the click.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Tries the market: scheme first. If no activity handles it,
							// ActivityNotFoundException leads to the HTTP listing URL for the same
							// package name.
							Uri uri = Uri.parse("market://details?id="
									+ context.getPackageName());
							Intent goToMarket = new Intent(Intent.ACTION_VIEW,
									uri);
							try {
								context.startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								context.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ context.getPackageName())));
							}
						}
					}, 200);
				}
			});

			// Share: closes the panels like rate does, then shares the listing link after 200 ms.
			shareImage.setOnClickListener(new View.OnClickListener() {

				

				@Override
				public void onClick(View v) {
					FragmentSongList.setVisibleViews();
					mLeftPanelRightShadow.setVisibility(ImageView.VISIBLE);
					FragmentSongList.mRelSleepTimer
							.setVisibility(RelativeLayout.GONE);
					// Unlike rate, share does not touch mRelRingtoneMaker's indicator order but
					// hides the theme indicator here, and all five indicators end up hidden.
					mThemeIndicator.setVisibility(ImageView.GONE);
					FragmentSongList.mAddSongsToPlaylist.setVisibility(ImageButton.GONE);
					FragmentSongList.mRelSongList.setEnabled(true);
					MainActivity.sleepTimerClicked = 0;
					MainActivity.settingsClicked = 0;

					MainActivity.albumArtClicked = 0;
					MainActivity.ringtoneMakerClicked = 0;
					MainActivity.themeClicked = 0;
					MainActivity mainActivity = new MainActivity();
					mainActivity.animateLeftPanel();

					mSleepIndicator.setVisibility(ImageView.GONE);

					mSettingsIndicator
							.setVisibility(ImageView.GONE);
					mAlbumartIndicator
							.setVisibility(ImageView.GONE);
					mRingtoneMakerIndicator.setVisibility(ImageView.GONE);
					FragmentSongList.mRelAlbumArtChoice
							.setVisibility(RelativeLayout.GONE);
					FragmentSongList.mRelRingtoneMaker
							.setVisibility(RelativeLayout.GONE);

					FragmentSongList.mRelSettingslayout
							.setVisibility(RelativeLayout.GONE);
					FragmentSongList.mRelSleepTimer
							.setVisibility(RelativeLayout.GONE);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// v is the clicked view, captured by the runnable; shareTheApp takes
							// its context from it.
							shareTheApp(v);
						}
					}, 200);
				}

			});

			// Album art: acts only when MainActivity.isOnline() reports a connection; otherwise it
			// only shows a toast.
			albumArtUpdaterImage.setOnClickListener(new View.OnClickListener() {

				

				@Override
				public void onClick(View v) {
					Boolean network = MainActivity.isOnline();
					if (network) {
                        mThemeIndicator.setVisibility(ImageView.GONE);
                        mLeftPanelRightShadow.setVisibility(ImageView.GONE);
                        mRingtoneMakerIndicator
                                .setVisibility(ImageView.GONE);
                        mSettingsIndicator.setVisibility(ImageView.GONE);
                        mSleepIndicator.setVisibility(ImageView.GONE);
							MainActivity.settingsClicked = 0;
							MainActivity.sleepTimerClicked = 0;
							MainActivity.ringtoneMakerClicked = 0;
							MainActivity.themeClicked = 0;

							FragmentSongList.mAddSongsToPlaylist.setVisibility(ImageButton.GONE);

								// On page 0 the flag, layout and indicator are set at once. The
								// else branch sets the same state but defers the page switch.
								if (MainActivity.mContainer.getCurrentItem() == 0) {
									
									MainActivity.albumArtClicked = 1;
									FragmentSongList fragmentSongList = new FragmentSongList();
									fragmentSongList.showAlbumArtLayout();

									mAlbumartIndicator
											.setVisibility(ImageView.VISIBLE);
								} else {

									// When off page 0, the flag and album art layout are set at
									// once, but the page switch and hiding mFastScroller happen 200
									// ms later.
									MainActivity.albumArtClicked = 1;
									Handler handler = new Handler();
									handler.postDelayed(() -> {
										MainActivity.mContainer.setCurrentItem(0);
										FragmentSongList.mFastScroller.setVisibility(ImageButton.GONE);
									}, 200);
									FragmentSongList fragmentSongList = new FragmentSongList();
									fragmentSongList.showAlbumArtLayout();
									mAlbumartIndicator
											.setVisibility(ImageView.VISIBLE);
								}
							
						}else {
						// Same toast styling as rate, but letter spacing is applied only on API 21
						// and above. A ClassCastException from the casts is swallowed and no toast
						// appears.
						try {
                            Toast toast = Toast.makeText(context,
                                    "This feature requires internet connection", Toast.LENGTH_SHORT);
                            LinearLayout toastLayout = (LinearLayout) toast.getView();
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                toastTV.setLetterSpacing(0.1f);
                            }
                            toast.show();
                        }catch (ClassCastException cce){

                        }catch (NoSuchMethodError nSME){

                        }
					}
				}
			});

			// Settings: follows the sleep timer pattern, with settingsClicked and showSettings().
			settingsImage.setOnClickListener(new View.OnClickListener() {

				

				@Override
				public void onClick(View v) {

                        mRingtoneMakerIndicator
                                .setVisibility(ImageView.GONE);
                mLeftPanelRightShadow.setVisibility(ImageView.GONE);
                        mSleepIndicator.setVisibility(ImageView.GONE);
                        mThemeIndicator.setVisibility(ImageView.GONE);
                        mAlbumartIndicator.setVisibility(ImageView.GONE);
						FragmentSongList.mAddSongsToPlaylist.setVisibility(ImageButton.GONE);
						MainActivity.sleepTimerClicked = 0;
                        MainActivity.albumArtClicked = 0;
                        MainActivity.ringtoneMakerClicked = 0;
                        MainActivity.themeClicked = 0;

                        if (MainActivity.mContainer.getCurrentItem() == 0) {
							MainActivity.settingsClicked = 1;

								FragmentSongList.showSettings();
								mSettingsIndicator
										.setVisibility(ImageView.VISIBLE);
                    } else {
                        MainActivity.mContainer.setCurrentItem(0);

							MainActivity.settingsClicked = 1;

								FragmentSongList.showSettings();
								mSettingsIndicator
										.setVisibility(ImageView.VISIBLE);


					}
				}
			});

			// Theme: same pattern, except the else branch sets themeClicked before switching the
			// pager to page 0, while the other handlers switch the page first.
			theme.setOnClickListener(new View.OnClickListener() {

				

				@Override
				public void onClick(View v) {
                        mRingtoneMakerIndicator
                                .setVisibility(ImageView.GONE);
                mLeftPanelRightShadow.setVisibility(ImageView.GONE);

                        mSleepIndicator.setVisibility(ImageView.GONE);
                        mAlbumartIndicator.setVisibility(ImageView.GONE);
                        mSettingsIndicator.setVisibility(ImageView.GONE);
						FragmentSongList.mAddSongsToPlaylist.setVisibility(ImageButton.GONE);
						MainActivity.sleepTimerClicked = 0;
                        MainActivity.albumArtClicked = 0;
                        MainActivity.ringtoneMakerClicked = 0;
                        MainActivity.settingsClicked = 0;

                        if (MainActivity.mContainer.getCurrentItem() == 0) {
							MainActivity.themeClicked = 1;

								FragmentSongList.showTheme();
								mThemeIndicator.setVisibility(ImageView.VISIBLE);

                    } else {
                        MainActivity.themeClicked = 1;

                        MainActivity.mContainer.setCurrentItem(0);

								FragmentSongList.showTheme();
								mThemeIndicator.setVisibility(ImageView.VISIBLE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a text/plain ACTION_SEND intent whose text is the HTTP store URL for this package,
	 * and offers it through a chooser titled "Share via". The method is static, so it takes its
	 * context from v; if no activity can take the chooser, it shows a toast through mContext,
	 * styled like the others, with both cast and API failures swallowed.
	 */
	protected static void shareTheApp(View v) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "http://play.google.com/store/apps/details?id="
				+ v.getContext().getPackageName();
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		try {
			v.getContext().startActivity(
					Intent.createChooser(sharingIntent, "Share via"));
		} catch (android.content.ActivityNotFoundException ex) {
            try {
                Toast toast = Toast.makeText(mContext,
                        "There is no email client installed.", Toast.LENGTH_SHORT);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toastTV.setLetterSpacing(0.1f);
                }
                toast.show();
            }catch (ClassCastException cce){

            }catch (NoSuchMethodError nSME){

            }
		}

	}

	/**
	 * Reuses the album art icon's LayoutParams object for all eight icons, so they share one
	 * instance and all must sit in a LinearLayout for the cast to hold. A positive left margin
	 * paired with an equal negative right margin moves each icon right without taking up extra
	 * width. Example: scrWidth 1080 and lp.width 120 give 1080/4 - 60 = 210 on the left and -210
	 * on the right. lp.width is a pixel size only when the layout gives a fixed width.
	 */
	public void setRightMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) albumArtUpdaterImage
				.getLayoutParams();
		int imageWidth = lp.width;
		lp.setMargins(scrWidth / 4 - (imageWidth / 2), 0,
				-(scrWidth / 4 - (imageWidth / 2)), 0);
		albumArtUpdaterImage.setLayoutParams(lp);
		sendLoveImage.setLayoutParams(lp);
		shareImage.setLayoutParams(lp);
		settingsImage.setLayoutParams(lp);
		ringtoneMakerImage.setLayoutParams(lp);
		sleepTimerImage.setLayoutParams(lp);
		exitImage.setLayoutParams(lp);
		theme.setLayoutParams(lp);
	}

	/**
	 * Same as setRightMargin but with an eighth of the screen width, so icons sit closer to the
	 * left edge. Example: 1080/8 - 60 = 75 on the left and -75 on the right. Any exception,
	 * including a failed cast, is printed and the margins stay unchanged.
	 */
	public void setRightMarginSelected() {
		try {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) albumArtUpdaterImage
					.getLayoutParams();
			int imageWidth = lp.width;
			lp.setMargins(scrWidth / 8 - (imageWidth / 2), 0,
					-(scrWidth / 8 - (imageWidth / 2)), 0);
			albumArtUpdaterImage.setLayoutParams(lp);
			sendLoveImage.setLayoutParams(lp);
			shareImage.setLayoutParams(lp);
			settingsImage.setLayoutParams(lp);
			sleepTimerImage.setLayoutParams(lp);
			ringtoneMakerImage.setLayoutParams(lp);
			exitImage.setLayoutParams(lp);
			theme.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an attached activity, because getActivity() is dereferenced directly. Display.getSize
	 * reports the size available to the app, which can exclude system decorations such as the
	 * navigation bar, and only its width is kept.
	 */
	private void getScreenDim() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		scrWidth = size.x;
	}

}
