/*
 * Stand-in for the device's toast views, on the test class path only: on a device an app whose
 * targetSdkVersion is below 30 gets a "text toast" whose getView() is the framework's
 * transient_notification layout (a LinearLayout with the message TextView as child 0).
 * Robolectric's ShadowToast leaves getView() null, so this shadow gives the toast that view.
 * Registered for every test in src/test/resources/robolectric.properties (shadows=...).
 */
package com.valnelin.abbeymusicplayernew.host;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowLegacyTextToast extends ShadowToast {

    /** Makes the toast as ShadowToast does and, below targetSdk 30, gives it the text toast view. */
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            toast.setView(ToastPresenter.getTextToastView(context, text));
        }
        return toast;
    }

    /** Same as makeText(Context, CharSequence, int) with the text of a string resource. */
    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
