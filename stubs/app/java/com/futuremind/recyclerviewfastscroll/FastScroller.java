/*
 * A small stand-in written for this project for the recyclerviewfastscroll library
 * (com.futuremind.recyclerviewfastscroll), with only the members the app calls.
 */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A handle drawn at the right edge of this view, placed beside (over the right side of) a
 * RecyclerView of the same height. The handle follows the list's scroll position; dragging it
 * scrolls the list to the matching item and shows a round bubble to its left with the adapter's
 * section title when the adapter is a SectionTitleProvider. Give the view room for the bubble
 * (about 72dp wide); touches left of the handle pass through to the list.
 */
public class FastScroller extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private RecyclerView recyclerView;
    private boolean dragging;
    /** Handle position while dragging, 0 (top) to 1 (bottom). */
    private float dragFraction;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(22 * dp);
    }

    /**
     * Ties the handle to the list: it is redrawn as the list scrolls and drags scroll the list.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    /** Scrolled part of the list, 0 to 1, or -1 when the list fits on screen. */
    private float scrollFraction() {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) return -1;
        return Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null) return;
        float fraction = dragging ? dragFraction : scrollFraction();
        if (fraction < 0) return;
        float handleHeight = 48 * dp;
        float top = fraction * (getHeight() - handleHeight);
        paint.setColor(dragging ? Color.GRAY : Color.LTGRAY);
        canvas.drawRoundRect(new RectF(getWidth() - 8 * dp, top, getWidth() - 2 * dp, top + handleHeight), 3 * dp, 3 * dp, paint);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (dragging && adapter instanceof SectionTitleProvider && adapter.getItemCount() > 0) {
            String title = ((SectionTitleProvider) adapter).getSectionTitle(positionAt(dragFraction, adapter.getItemCount()));
            float radius = 26 * dp;
            float cx = getWidth() - 16 * dp - radius;
            float cy = Math.max(radius, Math.min(getHeight() - radius, top + handleHeight / 2));
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(title == null ? "" : title, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private static int positionAt(float fraction, int count) {
        return Math.round(fraction * (count - 1));
    }

    /**
     * A press on the handle strip (the right 40dp) starts a drag; moves scroll the list to the
     * item at the same fraction of its length.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (recyclerView == null || recyclerView.getAdapter() == null || scrollFraction() < 0
                    || event.getX() < getWidth() - 40 * dp) return false;
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!dragging) return false;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float handleHeight = 48 * dp;
            dragFraction = Math.max(0f, Math.min(1f, (event.getY() - handleHeight / 2) / (getHeight() - handleHeight)));
            int position = positionAt(dragFraction, recyclerView.getAdapter().getItemCount());
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        invalidate();
        return true;
    }
}
