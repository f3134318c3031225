package com.bravevel.jheqchart_application_1.service;

import android.content.Context;

import app.dsp.core.util.PrefsUtil;

/**
 * Each folder is stored in "folder_data" under keys prefixed by its index, e.g. index 3 uses
 * "3-folderCluster". Key names in load and save must match exactly.
 */
public class FolderStore {

    /**
     * Reads only the string field, with the same key and "" default that loadFolder uses.
     */
    public static String loadFolderString(Context context, int i) {
        return (String) PrefsUtil.get(context, "folder_data", String.format("%d-folderString", new Object[]{Integer.valueOf(i)}), "");
    }

    /**
     * Absent keys give defaults of 0, "" and false, so an unsaved index returns an empty folder.
     * The casts assume each key was stored with the type saveFolder writes.
     */
    public static FolderInfo loadFolder(Context context, int i) {
        FolderInfo folder = new FolderInfo();
        folder.setCluster(((Integer) PrefsUtil.get(context, "folder_data", String.format("%d-folderCluster", new Object[]{Integer.valueOf(i)}), Integer.valueOf(0))).intValue());
        folder.setStartIndex(((Integer) PrefsUtil.get(context, "folder_data", String.format("%d-trackStartIndex", new Object[]{Integer.valueOf(i)}), Integer.valueOf(0))).intValue());
        folder.setEndIndex(((Integer) PrefsUtil.get(context, "folder_data", String.format("%d-trackEndIndex", new Object[]{Integer.valueOf(i)}), Integer.valueOf(0))).intValue());
        folder.setTrackNum(((Integer) PrefsUtil.get(context, "folder_data", String.format("%d-trackNum", new Object[]{Integer.valueOf(i)}), Integer.valueOf(0))).intValue());
        folder.setFolderString((String) PrefsUtil.get(context, "folder_data", String.format("%d-folderString", new Object[]{Integer.valueOf(i)}), ""));
        folder.setChecked(((Boolean) PrefsUtil.get(context, "folder_data", String.format("%d-isChecked", new Object[]{Integer.valueOf(i)}), Boolean.FALSE)).booleanValue());
        folder.setListed(((Boolean) PrefsUtil.get(context, "folder_data", String.format("%d-isListed", new Object[]{Integer.valueOf(i)}), Boolean.FALSE)).booleanValue());
        return folder;
    }

    public static void saveFolder(Context context, int i, FolderInfo folderInfo) {
        PrefsUtil.put(context, "folder_data", String.format("%d-folderCluster", new Object[]{Integer.valueOf(i)}), folderInfo.getCluster());
        PrefsUtil.put(context, "folder_data", String.format("%d-trackStartIndex", new Object[]{Integer.valueOf(i)}), folderInfo.getStartIndex());
        PrefsUtil.put(context, "folder_data", String.format("%d-trackEndIndex", new Object[]{Integer.valueOf(i)}), folderInfo.getEndIndex());
        PrefsUtil.put(context, "folder_data", String.format("%d-trackNum", new Object[]{Integer.valueOf(i)}), folderInfo.getTrackNum());
        PrefsUtil.put(context, "folder_data", String.format("%d-folderString", new Object[]{Integer.valueOf(i)}), folderInfo.getFolderString());
        PrefsUtil.put(context, "folder_data", String.format("%d-isChecked", new Object[]{Integer.valueOf(i)}), folderInfo.isChecked());
        PrefsUtil.put(context, "folder_data", String.format("%d-isListed", new Object[]{Integer.valueOf(i)}), folderInfo.isListed());
    }
}
