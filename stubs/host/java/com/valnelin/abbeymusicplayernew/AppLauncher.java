/*
 * Stand-in for launching the app on a device, on the test class path only: installs the host's
 * stand-ins (AppHost) over a music folder and the web services (WebServices), starts
 * MainActivity under Robolectric, prints the view tree and writes target/app-screen.png. Not a
 * test (surefire's default includes skip it).
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dmusic.dir=FOLDER].
 * Tests reuse start() and screenshot().
 */
package com.valnelin.abbeymusicplayernew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valnelin.abbeymusicplayernew.host.AppHost;
import com.valnelin.abbeymusicplayernew.host.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /** Installs the stand-ins over the music folder, starts MainActivity and idles the main looper. */
    public static MainActivity start(File music) throws Exception {
        AppHost.install(music);
        WebServices.install(new File(WebServices.SAMPLE_DATA));
        return open();
    }

    private static ActivityController<MainActivity> running;

    private static MainActivity open() throws Exception {
        running = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.settle();
        return running.get();
    }

    /** Starts the app again in a new process over the same storage, as a user's next start. */
    public static MainActivity restart() throws Exception {
        running.pause().stop().destroy();
        AppHost.newProcess();
        return open();
    }

    /** Draws the activity's window into target/NAME (PNG) and returns that file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", name);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /** Starts the app over -Dmusic.dir (default: the sample music), prints its views, saves the screen. */
    @Test
    public void launch() throws Exception {
        MainActivity activity = start(new File(System.getProperty("music.dir", AppHost.SAMPLE_MUSIC)));
        dump(activity.getWindow().getDecorView(), "");
        System.out.println("Screenshot: " + screenshot(activity, "app-screen.png").getAbsolutePath());
    }

    /** Prints the shown views: class, id name and size, indented by depth. */
    static void dump(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The resource name of a view's id, or the number when it has none. */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
