package app.dsp.core.protocol;

/**
 * The device's register address of each value, indexed by track. mixInput holds four slots per
 * track, mixPrimary and mixSecondary two each. Gain and polarity share one address.
 */
public class Addresses {

    public static final int[] gain = block(0x0100, 8);
    public static final int[] delay = block(0x0110, 8);
    public static final int[] mute = block(0x0120, 8);
    public static final int[] router = block(0x0130, 8);
    public static final int[] highPassState = block(0x0140, 8);
    public static final int[] lowPassState = block(0x0150, 8);
    public static final int[] highPassType = block(0x0160, 8);
    public static final int[] lowPassType = block(0x0170, 8);
    public static final int[] mixInput = block(0x0200, 32);
    public static final int[] mixPrimary = block(0x0220, 16);
    public static final int[] mixSecondary = block(0x0230, 16);

    private static int[] block(int first, int count) {
        int[] addresses = new int[count];
        for (int i = 0; i < count; i++) {
            addresses[i] = first + i;
        }
        return addresses;
    }
}
