package common.audio.dsp.config;

public class Constants {

    // Divides the peaking section's 2Q in alpha = sin / (2Q / qualityDivisor); 1 is the standard one.
    public static final double qualityDivisor = 1.0D;
}
