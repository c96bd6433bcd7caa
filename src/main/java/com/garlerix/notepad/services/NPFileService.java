package com.garlerix.notepad.services;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files of the app on external storage: pictures in /nSnotePad/ (the backup folder) and
 * recordings in its Recordings folder.
 */
public class NPFileService {

    private static final String APP_DIR = "/nSnotePad/";
    private static final String REC_DIR = "Recordings";
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static Uri getUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    public static boolean isFileAvaliable(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * A new time-stamped file for the camera to write, or null for a type other than an image.
     */
    public static Uri getOutputMediaFileUri(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + getTimeStamp() + ".jpg"));
    }

    /**
     * The recordings folder, without a trailing separator.
     */
    public static String getPath() {
        return new File(Environment.getExternalStorageDirectory(), APP_DIR + REC_DIR).getPath();
    }

    public static boolean checkOutputDir() {
        File dir = new File(getPath());
        dir.mkdirs();
        return dir.exists();
    }

    /**
     * A new time-stamped name for an MPEG-4 recording.
     */
    public static String getNewRecFilename() {
        return "REC_" + getTimeStamp() + ".m4a";
    }

    private static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
    }
}
