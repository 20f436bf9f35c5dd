package com.valnelin.abbeymusicplayernew.Helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 *  SAF utilities for legacy devices
 */

public class FileUtil {

    /**
     * True only on Lollipop or later and only when the path lies under a secondary storage root.
     * Any exception gives false.
     */
    public static boolean isLollipopSdcard(final Context c, String f)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (FileUtil.isOnExtSdCard(new File(f), c))
                {
                    return true;

                }
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExtSdCardPaths(Context c)
    {
        // Derives removable volume roots from the app-specific directories. For example,
        // "/storage/XXXX-XXXX/Android/data/<pkg>/files/external" becomes "/storage/XXXX-XXXX".
        List<String> paths = new ArrayList<>();
        for (File file : c.getExternalFilesDirs("external")) {
            // Unavailable volumes appear as null entries. The primary volume is skipped by
            // comparing each entry with getExternalFilesDir.
            if (file != null && !file.equals(c.getExternalFilesDir("external")))
            {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index >= 0) {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        // The array is empty when no secondary volume is mounted.
        return paths.toArray(new String[paths.size()]);
    }
    /**
     * Check whether the given file lies on an external SD card.
     *
     * @param file the file.
     * @return True if the file is on an external SD card.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnExtSdCard(final File file, Context c)
    {return getExtSdCardFolder(c, file) != null; }

    /**
     * An existing path counts only if it is a directory. Otherwise it tries mkdirs, then SAF on an
     * external SD card. A null dir gives false.
     */
    public static boolean mkdir(final File dir, final Context context)
    {
        boolean res = false;
        if (dir != null)
        {
            if (dir.exists())
                res =  dir.isDirectory();

                // first try the normal way
            else if (dir.mkdirs())
                res =  true;
                // fall back to the Storage Access Framework
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if (isOnExtSdCard(dir, context))
                {
                    DocumentFile documentFile = getDocumentFile(context, dir, true);
                    res =  documentFile != null && documentFile.exists();
                }
            }
        }
        return res;
    }

    /**
     * Rename first. The source is deleted only after the copy reports success, because &&
     * short-circuits. Note that the other overload takes the context first.
     */
    public static boolean moveFile(@NonNull final File source, @NonNull final File target, Context context)
    {
        if (source.renameTo(target))
            return true;
        else return (copyFile(context, source, target) && deleteFile(context, source));
    }

    /**
     * Walks the persisted tree URI from the SD root one path segment at a time, creating missing
     * segments. Every segment but the last becomes a directory. The last becomes a directory if
     * isDirectory is set, or otherwise a file with MIME type "image". With no persisted URI the
     * result is null.
     */
    public static DocumentFile getDocumentFile(Context context, final File file, final boolean isDirectory)
    {
        String extSdCardFolder = getExtSdCardFolder(context, file);
        if(extSdCardFolder == null)
            return null;

        String baseFolder;
        try {
            // The +1 skips the separator after the root. For example, "/storage/X/Music/a.mp3"
            // under "/storage/X" gives "Music/a.mp3", which splits into ["Music", "a.mp3"].
            baseFolder = file.getCanonicalPath().substring(extSdCardFolder.length() + 1);
        } catch (IOException e) {
            return null;
        }
        Uri persistedUri = PreferenceUtil.getPersistedUri(context);
        DocumentFile res = null;
        if (persistedUri != null) {
            // start with root of SD card and then parse through document tree.
            res = DocumentFile.fromTreeUri(context, persistedUri);
            String[] parts = baseFolder.split("\\/");
            for (int i = 0; i < parts.length; i++) {
                DocumentFile nextDoc = res.findFile(parts[i]);
                if (nextDoc == null) {
                    try {
                        if ((i < parts.length - 1) || isDirectory)
                            nextDoc = res.createDirectory(parts[i]);
                        else
                            nextDoc = res.createFile("image", parts[i]);
                    } catch(SecurityException e) {
                        // Clearing the stored grant makes later calls return null until a new tree
                        // URI is persisted.
                        PreferenceUtil.setPersistedUri(context, null);
                        return null;
                    }
                }
                res = nextDoc;
                if (res == null) {
                    PreferenceUtil.setPersistedUri(context, null);
                    return null;
                }
            }
        }
        return res;
    }

    /**
     * Returns the first root that is a string prefix of the canonical path. Returns null when no
     * root matches or canonicalisation fails.
     */
    public static String getExtSdCardFolder(Context context, final File file)
    {
        String[] extSdPaths = getExtSdCardPaths(context);
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e)
        {
            return null;
        }
        return null;
    }

    /**
     * Opening for append creates a missing file without changing an existing one. The probe file
     * is deleted only if this call created it.
     */
    public static boolean isWritable(final File file) {
        boolean isExisting = file.exists();

        try {
            new FileOutputStream(file, true).close();
        }
        catch (IOException e) {

        }
        boolean result;
        try {
            result = file.canWrite();

            if (!isExisting) {
                file.delete();
            }
        }
        catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Delete a file. May be even on external SD card.
     *
     * @param file the file to be deleted.
     * @return True if successfully deleted.
     */
    public static boolean deleteFile(final Context context, final File file) {
        // First try the normal deletion.
        boolean fileDelete = file.delete();
        if (fileDelete)
            return true;

        // Try with Storage Access Framework.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This fallback is reached only when plain deletion failed. Before Lollipop, the
            // result just reports whether the file is gone.
            DocumentFile document = getDocumentFile(context, file, false);
            return document != null && document.delete();
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            try {
                // Check for the file.
                return !file.exists();
            } catch (Throwable e) {
                return false;
            }
        }
        return !file.exists();
    }

