package app.dsp.core.protocol;

public class DeviceConfig {

    /**
     * The model's number of output tracks. GeneralFragment builds eight track rows, so it must not
     * exceed 8.
     */
    public static int trackCount = 8;

    public static int[] trackIds = {0, 1, 2, 3, 4, 5, 6, 7};
}
