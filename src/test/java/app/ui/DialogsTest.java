/*
 * Drives the gain, delay, router and link dialogs of the general screen through ScreenCase. It
 * checks both what each dialog shows and which register values StubAmplifier receives once a
 * choice is confirmed. Each test calls start() first, then opens a dialog by clicking a panel view
 * or the link toggle. It acts on the dialog's rows, found through dialogContent() or routerItem(),
 * then idles the main looper so the result reaches the device before received() reads it. The link
 * test also reads the static SlotState, which ScreenCase resets to 0 before every test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dsp.core.protocol.Addresses;

import com.bravevel.jheqchart_application_1.service.SlotState;
import com.bravevel.jheqchart_application_xq48dsp_v3.R;

import org.junit.Test;

public class DialogsTest extends ScreenCase {

    @Test
    public void theGainDialogShowsTheStoredLevelAndStoresTheConfirmedOne() throws Exception {
        start();
        // Confirming level 5 on track 6 leaves 45 in the gain register, while the reopened dialog
        // shows 5, so the shown level and the register value are on different scales.
        setLevel(6, R.id.tv_track_gain, 5);
        assertEquals(Integer.valueOf(45), received(Addresses.gain[6]));
        click(6, R.id.tv_track_gain);
        // Track 6 is BL in the panel order of ScreenCase.PANELS, and the title joins the kind of
        // setting to that name.
        assertEquals("Gain BL", title());
        assertEquals("5", ((TextView) dialogContent().getChildAt(0)).getText().toString());
    }

    @Test
    public void theDelayDialogShowsAndStoresTheDelay() throws Exception {
        start();
        setLevel(2, R.id.tv_track_delay, 1234);
        assertEquals(Integer.valueOf(1234), received(Addresses.delay[2]));
        // The register holds the bar value unchanged and the text shows it in hundredths of a
        // millisecond: 1234 reads as 12.34 ms.
        assertEquals("12.34 ms", ((TextView) panel(2, R.id.tv_track_delay)).getText().toString());
        click(2, R.id.tv_track_delay);
        assertEquals("Delay RL", title());
        assertEquals("12.34 ms", ((TextView) dialogContent().getChildAt(0)).getText().toString());
    }

    @Test
    public void theRouterDialogBlocksTakenSpeakersAndRoutesThePick() throws Exception {
        start();
        // Track 0 takes Front L mid first, so that track 1's router dialog has a speaker to block.
        click(0, R.id.tv_track_router);
        routerItem("Front L mid").performClick();
        idle();
        click(1, R.id.tv_track_router);
        assertEquals("FR speaker", title());
        ViewGroup list = dialogContent();
        // The list has 29 rows: headings at rows 1, 14, 21 and 25, and speaker entries around
        // them.
        assertEquals(29, list.getChildCount());
        String[] headings = {"Front", "Rear", "Center", "Subwoofer"};
        int[] headingRows = {1, 14, 21, 25};
        for (int i = 0; i < 4; i++) {
            assertEquals(headings[i], ((TextView) list.getChildAt(headingRows[i])).getText().toString());
        }
        // Every entry that includes the speaker track 0 took is disabled, while Front L woofer
        // stays enabled.
        for (String taken : new String[] {"Front L mid", "Front L mid+tweeter", "Front L mid+woofer", "Front L full range"}) {
            assertFalse(routerItem(taken).isEnabled());
        }
        // Clicking a disabled entry neither routes nor closes the dialog, so the lookups that
        // follow still find the list.
        routerItem("Front L full range").performClick();
        assertTrue(routerItem("Front L woofer").isEnabled());
        routerItem("Front R woofer").performClick();
        idle();
        // Routing track 1 to Front R woofer writes its router code and sets its crossover: high
        // pass off, low pass on, with the filter types checked below.
        assertEquals(Integer.valueOf(9), received(Addresses.router[1]));
        assertEquals(Integer.valueOf(0), received(Addresses.highPassState[1]));
        assertEquals(Integer.valueOf(1), received(Addresses.lowPassState[1]));
        assertEquals(Integer.valueOf(8), received(Addresses.highPassType[1]));
        assertEquals(Integer.valueOf(9), received(Addresses.lowPassType[1]));
        // Of the four mixInput registers from index 4, only the one for slot 1 is set; the
        // mixPrimary and mixSecondary registers checked after it are set or cleared in the same
        // step.
        for (int slot = 0; slot < 4; slot++) {
            assertEquals(Integer.valueOf(slot == 1 ? 0x6401 : 0), received(Addresses.mixInput[4 + slot]));
        }
        assertEquals(Integer.valueOf(0), received(Addresses.mixPrimary[2]));
        assertEquals(Integer.valueOf(0x6401), received(Addresses.mixPrimary[3]));
        assertEquals(Integer.valueOf(0x6401), received(Addresses.mixSecondary[3]));
        assertEquals("Front R woofer", ((TextView) panel(1, R.id.tv_track_router)).getText().toString());
    }

    @Test
    public void theLinkToggleTurnsLinkModeOnOnlyWithADirection() {
        start();
        ToggleButton link = view(R.id.btn_link);
        // Clicking the toggle opens the two-choice direction dialog but does not check the toggle
        // yet.
        link.performClick();
        idle();
        assertEquals("Link", title());
        assertEquals(2, dialogContent().getChildCount());
        assertFalse(link.isChecked());
        // Cancelling the dialog leaves link mode off and SlotState at 0.
        dialog().getDialog().cancel();
        idle();
        assertFalse(link.isChecked());
        assertEquals(0, SlotState.getCurrent());
        link.performClick();
        idle();
        // Picking Right to left checks the toggle and sets SlotState to 2, the state in which
        // BTServiceTest copies right tracks onto left ones.
        routerItem("Right to left").performClick();
        idle();
        assertTrue(link.isChecked());
        assertEquals(2, SlotState.getCurrent());
    }

    /**
     * The AlertDialog title sits in a view with the platform's internal alertTitle id, which is
     * not in android.R, so the id is looked up by name in the system resources.
     */
    private String title() {
        int id = Resources.getSystem().getIdentifier("alertTitle", "id", "android");
        return ((TextView) dialog().getDialog().findViewById(id)).getText().toString();
    }
}
