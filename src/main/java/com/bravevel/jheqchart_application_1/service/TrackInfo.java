package com.bravevel.jheqchart_application_1.service;

import java.io.UnsupportedEncodingException;

/**
 * Fields are guarded by the instance lock. trackString, the title, stays null until set.
 */
public class TrackInfo {

    private boolean checked = false;
    private int folderIndex = 0;
    private int trackCluster = 0;
    private String trackString;

    public synchronized boolean isChecked() {
        return this.checked;
    }

    public synchronized int getFolderIndex() {
        return this.folderIndex;
    }

    public synchronized int getTrackCluster() {
        return this.trackCluster;
    }

    public synchronized String getTrackString() {
        return this.trackString;
    }

    public synchronized void setChecked(boolean value) {
        this.checked = value;
    }

    public synchronized void setFolderIndex(int value) {
        this.folderIndex = value;
    }

    public synchronized void setTrackString(String value) {
        this.trackString = value;
    }

    public synchronized void setTrackCluster(int value) {
        this.trackCluster = value;
    }

    /**
     * offset and length must fall within bytes. On an encoding error trackString keeps its previous
     * value.
     */
    public synchronized void setTrackStringBytes(byte[] bytes, int offset, int length) {
        try {
            this.trackString = new String(bytes, offset, length, "Unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
