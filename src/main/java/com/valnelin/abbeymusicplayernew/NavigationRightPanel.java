/*
 * Builds a two-page side panel whose pager switches between a mood page and a time page, either by
 * swiping or by tapping the two tab labels. onCreateView inflates the layout, then initilizeViews
 * wires the pager, tab clicks, page-change highlighting and theme background. setRightMargin then
 * offsets the category strip by an eighth of the screen width. The activity is kept in the static
 * mContext during onCreate for theme lookups, and the panel root is published through the static
 * mRelRightPanel.
 */
package com.valnelin.abbeymusicplayernew;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
    Hosts the navigation panel with its time and mood tabs
    The pager holds the mood fragment (NavgationFragmentMood) at page 0 and the time fragment
    (NavigationFragmentTime) at page 1; it opens on the time page
 */

public class NavigationRightPanel extends Fragment {

    /**
     * Set in onCreate and used to load theme drawables and colours; being static, it is shared by
     * all instances and holds the activity of the last one created.
     */
    static Context mContext;
    View layout;
    private ViewPager mViewPager;
    private TextView mTimePanel, mMoodPanel;
    public static RelativeLayout mRelRightPanel;
    /**
     * Screen width in pixels, filled by getScreenDim and read only by setRightMargin.
     */
    int scrWidth;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mContext = getActivity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the field before the helpers run, because setRightMargin looks up the category
        // layout through it.
        layout = inflater.inflate(R.layout.fragment_right_panel, container, false);
        initilizeViews(layout);
        setRightMargin();
        return layout;
    }

    private void initilizeViews(View layout) {
        // Any exception here is printed and swallowed, so a missing view leaves later fields null
        // while onCreateView still returns the layout.
        try {
            mViewPager = (ViewPager) layout.findViewById(R.id.panel_pager);
            mTimePanel = (TextView) layout.findViewById(R.id.time_paneltext);
            mMoodPanel = (TextView) layout.findViewById(R.id.mood_paneltext);
            mRelRightPanel = (RelativeLayout) layout.findViewById(R.id.right_panel);
            FragmentManager fragmentManager = getChildFragmentManager();
            // The pages are nested in this fragment, so the adapter uses its child manager.
            mViewPager.setAdapter(new MyAdapter(fragmentManager));
            // The page-change listener is attached only afterwards in setOnClickListener, so this
            // initial selection does not pass through onPageSelected.
            mViewPager.setCurrentItem(1);
            setOnClickListener();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setOnClickListener() {
        try {
            mTimePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(1);
                }
            });
            mMoodPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(0);
                }
            });
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // setting the border background to active tab
                    if (position == 0) {
                        // Only positions 0 and 1 change the highlight, matching the adapter's two
                        // pages.
                        mMoodPanel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_panel));
                        mTimePanel.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    } else if (position == 1) {
                        mTimePanel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges_panel));
                        mMoodPanel.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The theme name is compared ignoring case; gradient themes set a drawable, solid
            // themes a colour, and an unrecognised name keeps the layout's own background.
            if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen"))
                mRelRightPanel.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_green_blue));
            else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple"))
                mRelRightPanel.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_blue_purple));
            else if (MainActivity.currentTheme.equalsIgnoreCase("blue"))
                mRelRightPanel.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_theme));
            else if (MainActivity.currentTheme.equalsIgnoreCase("green"))
                mRelRightPanel.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_theme));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void setRightMargin() {
        getScreenDim();
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.category_layout);
        // The cast assumes the category layout sits in a RelativeLayout; this method has no try
        // block, so an exception here propagates out of onCreateView.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // A negative left margin and an equal right margin shift the strip left by an eighth of
        // the width; for a width of 1080 px both are 135, and integer division turns a width of
        // 1000 into 125.
        lp.setMargins(-scrWidth  / 8, 0, scrWidth / 8, 0);
        linearLayout.setLayoutParams(lp);

    }

    private void getScreenDim()
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        scrWidth = size.x;
    }


    /**
     * Two pages: position 0 is the mood fragment and position 1 the time fragment, as the tabs
     * and onPageSelected expect.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child manager does not already hold
            // the page's fragment; any position other than 0 yields the time fragment, and an
            // exception leaves null to be returned.
            Fragment fragment = null;
            try {
                if (position == 0)
                    fragment = new NavgationFragmentMood();
                else
                    fragment = new NavigationFragmentTime();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are supplied, since the tab labels are separate TextViews wired in
            // setOnClickListener.
            return null;
        }
    }
}
