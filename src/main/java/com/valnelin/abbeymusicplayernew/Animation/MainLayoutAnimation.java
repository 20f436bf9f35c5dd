/*
 * Slides a view sideways inside a RelativeLayout by moving its left and right margins in opposite
 * directions, from a starting offset toward a target margin. The start is read once, as the
 * absolute left margin, when the animation is built. Each frame writes the new margins back
 * through setLayoutParams so the layout is redone.
 */
package com.valnelin.abbeymusicplayernew.Animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class MainLayoutAnimation extends Animation {
    private View mView;

    private int margin;

    /**
     * The sign is dropped, so a view parked at a left margin of -200 starts from 200.
     */
    private int mStartMargin;
    /**
     * 0 pushes the view right (positive left margin); any other value mirrors the motion to the
     * left.
     */
    int direction;
    boolean open;

    public MainLayoutAnimation(View view, int margin, int direction , boolean open) {

        mView = view;
        this.margin = margin;
        this.direction = direction;
        this.open = open;
        mStartMargin = Math.abs(((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin);

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.getLayoutParams();


        if(direction == 0) {
            if(open) {
                // Linear interpolation: with start 0, margin 300 and interpolatedTime 0.5,
                // leftMargin is 150 and rightMargin -150, so the view shifts without changing
                // width.
                params.leftMargin = mStartMargin + (int) ((margin - mStartMargin) * interpolatedTime);
                params.rightMargin = -mStartMargin + (int) ((margin - mStartMargin) * interpolatedTime * -1);
            }else{
                int currentMargin = mStartMargin + (int) ((margin - mStartMargin) * interpolatedTime);
                params.leftMargin = currentMargin;
                params.rightMargin = -currentMargin;
            }
        }else{
            if(open) {
                // Mirror of the direction-0 case: the same example gives leftMargin -150 and
                // rightMargin 150.
                params.leftMargin = -mStartMargin + (int) ((margin - mStartMargin) * interpolatedTime * -1);
                params.rightMargin = mStartMargin + (int) ((margin - mStartMargin) * interpolatedTime);
            }else{
                int currentMargin = mStartMargin + (int) ((margin - mStartMargin) * interpolatedTime);
                params.leftMargin = -currentMargin;
                params.rightMargin = currentMargin;
            }
        }


        mView.setLayoutParams(params);

    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
