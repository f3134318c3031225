package app.ui.general;

import app.dsp.core.protocol.Addresses;
import app.dsp.core.protocol.DeviceConfig;

import com.bravevel.jheqchart_application_1.service.BTService;
import com.bravevel.jheqchart_application_1.service.SlotState;

public class DeviceController {

    private final BTService btService;

    public DeviceController(BTService btService) {
        this.btService = btService;
    }

    public void setValue(int address, int value) {
        btService.putValue(address, value);
        btService.sendValue(address);
    }

    /**
     * Copies each linked pair's crossover from its source track to its partner: the even (left)
     * track while the slot state is 1, the odd (right) one while it is 2. Gain, delay, mute,
     * router and mix stay per speaker.
     */
    public void applyLink() {
        int[][] crossover = {Addresses.highPassState, Addresses.lowPassState,
                Addresses.highPassType, Addresses.lowPassType};
        for (int source = SlotState.getCurrent() == 1 ? 0 : 1; source < DeviceConfig.trackCount; source += 2) {
            int partner = btService.getLinkedTrack(source);
            if (partner == -1) {
                continue;
            }
            for (int[] table : crossover) {
                setValue(table[partner], btService.getValue(table[source]));
            }
        }
    }
}
