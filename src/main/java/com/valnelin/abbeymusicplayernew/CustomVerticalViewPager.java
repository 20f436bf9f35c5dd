/*
 * A vertical pager that splits each touch gesture between page scrolling and dragging a left or
 * right side panel. Both touch entry points pass events to the base pager only when all seven
 * MainActivity overlay flags are zero and IsSwipeAllowed agrees; in every other case they return
 * false. IsSwipeAllowed records the down point and picks a panel from the open-panel flags or the
 * touched screen half. On horizontal moves it sends widths to MainActivity's
 * swipeLeftPanel/swipeRightPanel, and on release it settles the panel against half and a quarter
 * of the screen width.
 */
package com.valnelin.abbeymusicplayernew;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.kaelaela.verticalviewpager.VerticalViewPager;

public class CustomVerticalViewPager extends VerticalViewPager {

    Context context;
    /**
     * These two flags say which panel the current gesture is pulling. ACTION_DOWN sets them;
     * ACTION_UP clears them, and so does a drag that moves an open panel further out.
     */
    boolean startPullPanelLeft = false;
    boolean startPullPanelRight = false;
    /**
     * Records whether each panel is open. The release logic and the public setters write them, and
     * the next ACTION_DOWN reads them.
     */
    boolean leftPanelOut = false;
    boolean rightPanelOut = false;
    private float initialYValue;
    private float initialXValue;
    /**
     * The last width in pixels passed to a swipe call. It is reset to 0 on release, so a gesture
     * with no horizontal move settles as 0.
     */
    private int panelWidth;
    /**
     * The display width in pixels, read once in the constructor. Every threshold is half or a
     * quarter of it.
     */
    private int scrWidth;
    boolean verticalSwipe = false;
    boolean horizontalSwipe = false;


    public enum Direction {
        vertical, horizontal, none
    }


    /**
     * Locks the gesture's axis: once it is horizontal, later moves that are mostly vertical do not
     * switch it to vertical. Only ACTION_UP resets it to none.
     */
    private Direction direction;

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        direction = Direction.none;
        // getScreenDim casts the context to MainActivity, so this view must be inflated inside a
        // MainActivity.
        scrWidth = getScreenDim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While any overlay flag is non-zero, the event is not handled and the pager does not
        // scroll.
        if (MainActivity.sleepTimerClicked == 0 && MainActivity.settingsClicked == 0 &&
                MainActivity.albumArtClicked == 0 && MainActivity.ringtoneMakerClicked == 0 && MainActivity.equilizerClicked == 0
                && MainActivity.lyricsClicked == 0
                && MainActivity.themeClicked == 0) {




            // IsSwipeAllowed returns false only for a drag move whose horizontal distance exceeds
            // its vertical distance, so the pager never scrolls on panel drags.
            if (IsSwipeAllowed(ev)) {
                return super.onTouchEvent(ev);
            }

        }

