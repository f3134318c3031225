/*
 * Checks the general screen of MainActivity as a user meets it: panel titles, mute buttons, the
 * permission request and refreshing from values held by a BTService. It also covers panel
 * selection and the rows and controls that DeviceConfig.trackCount hides. Tests start the activity
 * through ScreenCase and press views with performClick. They then read either the views or the
 * registers that StubAmplifier decoded from the frames the app wrote. Where a test changes
 * trackCount before start(), the layout built by that start() reflects the new count.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dsp.core.dialog.LevelDialog;
import app.dsp.core.dialog.RouterDialog;
import app.dsp.core.protocol.Addresses;
import app.dsp.core.protocol.DeviceConfig;
import app.ui.general.DeviceController;

import com.bravevel.jheqchart_application_1.service.BTService;
import com.bravevel.jheqchart_application_xq48dsp_v3.R;

import org.junit.Test;

public class GeneralScreenTest extends ScreenCase {

    @Test
    public void startShowsTheGeneralScreenJoinedToTheDevice() throws Exception {
        start();
        assertTrue(fragment.isVisible());
        String[] titles = {"FL", "FR", "RL", "RR", "ML", "MR", "BL", "BR"};
        for (int track = 0; track < 8; track++) {
            // Panels follow PANELS order, so track 2 is RL, and clicking the RL mute button writes
            // mute[2].
            assertEquals(titles[track], ((TextView) panel(track, R.id.tv_track_title)).getText().toString());
        }
        view(R.id.btn_spk_mute_rl).performClick();
        assertEquals(Integer.valueOf(1), received(Addresses.mute[2]));
    }

    @Test
    public void withoutThePermissionItAsksAndConnectsOnceGranted() throws Exception {
        start(false);
        // Without BLUETOOTH_CONNECT granted, setup asks for that permission instead of connecting.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        view(R.id.btn_spk_mute_fl).performClick();
        // The click made before the grant sends no frame, so no register exists for that address
        // yet.
        assertNull(received(Addresses.mute[0]));
        // Delivers the grant as the system would, after which the app connects.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.BLUETOOTH_CONNECT},
                new int[] {PackageManager.PERMISSION_GRANTED});
        view(R.id.btn_spk_mute_fl).performClick();
        // This click sends 0, not the 1 that a first click sends in the previous test, because the
        // click made before the grant had already toggled the button without sending.
        assertEquals(Integer.valueOf(0), received(Addresses.mute[0]));
    }

    @Test
    public void refreshAllShowsTheHeldValues() {
        start();
        // A new BTService that is never connected is given the values the panels are expected to
        // read back.
        BTService service = new BTService();
        // 0x8000 together with 45 shows as gain 5 with polarity checked, the same 45-to-5 pairing
        // as in the gain dialog test.
        service.putValue(Addresses.gain[2], 0x8000 | 45);
        service.putValue(Addresses.delay[2], 125);
        // Mute value 1 leaves the RL mute toggle unchecked, and router code 13 shows as Rear L
        // tweeter.
        service.putValue(Addresses.mute[2], 1);
        service.putValue(Addresses.router[2], 13);
        // The service and a controller built on it are both handed to the fragment before
        // refreshAll, so the panels read the values put above.
        fragment.setBtService(service);
        fragment.setController(new DeviceController(service));
        fragment.refreshAll();
        assertEquals("5", ((TextView) panel(2, R.id.tv_track_gain)).getText().toString());
        assertEquals("1.25 ms", ((TextView) panel(2, R.id.tv_track_delay)).getText().toString());
        assertEquals("Rear L tweeter", ((TextView) panel(2, R.id.tv_track_router)).getText().toString());
        assertTrue(((ToggleButton) panel(2, R.id.btn_track_polarity)).isChecked());
        assertFalse(((ToggleButton) view(R.id.btn_spk_mute_rl)).isChecked());
    }

    @Test
    public void tappingAPanelHighlightsItAloneAndOpensItsDialog() {
        start();
        click(3, R.id.tv_track_gain);
        assertTrue(dialog() instanceof LevelDialog);
        for (int track = 0; track < 8; track++) {
            // Only panel 3 is selected after its click, and its background colour differs from an
            // unselected panel's.
            assertEquals(track == 3, panelRoot(track).isSelected());
        }
        assertTrue(color(panelRoot(3)) != color(panelRoot(0)));
        // Dismissing and idling clears the dialog, so the next click opens a fresh one under the
        // same tag.
        dialog().dismiss();
        idle();
        click(5, R.id.tv_track_router);
        assertTrue(dialog() instanceof RouterDialog);
        assertTrue(panelRoot(5).isSelected());
        assertFalse(panelRoot(3).isSelected());
    }

    @Test
    public void theTrackCountHidesRowsOrTheDelayControls() {
        start();
        assertEquals(View.VISIBLE, view(R.id.layout_track_8).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_delay_mode).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_delay_reset).getVisibility());
        // The first activity is destroyed before trackCount changes, and start() then builds a new
        // one laid out for six tracks.
        controller.destroy();
        DeviceConfig.trackCount = 6;
        start();
        assertEquals(View.VISIBLE, view(R.id.layout_track_6).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_track_7).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_track_8).getVisibility());
        // With six tracks the delay mode and reset controls show, while with eight they are gone.
        assertEquals(View.VISIBLE, view(R.id.layout_delay_mode).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_delay_reset).getVisibility());
    }

    @Test
    public void theDelayTabsSwitchBetweenTheCarAndTheDelayView() {
        // The delay tabs show at six tracks, not at eight, so the count is set before start().
        DeviceConfig.trackCount = 6;
        start();
        assertEquals(View.VISIBLE, view(R.id.iv_carpic).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.layout_delay_view).getVisibility());
        // The move tab hides the car picture and shows the delay view; the custom tab turns this
        // back and becomes selected.
        view(R.id.tv_delay_move).performClick();
        assertEquals(View.INVISIBLE, view(R.id.iv_carpic).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_delay_view).getVisibility());
        assertTrue(color(view(R.id.tv_delay_move)) != color(view(R.id.tv_delay_custom)));
        view(R.id.tv_delay_custom).performClick();
        assertEquals(View.VISIBLE, view(R.id.iv_carpic).getVisibility());
        assertTrue(view(R.id.tv_delay_custom).isSelected());
    }

    /**
     * Reads the colour of the drawable the background shows for the view's current state. Throws
     * ClassCastException if that drawable is not a ColorDrawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
    }
}
