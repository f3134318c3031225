/*
 * Robolectric tests of the register values the General screen sends: a mute toggle, gain and
 * polarity sharing one register, link mode copying the crossover between paired tracks, and one
 * track's gain and mute spread to all tracks.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import app.dsp.core.protocol.Addresses;

import com.bravevel.jheqchart_application_1.service.SlotState;
import com.bravevel.jheqchart_application_xq48dsp_v3.R;

import org.junit.Test;

public class DeviceJobsTest extends ScreenCase {

    @Test
    public void aMuteToggleSetsItsTracksMuteRegister() throws Exception {
        start();
        ToggleButton mute = view(R.id.btn_spk_mute_mr);
        // Checked means the speaker plays, which the mute register holds as 0.
        assertTrue(mute.isChecked());
        mute.performClick();
        // The mr toggle drives track 5; unchecking it writes 1, which means muted.
        assertEquals(Integer.valueOf(1), received(Addresses.mute[5]));
        mute.performClick();
        assertEquals(Integer.valueOf(0), received(Addresses.mute[5]));
    }

    @Test
    public void gainAndPolarityKeepEachOtherInTheirSharedRegister() throws Exception {
        start();
        setLevel(1, R.id.tv_track_gain, 12);
        assertEquals(Integer.valueOf(52), received(Addresses.gain[1]));
        click(1, R.id.btn_track_polarity);
        // Polarity sets bit 15 and keeps the level bits at 52.
        assertEquals(Integer.valueOf(0x8000 | 52), received(Addresses.gain[1]));
        setLevel(1, R.id.tv_track_gain, 20);
        // A new level keeps the polarity bit.
        assertEquals(Integer.valueOf(0x8000 | 60), received(Addresses.gain[1]));
        assertEquals("20", ((TextView) panel(1, R.id.tv_track_gain)).getText().toString());
        setLevel(1, R.id.tv_track_gain, 0);
        // Level 0 leaves only the polarity bit.
        assertEquals(Integer.valueOf(0x8000), received(Addresses.gain[1]));
    }

    @Test
    public void linkingCopiesTheCrossoverAndPairsTheTracks() throws Exception {
        start();
        click(0, R.id.tv_track_router);
        // A front left tweeter defaults to high pass on, low pass off, and filter types 8 and 9.
        routerItem("Front L tweeter").performClick();
        idle();
        view(R.id.btn_link).performClick();
        idle();
        // Left to right sets slot state 1, which makes track 0 the source and track 1 its partner.
        routerItem("Left to right").performClick();
        idle();
        assertEquals(1, SlotState.getCurrent());
        assertEquals(Integer.valueOf(1), received(Addresses.highPassState[1]));
        assertEquals(Integer.valueOf(0), received(Addresses.lowPassState[1]));
        assertEquals(Integer.valueOf(8), received(Addresses.highPassType[1]));
        assertEquals(Integer.valueOf(9), received(Addresses.lowPassType[1]));
        // The router stays per speaker, so nothing was sent for track 1.
        assertNull(received(Addresses.router[1]));

        click(2, R.id.tv_track_gain);
        // In link mode a click selects the pair 2-3 and not track 0.
        assertTrue(panelRoot(2).isSelected() && panelRoot(3).isSelected() && !panelRoot(0).isSelected());
        // Linked tracks lock their speaker choice.
        assertFalse(panel(0, R.id.tv_track_router).isEnabled());

        view(R.id.btn_link).performClick();
        // Pressing link again ends link mode and unlocks the router.
        assertEquals(0, SlotState.getCurrent());
        assertTrue(panel(0, R.id.tv_track_router).isEnabled());
    }

    @Test
    public void syncOtherTracksGivesEveryTrackTheCurrentGainAndMute() throws Exception {
        start();
        setLevel(4, R.id.tv_track_gain, 7);
        view(R.id.btn_spk_mute_ml).performClick();
        fragment.syncOtherTracks(4);
        for (int track = 0; track < 8; track++) {
            // Every track, track 4 included, holds register value 47 and mute 1.
            assertEquals(Integer.valueOf(47), received(Addresses.gain[track]));
            assertEquals(Integer.valueOf(1), received(Addresses.mute[track]));
            assertEquals("7", ((TextView) panel(track, R.id.tv_track_gain)).getText().toString());
        }
        assertFalse(((ToggleButton) view(R.id.btn_spk_mute_br)).isChecked());
    }
}
