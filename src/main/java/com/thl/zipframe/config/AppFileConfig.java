package com.thl.zipframe.config;

import android.os.Environment;

import java.io.File;

public class AppFileConfig {

    /** Where archives are unpacked by default; made when missing. */
    public static File getUnZipFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "yasuo" + File.separator + "unzip");
        folder.mkdirs();
        return folder;
    }
}
