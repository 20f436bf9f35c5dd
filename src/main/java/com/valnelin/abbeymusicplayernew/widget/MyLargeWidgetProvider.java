/*
 * Widget provider whose update callback records the hosting context in the inherited static field
 * and starts an AsyncTaskUpdateWidget for every widget id it receives.
 */
package com.valnelin.abbeymusicplayernew.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;

/**
 * Custom app widget provider class.
 *
 */
public class MyLargeWidgetProvider extends MyWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        MyLargeWidgetProvider.context = context;
        Log.d("onUpdate", "called");

        new AsyncTaskUpdateWidget(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute();

    }


}
