/*
 * Robolectric tests of the delay screen on a six-track model. A drag sends each corner speaker's
 * delay register and shows it on the panels, the reset button centres the tracer, the tracer's
 * position survives a restart, and showing the hidden screen redraws the view. Each test starts
 * the screen and opens the delay page before finding the view.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import app.dsp.core.protocol.Addresses;
import app.dsp.core.protocol.DeviceConfig;

import com.bravevel.jheqchart_application_1.view.DelayView;
import com.bravevel.jheqchart_application_xq48dsp_v3.R;

import org.junit.Before;
import org.junit.Test;

public class DelayViewTest extends ScreenCase {

    private DelayView delayView;

    @Before
    public void startSixTracks() {
        DeviceConfig.trackCount = 6;
        start();
        view(R.id.tv_delay_move).performClick();
        delayView = view(R.id.delay_view);
    }

    @Test
    public void draggingTheTracerToACornerDelaysTheNearSpeakers() throws Exception {
        // Negative coordinates are clamped to 0, which puts the tracer on FL's corner.
        drag(-50, -50);
        // 1.5 m by 1.7 m: FL is 0 m away, FR 1.5 m, RL 1.7 m and RR 2.267 m
        int[] expected = {661, 224, 165, 0};
        for (int track = 0; track < 4; track++) {
            assertEquals(Integer.valueOf(expected[track]), received(Addresses.delay[track]));
        }
        // Track 0 is FL, and its 661 hundredths show as 6.61 ms.
        assertEquals("6.61 ms", ((TextView) panel(0, R.id.tv_track_delay)).getText().toString());
        assertEquals(0, delayView.getDelayTracerX(), 0);
    }

    @Test
    public void theResetButtonBringsTheTracerToTheCentre() throws Exception {
        // Starting from a corner means the zeros below can only come from the reset.
        drag(0, 0);
        view(R.id.btn_delay_reset).performClick();
        assertEquals(delayView.getCenterX(), delayView.getDelayTracerX(), 0);
        assertEquals(delayView.getCenterY(), delayView.getDelayTracerY(), 0);
        for (int track = 0; track < 4; track++) {
            // At the centre all four distances match, so every delay is 0.
            assertEquals(Integer.valueOf(0), received(Addresses.delay[track]));
        }
    }

    @Test
    public void theTracerIsSavedAndRestoredOnTheNextStart() {
        drag(30, 40);
        controller.destroy();
        start();
        delayView = view(R.id.delay_view);
        assertEquals(30, delayView.getDelayTracerX(), 0);
        assertEquals(40, delayView.getDelayTracerY(), 0);
    }

    @Test
    public void showingTheScreenAgainRedrawsTheDelayView() {
        activity.getFragmentManager().beginTransaction().hide(fragment).commitNow();
        // Cleared so that only a redraw caused by show counts.
        shadowOf(delayView).clearWasInvalidated();
        activity.getFragmentManager().beginTransaction().show(fragment).commitNow();
        assertTrue(shadowOf(delayView).wasInvalidated());
    }

    private void drag(float x, float y) {
        long now = SystemClock.uptimeMillis();
        delayView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        delayView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
    }
}