        return false;
    }
    /**
     * Loads the slide-down and slide-up animations. Slide-down gets an accelerate/decelerate
     * interpolator and a listener that sets onAnimate to 1 while it runs and back to 0 when it
     * ends.
     */
    public void animateHideFloats(){
        try{

            // A one-element array lets the anonymous listener write to a local that must be
            // effectively final.
            final int[] onAnimate = {0};
            Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_button);
            Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_button);


            if ( onAnimate[0] == 0) {
                slideDown.setInterpolator(new AccelerateDecelerateInterpolator());

                slideDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onAnimate[0] = 1;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onAnimate[0] = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (MainActivity.sleepTimerClicked == 0 && MainActivity.settingsClicked == 0 &&
                MainActivity.albumArtClicked == 0 && MainActivity.ringtoneMakerClicked == 0 && MainActivity.equilizerClicked == 0
                && MainActivity.lyricsClicked == 0 && MainActivity.themeClicked == 0) {

            if (IsSwipeAllowed(ev)) {
                // When allowed, the base pager decides whether to take the gesture from its
                // children.
                return super.onInterceptTouchEvent(ev);
            }
        }


        return false;
    }


    /**
     * Returns whether the base pager may see the event. It also drives the side panels as a side
     * effect, so it must receive DOWN, MOVE and UP in order.
     */
    private boolean IsSwipeAllowed(MotionEvent ev) {


        // Down and move events feed panel dragging only while FragmentSongList.mDragPanel is set.
        // Otherwise they fall through to the release check and return true.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && FragmentSongList.mDragPanel) {


            if ((!leftPanelOut) && (!rightPanelOut) && (MainActivity.mContainer.getCurrentItem() == 0)) {

                animateHideFloats();

            }


            // Raw screen coordinates keep the drag offsets independent of where this view sits.
            initialXValue = ev.getRawX();
            initialYValue = ev.getRawY();


            // If a panel is already open, the gesture pulls that panel, with left taking priority.
            // If neither is open, the touched half decides: with scrWidth 1080, x=700 is at least
            // 540 and pulls right, and x=300 pulls left. x=540 goes right because that test runs
            // first.
            if (checkPanelOut()) {
                if (leftPanelOut) {
                    startPullPanelLeft = leftPanelOut;
                } else if (rightPanelOut) {
                    startPullPanelRight = rightPanelOut;
                }

            } else {

                if (initialXValue >= scrWidth / 2) {
                    startPullPanelRight = true;
                } else if (initialXValue <= scrWidth / 2) {
                    startPullPanelLeft = true;
                }

            }

            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && FragmentSongList.mDragPanel) {

            // Any drag move hides the list tutorial, the fast scroller and the shuffle control.
            FragmentSongList.mTutorialListSwipe.setVisibility(View.GONE);
            FragmentSongList.mFastScroller.setVisibility(View.GONE);
            FragmentSongList.mShuffle.setVisibility(View.GONE);


            try {
                float diffx = ev.getRawX() - initialXValue;


                // The move counts as horizontal when |dx| > |dy|. For example, dx=-120 and dy=40
                // is horizontal.
                if(Math.abs(diffx)> Math.abs(ev.getRawY()-initialYValue)){


                    direction = Direction.horizontal;

                    if (startPullPanelLeft) {


                        if (!leftPanelOut) {
                            // A closed left panel follows the finger directly. Dragging 300 px
                            // right gives width 300; a leftward drag gives a negative width.
                            panelWidth = (int) (diffx);
                            ((MainActivity) context).swipeLeftPanel(panelWidth);
                        } else {
                            if (diffx < 0) {
                                // An open left panel pushed back shrinks from half the screen.
                                // With scrWidth 1080 and dx=-200, the width is 540-200=340. A
                                // rightward drag instead stops pulling for the rest of the
                                // gesture.
                                panelWidth = (scrWidth / 2) - (int) (Math.abs(diffx));
                                ((MainActivity) context).swipeLeftPanel(panelWidth);
                            } else {
                                startPullPanelLeft = false;
                            }

                        }
                    } else if (startPullPanelRight) {

                        if (!rightPanelOut) {
                            // The right panel widens as the finger moves left, so its width is the
                            // negated dx.
                            panelWidth = (int) (-diffx);
                            ((MainActivity) context).swipeRightPanel(panelWidth);
                        } else {

                            if (diffx > 0) {
                                panelWidth = (scrWidth / 2) - (int) (Math.abs(diffx));
                                ((MainActivity) context).swipeRightPanel(panelWidth);
                            } else {
                                startPullPanelRight = false;
                            }
                        }

                    }

                    // Returning false keeps horizontal drags away from the pager.
                    return false;
                }else if(!direction.equals(Direction.horizontal)) {

                    if (MainActivity.mContainer.getCurrentItem() == 0) {
                        FragmentSongList.mTutorialSwipeUpDown.setVisibility(View.GONE);
                    } else {
                        FragmentPlayerPage.mTutorialPlayer.setVisibility(View.GONE);
                    }

                    direction = Direction.vertical;
                    verticalSwipe = true;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }





        }

        // Release runs whatever mDragPanel is, and settles the pulled panel. With scrWidth 1080, a
        // width of 600 (≥540) marks the panel out with no animation. A width of 200 (≤270) clears
        // the local flag, passes true to MainActivity's setter and animates. A width of 400 sets
        // the local flag, passes false and animates.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            direction = Direction.none;


            if (startPullPanelLeft) {

                if (panelWidth >= scrWidth / 2) {
                    leftPanelOut = true;
                    ((MainActivity) context).setLeftPanelOut(true);
                } else if (panelWidth <= scrWidth / 4) {

                    leftPanelOut = false;

                    ((MainActivity) context).setLeftPanelOut(true);
                    ((MainActivity) context).animateLeftPanel();

                } else if ((panelWidth >= scrWidth / 4) && (panelWidth < scrWidth / 2)) {

                    leftPanelOut = true;
                    ((MainActivity) context).setLeftPanelOut(false);
                    ((MainActivity) context).animateLeftPanel();
                }


                // Resetting here makes the next gesture start from zero width.
                panelWidth = 0;
                startPullPanelLeft = false;

            } else if (startPullPanelRight) {
                if (panelWidth >= scrWidth / 2) {

                    rightPanelOut = true;
                    ((MainActivity) context).setRightPanelOut(true);
                } else if (panelWidth <= scrWidth / 4) {

                    rightPanelOut = false;
                    ((MainActivity) context).setRightPanelOut(true);
                    ((MainActivity) context).animateRightPanel();

                } else if ((panelWidth >= scrWidth / 4) && (panelWidth < scrWidth / 2)) {

                    rightPanelOut = true;
                    ((MainActivity) context).setRightPanelOut(false);
                    ((MainActivity) context).animateRightPanel();

                }


                panelWidth = 0;
                startPullPanelRight = false;

            }
            verticalSwipe = false;
            horizontalSwipe = false;
        }
        return true;
    }


    /**
     * True when either panel is recorded as open.
     */
    private boolean checkPanelOut() {

        boolean checkPanelOut = false;

        if (leftPanelOut || rightPanelOut) {
            checkPanelOut = true;
        }
        return checkPanelOut;
    }

    private int getScreenDim() {
        //Actually gets screen dimension
        Display display = ((MainActivity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Only the width is returned; the height is not used.
        return size.x;
    }

    /**
     * Keeps this view's record in step when a panel opens or closes by other means. The next
     * ACTION_DOWN reads it to choose which panel to pull.
     */
    public void setLeftPanelOut(boolean isOut) {
        leftPanelOut = isOut;
    }

    public void setRightPanelOut(boolean isOut) {
        rightPanelOut = isOut;
    }
}
