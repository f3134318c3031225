package app.dsp.core.util;

/**
 * The device's register encodings, and the filter defaults of each router speaker.
 */
public class ValueConverter {

    // The gain register holds the level in its low bits and the polarity in its top bit.
    private static final int POLARITY_FLAG = 0x8000;
    private static final int LEVEL_MASK = 0x7FFF;

    /*
     * The defaults are indexed by the ch_router_item index: 0 none; on each front side tweeter,
     * mid, woofer, mid+tweeter, mid+woofer and full range; on each rear side and the center
     * tweeter, woofer and full range; then sub left, sub right and sub (left+right). A tweeter or
     * mid has its high pass on, a woofer, mid or sub its low pass on.
     */
    public static final boolean[] highPassDefaults = {
            false,
            true, true, false, true, false, false,
            true, true, false, true, false, false,
            true, false, false,
            true, false, false,
            true, false, false,
            false, false, false};

    public static final boolean[] lowPassDefaults = {
            false,
            false, true, true, false, true, false,
            false, true, true, false, true, false,
            false, true, false,
            false, true, false,
            false, true, false,
            true, true, true};

    // Filter type codes of FilterCurve.computeCurve: 8 is the Butterworth 12 dB high pass.
    public static final int[] highPassTypeDefaults = {
            8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};

    // 9 is the Butterworth 12 dB low pass.
    public static final int[] lowPassTypeDefaults = {
            9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};

    public static int encodeGain(boolean polarity, int level) {
        return (polarity ? POLARITY_FLAG : 0) | (level & LEVEL_MASK);
    }

    public static int decodeGain(int value) {
        return value & LEVEL_MASK;
    }

    public static boolean decodePolarity(int value) {
        return (value & POLARITY_FLAG) != 0;
    }

    /**
     * enabled means the speaker plays, which the register holds as 0; 1 is muted.
     */
    public static int encodeMute(boolean enabled) {
        return enabled ? 0 : 1;
    }

    public static boolean decodeMute(int value) {
        return value == 0;
    }

    public static int encodeFilterState(boolean on) {
        return on ? 1 : 0;
    }
}
