package com.bravevel.jheqchart_application_1.chart;

public class ChartConfig {

    // The chart's span in dB, from -20 dB to +20 dB
    public static float dbRange() {
        return 40.0F;
    }
}
