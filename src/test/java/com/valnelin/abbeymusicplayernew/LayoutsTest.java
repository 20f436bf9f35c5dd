/*
 * Inflates every layout listed in R.layout into a fresh FrameLayout of the started activity, so
 * theme attributes and custom view classes resolve as they do in the app.
 */
package com.valnelin.abbeymusicplayernew;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valnelin.abbeymusicplayernew.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

/** Every layout of the app inflates in the app's theme, with every view class found. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        MainActivity activity = AppLauncher.start(new File(AppHost.SAMPLE_MUSIC));
        LayoutInflater inflater = activity.getLayoutInflater();
        // Reflection reads each public static id field of R.layout; a layout that adds no child
        // fails with its field name as the message.
        for (Field layout : R.layout.class.getFields()) {
            FrameLayout parent = new FrameLayout(activity);
            inflater.inflate(layout.getInt(null), parent, true);
            assertTrue(layout.getName(), parent.getChildCount() > 0);
        }
    }
}
