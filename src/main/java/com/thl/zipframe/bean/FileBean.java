package com.thl.zipframe.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A file on storage, and a saved record of one. fileType: 0 image, 1 document, 2 video, 3 audio,
 * 4 archive (zip, rar), 7 folder.
 */
public class FileBean extends LitePalSupport implements Serializable {

    private String filePath;
    private int fileType;
    private long fileTime;
    private long fileSize;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
