/*
 * Round-trips FolderInfo and TrackInfo through FolderStore and TrackStore with the Robolectric
 * application context, one index per entry. Each save is read back field by field, and the indexes
 * checked that were never saved come back with zero, empty or false values.
 */
package com.bravevel.jheqchart_application_1.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aFolderIsSavedAndLoaded() {
        FolderInfo folder = new FolderInfo();
        folder.setCluster(7);
        folder.setStartIndex(2);
        folder.setEndIndex(9);
        folder.setTrackNum(8);
        folder.setFolderString("Rock");
        folder.setChecked(true);
        // Saved under index 3; loadFolder rebuilds the fields, and the name is read on its own
        // with loadFolderString.
        FolderStore.saveFolder(context, 3, folder);
        FolderInfo loaded = FolderStore.loadFolder(context, 3);
        assertEquals(7, loaded.getCluster());
        assertEquals(2, loaded.getStartIndex());
        assertEquals(9, loaded.getEndIndex());
        assertEquals(8, loaded.getTrackNum());
        assertEquals("Rock", FolderStore.loadFolderString(context, 3));
        assertTrue(loaded.isChecked());
        // listed was never set and comes back false.
        assertFalse(loaded.isListed());
        // Index 4 was never saved, so it gives cluster 0 and an empty name.
        FolderInfo unsaved = FolderStore.loadFolder(context, 4);
        assertEquals(0, unsaved.getCluster());
        assertEquals("", unsaved.getFolderString());
    }

    @Test
    public void aTrackIsSavedAndLoadedApartFromFolders() {
        TrackInfo track = new TrackInfo();
        track.setTrackCluster(11);
        track.setFolderIndex(3);
        track.setTrackString("Intro");
        track.setChecked(true);
        TrackStore.saveTrack(context, 3, track);
        TrackInfo loaded = TrackStore.loadTrack(context, 3);
        assertEquals(11, loaded.getTrackCluster());
        assertEquals(3, TrackStore.loadFolderIndex(context, 3));
        assertEquals("Intro", TrackStore.loadTrackString(context, 3));
        assertTrue(loaded.isChecked());
        // Folder 3 still has no name after track 3 is saved, so tracks and folders are kept apart
        // under the same index.
        assertEquals("", FolderStore.loadFolderString(context, 3));
        // An unsaved track index gives cluster 0 and unchecked.
        assertEquals(0, TrackStore.loadTrack(context, 5).getTrackCluster());
        assertFalse(TrackStore.loadTrack(context, 5).isChecked());
    }
}
