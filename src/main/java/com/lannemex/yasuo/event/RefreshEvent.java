package com.lannemex.yasuo.event;

public class RefreshEvent {

    /** Set when an unzip deleted its source archive, so the archive lists reload. */
    private boolean refrshUnZipDelete;

    public boolean isRefrshUnZipDelete() {
        return refrshUnZipDelete;
    }

    public void setRefrshUnZipDelete(boolean refrshUnZipDelete) {
        this.refrshUnZipDelete = refrshUnZipDelete;
    }
}
