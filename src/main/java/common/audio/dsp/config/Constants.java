package common.audio.dsp.config;

public class Constants {

    // The factor in the peaking section's alpha = sin / (2Q / value); 1 is the standard section.
    public static final double value = 1.0D;
}
