package com.bravevel.jheqchart_application_1.service;

import android.content.Context;

import app.dsp.core.util.PrefsUtil;

/**
 * Tracks live in "track_data", separate from "folder_data", so the same index in each names
 * different entries. Example: index 5 uses "5-trackCluster".
 */
public class TrackStore {

    /**
     * Reads only folderIndex, defaulting to 0 when the key is absent.
     */
    public static int loadFolderIndex(Context context, int i) {
        return ((Integer) PrefsUtil.get(context, "track_data", String.format("%d-folderIndex", new Object[]{Integer.valueOf(i)}), Integer.valueOf(0))).intValue();
    }

    public static String loadTrackString(Context context, int i) {
        return (String) PrefsUtil.get(context, "track_data", String.format("%d-trackString", new Object[]{Integer.valueOf(i)}), "");
    }

    /**
     * Missing keys yield 0, "" and false. The casts rely on saveTrack's stored types.
     */
    public static TrackInfo loadTrack(Context context, int i) {
        TrackInfo track = new TrackInfo();
        track.setTrackCluster(((Integer) PrefsUtil.get(context, "track_data", String.format("%d-trackCluster", new Object[]{Integer.valueOf(i)}), Integer.valueOf(0))).intValue());
        track.setFolderIndex(((Integer) PrefsUtil.get(context, "track_data", String.format("%d-folderIndex", new Object[]{Integer.valueOf(i)}), Integer.valueOf(0))).intValue());
        track.setTrackString((String) PrefsUtil.get(context, "track_data", String.format("%d-trackString", new Object[]{Integer.valueOf(i)}), ""));
        track.setChecked(((Boolean) PrefsUtil.get(context, "track_data", String.format("%d-isChecked", new Object[]{Integer.valueOf(i)}), Boolean.FALSE)).booleanValue());
        return track;
    }

    public static void saveTrack(Context context, int i, TrackInfo trackInfo) {
        PrefsUtil.put(context, "track_data", String.format("%d-trackCluster", new Object[]{Integer.valueOf(i)}), trackInfo.getTrackCluster());
        PrefsUtil.put(context, "track_data", String.format("%d-folderIndex", new Object[]{Integer.valueOf(i)}), trackInfo.getFolderIndex());
        PrefsUtil.put(context, "track_data", String.format("%d-trackString", new Object[]{Integer.valueOf(i)}), trackInfo.getTrackString());
        PrefsUtil.put(context, "track_data", String.format("%d-isChecked", new Object[]{Integer.valueOf(i)}), trackInfo.isChecked());
    }
}
