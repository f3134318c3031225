/*
 * Saves and restores FolderInfo entries in the "folder_data" preferences through PrefsUtil, with
 * one key per field prefixed by the entry index, so index 3 uses "3-folderCluster",
 * "3-trackStartIndex" and so on. loadFolder, saveFolder and loadFolderString must all use the same
 * key names. The last argument of each get call is the default for that field.
 */
package com.bravevel.jheqchart_application_1.service;

import android.content.Context;

import app.dsp.core.util.PrefsUtil;

public class FolderStore {

    /**
     * Reads only the title key, with "" as its default.
     */
    public static String loadFolderString(Context context, int index) {
        return (String) PrefsUtil.get(context, "folder_data", String.format("%d-folderString", index), "");
    }

    public static FolderInfo loadFolder(Context context, int index) {
        FolderInfo folder = new FolderInfo();
        // Each value is cast from the returned object, so a stored value of another type makes the
        // cast throw ClassCastException.
        folder.setCluster((Integer) PrefsUtil.get(context, "folder_data", String.format("%d-folderCluster", index), 0));
        folder.setStartIndex((Integer) PrefsUtil.get(context, "folder_data", String.format("%d-trackStartIndex", index), 0));
        folder.setEndIndex((Integer) PrefsUtil.get(context, "folder_data", String.format("%d-trackEndIndex", index), 0));
        folder.setTrackNum((Integer) PrefsUtil.get(context, "folder_data", String.format("%d-trackNum", index), 0));
        folder.setFolderString((String) PrefsUtil.get(context, "folder_data", String.format("%d-folderString", index), ""));
        folder.setChecked((Boolean) PrefsUtil.get(context, "folder_data", String.format("%d-isChecked", index), false));
        folder.setListed((Boolean) PrefsUtil.get(context, "folder_data", String.format("%d-isListed", index), false));
        return folder;
    }

    /**
     * Each getter is a separate locked call, so if another thread changes folderInfo in the
     * meantime, the seven saved fields may not come from one consistent state.
     */
    public static void saveFolder(Context context, int index, FolderInfo folderInfo) {
        PrefsUtil.put(context, "folder_data", String.format("%d-folderCluster", index), folderInfo.getCluster());
        PrefsUtil.put(context, "folder_data", String.format("%d-trackStartIndex", index), folderInfo.getStartIndex());
        PrefsUtil.put(context, "folder_data", String.format("%d-trackEndIndex", index), folderInfo.getEndIndex());
        PrefsUtil.put(context, "folder_data", String.format("%d-trackNum", index), folderInfo.getTrackNum());
        PrefsUtil.put(context, "folder_data", String.format("%d-folderString", index), folderInfo.getFolderString());
        PrefsUtil.put(context, "folder_data", String.format("%d-isChecked", index), folderInfo.isChecked());
        PrefsUtil.put(context, "folder_data", String.format("%d-isListed", index), folderInfo.isListed());
    }
}
