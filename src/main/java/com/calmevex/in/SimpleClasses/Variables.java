package com.calmevex.in.SimpleClasses;

import android.os.Environment;

/**
 * Paths of the files that the video screens hand on to each other, all in one app folder.
 */
public class Variables {
    public static final String app_folder = Environment.getExternalStorageDirectory() + "/Calmevex/";
    // The recorded video that the sticker screen receives, and that an export replaces.
    public static final String outputfile2 = app_folder + "output2.mp4";
    public static final String outputfile3 = app_folder + "output3.mp4";
    public static final String outputfile4 = app_folder + "output4.mp4";
    public static final String hide_image = app_folder + "hide_image.png";
}
