/*
 * Base of the screen tests: starts MainActivity under Robolectric with BLUETOOTH_CONNECT
 * optionally granted and one bonded device. Its socket is therefore made by StubAmplifier. The
 * class also offers helpers that find panel views, open and fill dialogs, and run queued
 * main-thread work. Subclasses call start() or start(false) first, then act through click,
 * setLevel and routerItem, and call idle() before reading results that depend on posted work.
 * Because DeviceConfig.trackCount and SlotState's current value are static, resetModel puts them
 * back to 8 and 0 before each test.
 */
package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Set;

import amplifier.StubAmplifier;
import app.dsp.core.protocol.DeviceConfig;
import app.ui.general.GeneralFragment;

import com.bravevel.jheqchart_application_1.service.SlotState;
import com.bravevel.jheqchart_application_xq48dsp_v3.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts MainActivity with the stand-in amplifier bonded, as a person would, and reaches its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubAmplifier.class)
public abstract class ScreenCase {

    /**
     * One panel root per track index 0 to 7; panels reuse the same child ids, so every lookup goes
     * through these roots.
     */
    protected static final int[] PANELS = {R.id.layout_track_fl, R.id.layout_track_fr, R.id.layout_track_rl,
            R.id.layout_track_rr, R.id.layout_track_ml, R.id.layout_track_mr, R.id.layout_track_bl, R.id.layout_track_br};

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected GeneralFragment fragment;

    @Before
    public void resetModel() {
        DeviceConfig.trackCount = 8;
        SlotState.setCurrent(0);
    }

    protected void start(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        }
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // Bonding one device gives the app a device to connect to; StubAmplifier makes its socket
        // and clears the registers it kept.
        shadowOf(adapter).setBondedDevices(Set.of(adapter.getRemoteDevice("00:11:22:33:44:55")));
        // setup() carries the activity through create, start, resume and visible, so the general
        // fragment exists once it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The general screen is the fragment placed in the content container, found by that
        // container's id.
        fragment = (GeneralFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // The delay view restores its tracer 200 ms after its first layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    protected void start() {
        start(true);
    }

    protected static void idle() {
        // Runs the tasks now due on the paused main looper, such as fragment transactions and
        // click results; delayed tasks not yet due stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Integer received(int address) throws Exception {
        // Decodes the frames that arrived since the last call; returns null for an address no
        // valid frame has set.
        return StubAmplifier.registers().get(address);
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected <T extends View> T panel(int track, int id) {
        // Searching inside the track's panel root makes the same id give each track its own view.
        return ((ViewGroup) view(PANELS[track])).findViewById(id);
    }

    protected View panelRoot(int track) {
        // The title's parent is taken as the panel root, whose selection and background the
        // highlight test checks.
        return (View) panel(track, R.id.tv_track_title).getParent();
    }

    protected void click(int track, int id) {
        panel(track, id).performClick();
        // Idling after the click commits the dialog fragment before dialog() looks it up.
        idle();
    }

    protected DialogFragment dialog() {
        // The dialogs these tests open are all shown under this tag, so this returns whichever is
        // open, or null if none is.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_style");
    }

    // The rows of the open dialog's own view: the level dialog's value and bar, the router's list
    protected ViewGroup dialogContent() {
        ViewGroup custom = dialog().getDialog().findViewById(android.R.id.custom);
        View content = custom.getChildAt(0);
        // The router list sits inside a ScrollView, so the group inside the scroll view is
        // returned rather than the scroll view itself.
        return content instanceof ScrollView ? (ViewGroup) ((ScrollView) content).getChildAt(0) : (ViewGroup) content;
    }

    /**
     * Opens a panel's gain (or delay) dialog, moves its bar to value and confirms.
     */
    protected void setLevel(int track, int id, int value) {
        // Row 0 of the level dialog is its value text and row 1 its SeekBar, which the next line
        // relies on.
        click(track, id);
        ((SeekBar) dialogContent().getChildAt(1)).setProgress(value);
        ((AlertDialog) dialog().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed value reach the service and the panel text before the caller
        // checks them.
        idle();
    }

    protected TextView routerItem(String text) {
        ViewGroup list = dialogContent();
        // Returns the first row whose text matches exactly; headings are rows too, and a missing
        // text fails the test with an AssertionError naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            if (item.getText().toString().equals(text)) {
                return item;
            }
        }
        throw new AssertionError("no item " + text);
    }
}
