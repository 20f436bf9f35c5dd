/*
 * A small stand-in written for this project for the verticalviewpager library
 * (me.kaelaela.verticalviewpager), with only the members the app calls.
 */
package me.kaelaela.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that pages vertically: pages are laid out one below the other and touch events
 * reach ViewPager with X and Y swapped, so an up or down swipe turns the page.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal scroll and moves the page by the same fraction vertically.
                page.setTranslationX(-position * page.getWidth());
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    /**
     * Swaps the event's X and Y, scaled to the view's size; applying it twice restores the event.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = Math.max(1, getWidth());
        float height = Math.max(1, getHeight());
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    /**
     * Lets a child under the touch that can still scroll vertically (a list) keep the drag. ViewPager
     * passes the swapped coordinates, so they are swapped back first.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        float width = Math.max(1, getWidth());
        float height = Math.max(1, getHeight());
        return childScrollsVertically(v, checkV, dx, (int) (y / height * width), (int) (x / width * height));
    }

    private static boolean childScrollsVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int cx = x + v.getScrollX();
            int cy = y + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()
                        && childScrollsVertically(child, true, dy, cx - child.getLeft(), cy - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }
}
