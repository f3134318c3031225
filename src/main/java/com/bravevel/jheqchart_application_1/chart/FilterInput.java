package com.bravevel.jheqchart_application_1.chart;

/**
 * One parametric section for FilterCurve.fillResponse, which draws it into curve.
 */
public record FilterInput(int kind, float frequency, float gain, float quality, float[] curve) {
}
