/*
 * Exercises BTService against StubAmplifier. Each test starts from a service connected in
 * connect(), whose socket creation also clears the registers StubAmplifier keeps; it then writes
 * values and checks which frames arrive. The tests cover frame encoding and CRC, holding a track's
 * frames while it updates, and the link-partner rules read from SlotState and
 * DeviceConfig.trackCount. They also cover copying crossovers with DeviceController.applyLink and
 * the gain, polarity and mute encoding of ValueConverter.
 */
package com.bravevel.jheqchart_application_1.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothManager;

import amplifier.StubAmplifier;
import app.dsp.core.protocol.Addresses;
import app.dsp.core.protocol.DeviceConfig;
import app.dsp.core.util.ValueConverter;
import app.ui.general.DeviceController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubAmplifier.class)
public class BTServiceTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own service.
     */
    private final BTService service = new BTService();

    @Before
    public void connect() {
        // The static track count and link state are reset before connecting, because other tests
        // change them.
        DeviceConfig.trackCount = 8;
        SlotState.setCurrent(0);
        service.connect(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class)
                .getAdapter().getRemoteDevice("00:11:22:33:44:55"));
    }

    @Test
    public void aFrameCarriesAddressValueAndCrc() throws Exception {
        // putValue only stores the value; sendValue writes the frame, which StubAmplifier checks
        // and records.
        service.putValue(0x1234, 0xBEEF);
        service.sendValue(0x1234);
        assertEquals(Integer.valueOf(0xBEEF), StubAmplifier.registers().get(0x1234));
        assertEquals(0, StubAmplifier.badFrames());
    }

    @Test
    public void anUpdatingTracksFramesGoOutTogetherWhenItEnds() throws Exception {
        // While track 3 updates, its router frame and the mixSecondary[7] frame are held, but
        // gain[2] goes out at once, leaving one register.
        service.setTrackUpdating(3, true);
        service.putValue(Addresses.router[3], 9);
        service.sendValue(Addresses.router[3]);
        service.sendValue(Addresses.mixSecondary[7]);
        service.sendValue(Addresses.gain[2]);
        assertEquals(1, StubAmplifier.registers().size());
        // Ending the update sends the held frames, making three registers, with the router value
        // put earlier.
        service.setTrackUpdating(3, false);
        assertEquals(Integer.valueOf(9), StubAmplifier.registers().get(Addresses.router[3]));
        assertEquals(3, StubAmplifier.registers().size());
    }

    @Test
    public void aTrackIsLinkedToItsPartnerOnlyInLinkModeAndBelowTrackCount() {
        // State 0 is no link mode, so no track has a partner.
        assertEquals(-1, service.getLinkedTrack(0));
        SlotState.setCurrent(1);
        // In state 1, tracks pair as 0 with 1 and 7 with 6.
        assertEquals(1, service.getLinkedTrack(0));
        assertEquals(6, service.getLinkedTrack(7));
        // With five tracks, track 4's partner 5 is out of range, giving -1, while 3 still pairs
        // with 2.
        DeviceConfig.trackCount = 5;
        assertEquals(-1, service.getLinkedTrack(4));
        assertEquals(2, service.getLinkedTrack(3));
    }

    @Test
    public void linkingRightToLeftCopiesEachRightTracksCrossover() throws Exception {
        DeviceController controller = new DeviceController(service);
        service.putValue(Addresses.highPassType[5], 12);
        service.putValue(Addresses.lowPassState[4], 1);
        SlotState.setCurrent(2);
        // State 2 copies right tracks onto left ones: track 4 gets type 12 and the 0 held for
        // track 5 replaces its own 1, and nothing is written for track 5.
        controller.applyLink();
        assertEquals(Integer.valueOf(12), StubAmplifier.registers().get(Addresses.highPassType[4]));
        assertEquals(Integer.valueOf(0), StubAmplifier.registers().get(Addresses.lowPassState[4]));
        assertNull(StubAmplifier.registers().get(Addresses.highPassType[5]));
    }

    @Test
    public void gainAndPolarityShareOneRegisterAndMuteIsZeroWhilePlaying() {
        // Polarity and a gain of 100 round-trip through one encoded value.
        int value = ValueConverter.encodeGain(true, 100);
        assertEquals(100, ValueConverter.decodeGain(value));
        assertTrue(ValueConverter.decodePolarity(value));
        assertFalse(ValueConverter.decodePolarity(ValueConverter.encodeGain(false, 100)));
        // Mute is inverted: muted encodes to 0 and playing to 1.
        assertEquals(0, ValueConverter.encodeMute(true));
        assertEquals(1, ValueConverter.encodeMute(false));
        assertTrue(ValueConverter.decodeMute(0));
        assertFalse(ValueConverter.decodeMute(1));
    }
}