    /**
     * Deleting the {@code source} file and creating a new file {@code target}. Watch out! This may
     * silently fail.
     *
     * @param source the source file.
     * @param target the path to the target file.
     * @return True if the operation is successful.
     * @see #moveFile
     */
    public static boolean moveFile(final Context context, final File source, final File target) {
        // First try the normal rename.
        if (source.renameTo(target))
            return true;

        // The source must survive if the copy fails, so deletion happens only on success.
        boolean success = copyFile(context, source, target);
        if (success)
            success =  deleteFile(context, source);

        return success;
    }

    /**
     * Uses plain streams when the target is writable. Otherwise, on Lollipop or later, it writes
     * through the SAF document for the target.
     */
    @SuppressWarnings("resource")
    public static boolean copyFile( Context c, final File source, final File target)
    {
        // First try the normal way
        if (isWritable(target))
        {

            FileChannel inStream = null;
            FileChannel outStream = null;

            try {
                inStream = new FileInputStream(source).getChannel();
                outStream = new FileOutputStream(target).getChannel();
                // Copies the whole source, from offset 0 for its full size, in a single channel
                // transfer.
                inStream.transferTo(0, inStream.size(), outStream);
                return true;
            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            } finally {
                try {
                    if (inStream != null)
                        inStream.close();
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e) {

                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Storage Access Framework
                DocumentFile targetDocument =
                        getDocumentFile(c, target, false);
                if (targetDocument == null)
                    return false;

                OutputStream out = null;
                try {
                    out = c.getContentResolver().openOutputStream(
                            targetDocument.getUri());
                } catch (FileNotFoundException e) {

                    return false;
                }
                FileInputStream inStream = null;
                try {
                    inStream = new FileInputStream(source);
                } catch (FileNotFoundException e) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                    }
                    return false;
                }
                // Write to the SAF output stream.
                byte[] buffer = new byte[16384];
                int bytesRead;
                try {
                    while ((bytesRead = inStream.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    return true;
                } catch (IOException e) {


                } finally {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                    try {

                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * A missing path gives true. A non-directory or a non-empty directory gives false. A null
     * listing is treated as empty.
     */
    @SuppressLint("NewApi")
    public static boolean rmdir(final Context context, final File file) {
        if (!file.exists()) // nothing to do
            return true;
        if (!file.isDirectory()) // no directory
            return false;

        String[] fileList = file.list();

        // Delete only empty directories.
        if (fileList != null && fileList.length > 0)
            return false;

        if (!file.delete()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DocumentFile document = getDocumentFile(context, file, true);
                return document != null && document.delete();
            }

            // On KitKat this inserts a MediaStore row for the folder path and then deletes rows
            // matching that path. The result depends on whether the folder still exists
            // afterwards.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // Fallback to try to get a matching media URI to delete the folder. We create a
                // media URI for the folder, then delete the media URI of the folder.
                ContentResolver resolver = context.getApplicationContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                resolver.delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.Files.FileColumns.DATA + "=?",
                        new String[] { file.getAbsolutePath() });
            }

            return !file.exists();
        }
        return true;
    }

    /**
     * Test if folder is writable. In most cases the normal Java test is enough. I case that it is
     * not, the function tries to write a file using the Storage Access Framework, then deletes it.
     *
     * @param context the Context.
     * @param folder the folder to be tested.
     * @return True if the given folder is writable. False, otherwise.
     */
    public static boolean isWritableNormalOrSaf(final Context context, final File folder)
    {
        // Verify that this is a directory.
        if (!folder.exists() || !folder.isDirectory())
        {
            return false;
        }

        // Find a non-existing file in this directory.
        int i = 0;
        File file;
        do {
            String fileName = "AugendiagnoseDummyFile" + (++i);
            file = new File(folder, fileName);
        } while (file.exists());

        // First check the normal way using plain old Java.
        if (isWritable(file)) return true;

        // Through SAF this creates the probe file. Writability requires both the document's
        // canWrite and the file being visible through java.io.
        DocumentFile document = getDocumentFile(context, file, false);
        if (document == null)
        {
            return false;
        }
        boolean canWrite = document.canWrite() && file.exists();
        // Delete the created file.
        try {
            // Uses DocumentsContract.deleteDocument on KitKat or later and DocumentFile.delete
            // otherwise. Any failure here is ignored and leaves the probe file in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && document.exists()) {
                DocumentsContract.deleteDocument(context.getContentResolver(), document.getUri());
            } else if (document.exists())
            {
                document.delete();
            }
        } catch (Exception e) {
        }
        return canWrite;
    }
}
