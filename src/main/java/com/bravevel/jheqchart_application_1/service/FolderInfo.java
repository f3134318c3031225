/*
 * Holds one folder entry: a cluster number, start and end track indexes, a track count, a title
 * and two flags. Every accessor is synchronized on the instance, so each single read or write is
 * safe across threads, but a run of separate calls is not atomic.
 */
package com.bravevel.jheqchart_application_1.service;

import java.io.UnsupportedEncodingException;

public class FolderInfo {

    private boolean checked = false;
    private int cluster = 0;
    /**
     * Null until one of the two setters runs.
     */
    private String folderString;
    private int endIndex = 0;

    private int startIndex = 0;
    private int trackNum = 0;
    private boolean listed = false;

    public synchronized boolean isChecked() {
        return checked;
    }

    public synchronized int getCluster() {
        return cluster;
    }

    public synchronized String getFolderString() {
        return folderString;
    }

    public synchronized boolean isListed() {
        return listed;
    }

    public synchronized int getEndIndex() {
        return endIndex;
    }

    public synchronized int getTrackNum() {
        return trackNum;
    }

    public synchronized int getStartIndex() {
        return startIndex;
    }

    public synchronized void setChecked(boolean value) {
        checked = value;
    }

    public synchronized void setCluster(int value) {
        cluster = value;
    }

    /**
     * offset and length must lie within bytes, or the String constructor throws
     * IndexOutOfBoundsException.
     */
    public synchronized void setFolderStringBytes(byte[] bytes, int offset, int length) {
        try {
            // Java's "Unicode" charset is UTF-16, where a leading byte order mark picks the byte
            // order and big-endian is used otherwise; if the exception is caught, folderString
            // keeps its old value.
            folderString = new String(bytes, offset, length, "Unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public synchronized void setListed(boolean value) {
        listed = value;
    }

    public synchronized void setFolderString(String value) {
        folderString = value;
    }

    public synchronized void setEndIndex(int value) {
        endIndex = value;
    }

    public synchronized void setTrackNum(int value) {
        trackNum = value;
    }

    public synchronized void setStartIndex(int value) {
        startIndex = value;
    }
}
