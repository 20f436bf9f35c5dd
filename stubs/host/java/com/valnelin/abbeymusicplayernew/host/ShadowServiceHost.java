/*
 * Keeps one created controller per service class name in static maps and counters, shared by all
 * contexts until reset() clears them between tests.
 */
package com.valnelin.abbeymusicplayernew.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's service manager. Robolectric only records started services; this
 * shadow also runs them as a device would: the intent is resolved against the manifest, the
 * service is created once, and each start is delivered to onStartCommand on the main looper.
 * stopService destroys it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceHost extends ShadowContextImpl {

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId;
    /** Starts posted and not yet delivered. */
    static int waiting;

    @Implementation
    @Override
    protected ComponentName startService(final Intent intent) {
        ComponentName recorded = super.startService(intent);
        final ComponentName component = resolve(intent);
        if (component != null) {
            waiting++;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    waiting--;
                    // A single start id counter is shared by every service and only grows until
                    // reset(), whereas on a device each service numbers its own starts from 1.
                    controller(component).withIntent(intent).startCommand(0, ++startId);
                }
            });
        }
        return recorded != null ? recorded : component;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        super.stopService(intent);
        ComponentName component = resolve(intent);
        ServiceController<? extends Service> controller =
                component == null ? null : running.remove(component.getClassName());
        if (controller != null) {
            controller.destroy();
        }
        return controller != null;
    }

    /** The running instance of a service class, or null when it is not running. */
    public static Service get(Class<? extends Service> serviceClass) {
        ServiceController<? extends Service> controller = running.get(serviceClass.getName());
        return controller == null ? null : controller.get();
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> controller(ComponentName component) {
        ServiceController<? extends Service> controller = running.get(component.getClassName());
        if (controller == null) {
            try {
                Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(component.getClassName());
                controller = Robolectric.buildService(serviceClass).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(component.getClassName(), controller);
        }
        return controller;
    }

    private static ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    @Resetter
    public static void reset() {
        running.clear();
        startId = 0;
        waiting = 0;
    }
}
