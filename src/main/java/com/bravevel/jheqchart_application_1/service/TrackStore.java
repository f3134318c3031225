/*
 * Saves and restores TrackInfo entries in the "track_data" preferences through PrefsUtil, with one
 * key per field prefixed by the entry index, such as "5-trackCluster" for index 5. Key names must
 * match across loadTrack, saveTrack and the two single-field readers.
 */
package com.bravevel.jheqchart_application_1.service;

import android.content.Context;

import app.dsp.core.util.PrefsUtil;

public class TrackStore {

    /**
     * Reads only the folder index of a track, with 0 as the default. The cast throws
     * ClassCastException if a non-Integer value is stored.
     */
    public static int loadFolderIndex(Context context, int index) {
        return (Integer) PrefsUtil.get(context, "track_data", String.format("%d-folderIndex", index), 0);
    }

    public static String loadTrackString(Context context, int index) {
        return (String) PrefsUtil.get(context, "track_data", String.format("%d-trackString", index), "");
    }

    public static TrackInfo loadTrack(Context context, int index) {
        TrackInfo track = new TrackInfo();
        track.setTrackCluster((Integer) PrefsUtil.get(context, "track_data", String.format("%d-trackCluster", index), 0));
        track.setFolderIndex((Integer) PrefsUtil.get(context, "track_data", String.format("%d-folderIndex", index), 0));
        track.setTrackString((String) PrefsUtil.get(context, "track_data", String.format("%d-trackString", index), ""));
        track.setChecked((Boolean) PrefsUtil.get(context, "track_data", String.format("%d-isChecked", index), false));
        return track;
    }

    /**
     * Each getter is a separate locked call, so if trackInfo changes in the meantime, the four
     * saved fields may not come from one consistent state.
     */
    public static void saveTrack(Context context, int index, TrackInfo trackInfo) {
        PrefsUtil.put(context, "track_data", String.format("%d-trackCluster", index), trackInfo.getTrackCluster());
        PrefsUtil.put(context, "track_data", String.format("%d-folderIndex", index), trackInfo.getFolderIndex());
        PrefsUtil.put(context, "track_data", String.format("%d-trackString", index), trackInfo.getTrackString());
        PrefsUtil.put(context, "track_data", String.format("%d-isChecked", index), trackInfo.isChecked());
    }
}
