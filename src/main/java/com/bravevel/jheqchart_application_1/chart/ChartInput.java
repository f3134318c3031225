package com.bravevel.jheqchart_application_1.chart;

/**
 * One high or low pass filter for FilterCurve.computeCurve, which draws it into curve.
 */
public record ChartInput(float frequency, int filterType, float[] curve, int passType) {
}
