/*
 * Stand-in for the device's storage, media store and media player, on the test class path only:
 * puts a folder of music on the (temporary) external storage, registers MediaStoreProvider on the
 * "media" authority over it (in place of Robolectric's own media provider), and makes
 * ShadowMediaPlayer report each file's real length, read with mp3agic.
 */
package com.valnelin.abbeymusicplayernew.host;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mpatric.mp3agic.Mp3File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AppHost {

    /** The sample music kept as test data, relative to the project folder (the working dir). */
    public static final String SAMPLE_MUSIC = "src/test/resources/music";

    /**
     * AsyncTasks run on real background threads one after another, as execute() runs them on a
     * device; settle() waits for them.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private static final AtomicInteger pending = new AtomicInteger();
    private static boolean active;
    /** The app's static fields with the values a new process gives them. */
    private static final Map<Field, Object> initial = new HashMap<>();

    /**
     * Copies musicFolder (with its subfolders) to the external storage's Music folder, registers
     * the media store over it and gives MediaPlayer the files' lengths. Returns the copied folder.
     */
    public static File install(File musicFolder) throws Exception {
        newProcess();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        Path from = musicFolder.toPath();
        try (Stream<Path> walk = Files.walk(from)) {
            List<Path> paths = walk.sorted().collect(Collectors.toList());
            for (Path p : paths) {
                Path to = music.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
        // Screen frames come only as time passes (settle lets one frame pass), so an endless
        // animation such as the spinning disc does not run the clock on by itself.
        ShadowChoreographer.setPaused(true);
        ShadowPausedAsyncTask.overrideExecutor(AppHost::execute);
        return music;
    }

    private static synchronized void execute(Runnable task) {
        pending.incrementAndGet();
        queue.add(task);
        if (!active) {
            runNext();
        }
    }

    private static synchronized void runNext() {
        final Runnable task = queue.poll();
        active = task != null;
        if (active) {
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                    runNext();
                }
            });
        }
    }

    /**
     * Stand-in for a new start of the app's process: every static field of the app's classes
     * gets back the value its class gave it (an empty collection for a collection), no service
     * runs and the main looper holds no message of the old process. Files, preferences and
     * databases stay.
     */
    public static void newProcess() throws Exception {
        if (initial.isEmpty()) {
            Path classes = java.nio.file.Paths.get(AppHost.class.getResource("/com/valnelin/abbeymusicplayernew/MainActivity.class").toURI()).getParent();
            try (Stream<Path> walk = Files.walk(classes)) {
                for (Path p : walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                    String name = "com.valnelin.abbeymusicplayernew." + classes.relativize(p).toString()
                            .replace(".class", "").replace(File.separatorChar, '.');
                    if (name.endsWith(".R") || name.contains(".R$") || name.contains(".host.")) {
                        continue;
                    }
                    for (Field f : Class.forName(name, true, AppHost.class.getClassLoader()).getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                            f.setAccessible(true);
                            initial.put(f, f.get(null));
                        }
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : initial.entrySet()) {
            Object value = e.getValue();
            boolean collection = value instanceof Collection || value instanceof Map;
            e.getKey().set(null, collection ? value.getClass().getDeclaredConstructor().newInstance() : value);
        }
        ShadowServiceHost.reset();
        // The screen's frames go on; every other handler drops the old process's messages.
        HashSet<Handler> handlers = new HashSet<>();
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getTarget() != null && !m.getTarget().getClass().getName().startsWith("android.view.Choreographer")) {
                handlers.add(m.getTarget());
            }
        }
        for (Handler handler : handlers) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lets the app finish what it started: waits for the background tasks and lets 20 ms of
     * the main looper pass (one screen frame), until no background task or service start is left.
     * A task's result can reach the main looper only at the end of that frame, so a round that
     * had work is followed by one more frame, in which the screen shows the result.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = ShadowLooper.shadowMainLooper();
        boolean busy;
        do {
            busy = pending.get() > 0 || ShadowServiceHost.waiting > 0;
            while (pending.get() > 0) {
                Thread.sleep(5);
            }
            main.idleFor(java.time.Duration.ofMillis(20));
        } while (busy || pending.get() > 0 || ShadowServiceHost.waiting > 0);
        // Two more frames, so that views the last step changed are laid out.
        main.idleFor(java.time.Duration.ofMillis(40));
    }

    /**
     * Length of the file a MediaPlayer is given (a path, a file:// URI or a media store URI);
     * null, so that setDataSource fails as on a device, when it is not a readable mp3.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            String path = ReflectionHelpers.getField(source, "dataSource");
            Uri uri = Uri.parse(path);
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else if ("content".equals(uri.getScheme())) {
                try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(uri, new String[]{"_data"}, null, null, null)) {
                    c.moveToFirst();
                    path = c.getString(0);
                }
            }
            return new ShadowMediaPlayer.MediaInfo((int) new Mp3File(path).getLengthInMilliseconds(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
