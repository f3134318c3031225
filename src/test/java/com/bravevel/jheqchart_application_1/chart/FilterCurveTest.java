/*
 * Checks the static FilterCurve math that draws filter responses into a float array of chart
 * positions. setUp fixes 300 points and a scale of 400 before each test. The tests then fill the
 * shared curve array through fillResponse for EQ sections or computeCurve for crossover filters.
 * They read it back in decibels with positionToDb. The assertions cover the frequency axis,
 * peaking and shelving sections, Butterworth slopes, and the inputs that leave the curve flat or
 * untouched.
 */
package com.bravevel.jheqchart_application_1.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class FilterCurveTest {

    private static final int POINTS = 300;
    /**
     * One float per chart point; each computing call in a test writes into this same array.
     */
    private final float[] curve = new float[POINTS];

    @Before
    public void setUp() {
        FilterCurve.initialize(POINTS);
        // With scale 400, 0 dB maps to position 200, as the first test checks.
        FilterCurve.setScale(400);
    }

    /**
     * Converts a point's stored position back to decibels.
     */
    private float db(int point) {
        return FilterCurve.positionToDb(curve[point]);
    }

    @Test
    public void theChartRunsLogarithmicallyFrom20Hz() {
        // Index 0 is 20 Hz and index 100 is 200 Hz: one decade per 100 points.
        assertEquals(20, FilterCurve.indexToFrequency(0), 1e-3);
        assertEquals(200, FilterCurve.indexToFrequency(100), 1e-2);
        assertEquals(100, FilterCurve.frequencyToIndex(200), 1e-3);
        // The round trip at index 137.5 shows both conversions take fractional positions.
        assertEquals(137.5F, FilterCurve.frequencyToIndex(FilterCurve.indexToFrequency(137.5F)), 1e-3);
        assertEquals(200, FilterCurve.dbToPosition(0), 0);
        assertEquals(6, FilterCurve.positionToDb(FilterCurve.dbToPosition(6)), 1e-4);
    }

    @Test
    public void aPeakingSectionReachesItsGainAtItsCentreOnly() {
        // Type 0 with gain 6 and Q 1, centred on point 150, gives +6 dB there and about 0 dB at 20
        // Hz.
        FilterCurve.fillResponse(new FilterInput(0, FilterCurve.indexToFrequency(150), 6, 1, curve));
        assertEquals(6, db(150), 1e-3);
        assertEquals(0, db(0), 0.05);
    }

    @Test
    public void theShelvesLiftTheirOwnEnd() {
        // Type 6 at 1 kHz lifts the low end by 6 dB and leaves the top flat; type 5 does the
        // reverse.
        FilterCurve.fillResponse(new FilterInput(6, 1000, 6, 1, curve));
        assertEquals(6, db(0), 0.05);
        assertEquals(0, db(POINTS - 1), 0.1);
        FilterCurve.fillResponse(new FilterInput(5, 1000, 6, 1, curve));
        assertEquals(0, db(0), 0.05);
        assertEquals(6, db(POINTS - 1), 0.1);
    }

    @Test
    public void aButterworthLowPassIsDown3dBAtItsCutoffAnd24dBFallsTwiceAsSteeply() {
        // Type 9 with last argument 0 and its cutoff at point 100 gives -3.01 dB at the cutoff,
        // the Butterworth half-power point.
        FilterCurve.computeCurve(new ChartInput(FilterCurve.indexToFrequency(100), 9, curve, 0));
        assertEquals(-3.01, db(100), 0.01);
        // The drop from point 150 to point 180 measures the slope above the cutoff; type 25 must
        // double it.
        float slope12 = db(150) - db(180);
        FilterCurve.computeCurve(new ChartInput(FilterCurve.indexToFrequency(100), 25, curve, 0));
        assertEquals(2, (db(150) - db(180)) / slope12, 0.05);
        // Type 8 with last argument 1 mirrors this as a high pass: -3.01 dB at the cutoff and flat
        // at the top point.
        FilterCurve.computeCurve(new ChartInput(FilterCurve.indexToFrequency(100), 8, curve, 1));
        assertEquals(-3.01, db(100), 0.01);
        assertEquals(0, db(POINTS - 1), 0.1);
    }

    @Test
    public void outOfBandCutoffsDrawFlatAndUnknownTypesDrawNothing() {
        FilterCurve.computeCurve(new ChartInput(20000, 9, curve, 0));
        // A 20 kHz low pass leaves point 37 at position 200, which is 0 dB; a 20 Hz high pass does
        // the same at the top point.
        assertEquals(200, curve[37], 0);
        FilterCurve.computeCurve(new ChartInput(20, 8, curve, 1));
        assertEquals(200, curve[POINTS - 1], 0);
        // The clone lets the next two calls prove that types 99 and 32 write nothing.
        float[] before = curve.clone();
        FilterCurve.computeCurve(new ChartInput(1000, 99, curve, 0));
        assertArrayEquals(before, curve, 0);
        FilterCurve.computeCurve(new ChartInput(1000, 32, curve, 1));
        assertArrayEquals(before, curve, 0);
    }
}
