package com.thl.utils;

import java.io.File;

public class FileUtil {

    /** The file's name without its last suffix: /a/b/photos.zip gives photos. */
    public static String getFileNameWithOutSuffix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
