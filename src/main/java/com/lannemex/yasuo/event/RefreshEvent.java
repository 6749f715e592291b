package com.lannemex.yasuo.event;

public class RefreshEvent {

    /** Set when an unzip deleted its source archive, so the archive lists reload. */
    private boolean refreshUnZipDelete;

    public boolean isRefreshUnZipDelete() {
        return refreshUnZipDelete;
    }

    public void setRefreshUnZipDelete(boolean refreshUnZipDelete) {
        this.refreshUnZipDelete = refreshUnZipDelete;
    }
}
