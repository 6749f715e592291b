/*
 * Two sets of type lists: the public ones hold MIME subtypes, the part after the slash, for media
 * queries, while the private ones hold lowercase file suffixes used by newFileBean. newFileBean
 * reads a file's time and size from disk and types it: folders are 7, then image, video, audio and
 * archive suffixes give 0, 2, 3 and 4, and anything else is a document, 1.
 */
package com.thl.zipframe.utils;

import com.thl.zipframe.bean.FileBean;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The MIME subtypes the media queries ask for, and the typing of a file by its suffix.
 */
public class FileScanner {

    public static final List<String> imgType = Arrays.asList("jpeg", "png", "gif", "bmp", "webp");
    public static final List<String> videoType = Arrays.asList("mp4", "3gpp", "x-msvideo", "x-matroska");
    public static final List<String> voiceType = Arrays.asList("mpeg", "x-wav", "aac", "ogg", "flac", "amr");
    public static final List<String> zipType = Arrays.asList("zip", "rar", "x-rar-compressed");

    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "ogg", "flac", "amr", "m4a");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar");

    /** Type, size and time of the file at path; any file of no other kind is a document. */
    public static FileBean newFileBean(String path) {
        File file = new File(path);
        FileBean bean = new FileBean();
        bean.setFilePath(path);
        // For a path that does not exist, File gives 0 for both time and size.
        bean.setFileTime(file.lastModified());
        bean.setFileSize(file.length());
        bean.setFileType(getFileType(file));
        return bean;
    }

    private static int getFileType(File file) {
        if (file.isDirectory()) {
            return 7;
        }
        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name becomes the suffix: no_suffix stays
        // no_suffix and types as 1. Lower-casing with Locale.ROOT lets p.JPG match jpg.
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (IMAGE.contains(suffix)) {
            return 0;
        } else if (VIDEO.contains(suffix)) {
            return 2;
        } else if (AUDIO.contains(suffix)) {
            return 3;
        } else if (ARCHIVE.contains(suffix)) {
            return 4;
        }
        return 1;
    }
}
