/*
 * Draws equalizer and pass-filter responses as chart curves. Each method designs one or more
 * biquad or first-order sections from a filter's settings and writes their magnitude into a
 * caller-supplied float array, in dB mapped to chart units. All state is static and shared.
 * initialize fixes the number of chart points and precomputes sine and cosine of each point's
 * angular frequency on a log axis from 20 Hz to 20 kHz, and setScale sets the chart height every
 * value is multiplied by. Until initialize runs, pointCount is zero and the curve loops write
 * nothing; until setScale runs, every value written is zero.
 */
package com.bravevel.jheqchart_application_1.chart;

import common.audio.dsp.config.Constants;

public class FilterCurve {

   /**
    * Number of chart points. Every curve loop runs over indexes 0 to pointCount - 1, so each curve
    * array passed in must hold at least this many entries.
    */
   public static int pointCount;

   /**
    * Chart height in output units. A response of +20 dB maps to scale and -20 dB to 0; while it is
    * still 0, every curve value is 0.
    */
   public static int scale;

   /**
    * Frequency in Hz of each chart point, filled by initialize from indexToFrequency; the sine and
    * cosine tables are derived from these values.
    */
   private static float[] frequencies;

   /**
    * Sample rate in Hz used to turn frequencies into angles (omega = 2 pi f / sampleRate). The
    * tables keep the value current when initialize ran, while filter design reads it on every
    * call, so after changing it initialize must run again to keep both in step.
    */
   public static double sampleRate;

   /**
    * Upper bound on the shelf slope taken from a filter's quality; larger values are replaced by
    * this one when the shelf alpha is computed.
    */
   public static double slopeLimit;

   /**
    * sin(omega) for each chart point, with omega taken from the point's frequency at the sample
    * rate current when initialize ran.
    */
   private static double[] sinTable;

   /**
    * cos(omega) per chart point; together with sinTable it gives the unit-circle point z = cos + j
    * sin at which every section is evaluated.
    */
   private static double[] cosTable;

   /**
    * Number of decades on the frequency axis, log10(20000 / 20) = 3; index fractions are
    * multiplied by it to get a power of ten above 20 Hz.
    */
   private static double logSpan;

   static {
      // Defaults before any call: 48 kHz sampling, a shelf slope cap of 2, and the fixed 20 Hz to
      // 20 kHz axis span.
      sampleRate = 48000.0D;
      slopeLimit = 2.0D;
      logSpan = Math.log10(1000.0D);
   }

   /**
    * Designs a single EQ section from the input's kind, frequency, gain and quality and writes its
    * response into input.curve() for every chart point. Kinds 5 and 6 choose the two shelf
    * branches, and any other kind the peaking branch. The coefficients are normalized by a0 and
    * evaluated on the precomputed tables, so the curve lines up with the axis built by initialize.
    */
   public static void fillResponse(FilterInput input) {
      int kind = input.kind();
      float frequency = input.frequency();
      float gain = input.gain();
      float quality = input.quality();
      float[] curve = input.curve();
      // Dividing by 40 rather than 20 gives amplitude = 10^(gain/40), the square root of the
      // linear gain. For gain 6 dB, amplitude is about 1.413, and the peaking section's response
      // at its center is amplitude squared, about 1.995 or +6 dB, drawn at (6 + 20) / 40 = 0.65 of
      // scale.
      double gainExponent = gain / 40.0D;
      // 10^0 is 1, so multiplying the numerator terms by outputGain leaves them unchanged.
      double outputGain = Math.pow(10.0D, 0.0D);
      double a0;
      double a1;
      double a2;
      double b0;
      double b1;
      double b2;
      // Gain 0 makes amplitude 1 in every branch, and the numerator coefficients then equal the
      // denominator ones, so the curve is flat at half of scale.
      if(kind != 5) {
         double amplitude = Math.pow(10.0D, gainExponent);
         if(kind != 6) {
            // Peaking section
            double omega = frequency * 6.283185307179586D / sampleRate;
            double sin = Math.sin(omega);
            double doubledQuality = quality * 2.0F;
            double alpha = sin / (doubledQuality / Constants.qualityDivisor);
            // The denominator uses alpha / amplitude and the numerator alpha * amplitude; their
            // ratio sets the height at the center frequency, and an amplitude below 1 turns the
            // same formulas into a cut.
            double alphaOverAmplitude = alpha / amplitude;
            a0 = alphaOverAmplitude + 1.0D;
            a1 = Math.cos(omega) * -2.0D;
            a2 = 1.0D - alphaOverAmplitude;
            double alphaTimesAmplitude = alpha * amplitude;
            b0 = (alphaTimesAmplitude + 1.0D) * outputGain;
            b1 = -(Math.cos(omega) * 2.0D) * outputGain;
            b2 = (1.0D - alphaTimesAmplitude) * outputGain;
         } else {
            // Low shelf section
            double omega = frequency * 6.283185307179586D / sampleRate;
            double slope = quality;
            double alpha;
            // The quality acts as the shelf slope and is capped at slopeLimit: quality 3 with the
            // default limit uses 2, so alpha = sqrt(amplitude) / 2. A slope of 0 is not capped and
            // makes alpha infinite.
            if(slope > slopeLimit) {
               alpha = Math.sqrt(amplitude) / slopeLimit;
            } else {
               alpha = Math.sqrt(amplitude) / slope;
            }

            double amplitudePlusOne = amplitude + 1.0D;
            double amplitudeMinusOne = amplitude - 1.0D;
            b0 = (amplitudePlusOne - Math.cos(omega) * amplitudeMinusOne + Math.sin(omega) * alpha) * amplitude * outputGain;
            b1 = amplitude * 2.0D * (amplitudeMinusOne - Math.cos(omega) * amplitudePlusOne) * outputGain;
            b2 = amplitude * (amplitudePlusOne - Math.cos(omega) * amplitudeMinusOne - Math.sin(omega) * alpha) * outputGain;
            a0 = Math.cos(omega) * amplitudeMinusOne + amplitudePlusOne + Math.sin(omega) * alpha;
            double negatedA1 = (amplitudeMinusOne + Math.cos(omega) * amplitudePlusOne) * 2.0D;
            double negatedA2 = -(amplitudePlusOne + amplitudeMinusOne * Math.cos(omega) - alpha * Math.sin(omega));
            // Flipping the negated terms back leaves a1 and a2 as the coefficients of the
            // denominator a0 z² + a1 z + a2 that the evaluation loop expects.
            a1 = -negatedA1;
            a2 = -negatedA2;
         }
      } else {
         // High shelf section
         double amplitude = Math.pow(10.0D, gainExponent);
         double omega = frequency * 6.283185307179586D / sampleRate;
         double slope = quality;
         double alpha;
         // Same slope cap and alpha as the branch for kind 6; the two shelf branches differ in the
         // signs of their cosine terms.
         if(slope > slopeLimit) {
            alpha = Math.sqrt(amplitude) / slopeLimit;
         } else {
            alpha = Math.sqrt(amplitude) / slope;
         }

         double amplitudePlusOne = amplitude + 1.0D;
         double amplitudeMinusOne = amplitude - 1.0D;
         b0 = (Math.cos(omega) * amplitudeMinusOne + amplitudePlusOne + Math.sin(omega) * alpha) * amplitude * outputGain;
         b1 = amplitude * -2.0D * (amplitudeMinusOne + Math.cos(omega) * amplitudePlusOne) * outputGain;
         b2 = amplitude * (amplitudePlusOne + Math.cos(omega) * amplitudeMinusOne - Math.sin(omega) * alpha) * outputGain;
         a0 = amplitudePlusOne - Math.cos(omega) * amplitudeMinusOne + Math.sin(omega) * alpha;
         double negatedA1 = -2.0D * (amplitudeMinusOne - Math.cos(omega) * amplitudePlusOne);
         double negatedA2 = -(amplitudePlusOne - amplitudeMinusOne * Math.cos(omega) - alpha * Math.sin(omega));
         a1 = -negatedA1;
         a2 = -negatedA2;
      }

      // Dividing everything by a0 makes the denominator monic (z² + a1 z + a2), which the loop
      // below relies on because it never reads a0.
      double normalizedA1 = a1 / a0;
      double normalizedA2 = a2 / a0;
      double normalizedB0 = b0 / a0;
      double normalizedB1 = b1 / a0;
      double normalizedB2 = b2 / a0;

      // Evaluate |H(e^jw)| in dB at every chart point
      for(int point = 0; point < pointCount; ++point) {
         // Numerator and denominator are evaluated as b0 z² + b1 z + b2 and z² + a1 z + a2 at z =
         // cos + j sin, using cos² - sin² = cos 2omega and 2 sin cos = sin 2omega. Multiplying
         // both polynomials by z² leaves the magnitude unchanged, since |z| = 1.
         double cosSquared = cosTable[point] * cosTable[point];
         double realNumerator = (cosSquared - sinTable[point] * sinTable[point]) * normalizedB0 + cosTable[point] * normalizedB1 + normalizedB2;
         double imagNumerator = normalizedB0 * 2.0D * sinTable[point] * cosTable[point] + sinTable[point] * normalizedB1;
         double realDenominator = cosTable[point] * cosTable[point] - sinTable[point] * sinTable[point] + cosTable[point] * normalizedA1 + normalizedA2;
         double imagDenominator = sinTable[point] * 2.0D * cosTable[point] + sinTable[point] * normalizedA1;
         // Despite the name, this is |D|², the squared magnitude of the denominator; N / D is
         // formed as N times conj(D) divided by it.
         double magnitudeSquared = realDenominator * realDenominator + imagDenominator * imagDenominator;
         double realRatio = (realNumerator * realDenominator + imagNumerator * imagDenominator) / magnitudeSquared;
         double imagRatio = (imagNumerator * realDenominator - realNumerator * imagDenominator) / magnitudeSquared;
         // (dB + 20) / 40 maps -20 dB to 0, 0 dB to 0.5 and +20 dB to 1 before scaling. Values
         // outside that range are written unclamped, so they fall below 0 or above scale.
         double level = (Math.log10(Math.sqrt(realRatio * realRatio + imagRatio * imagRatio)) * 20.0D - -20.0D) / 40.0D;
         curve[point] = (float)(level * scale);
      }

   }

   /**
    * Builds a cascade of up to four sections from the input's filterType and cutoff and writes the
    * summed response into input.curve(). Each case picks a section type and a squared quality per
    * section; the sections are then evaluated at every chart point and their dB values added,
    * since cascading multiplies magnitudes. passType is used only to detect cutoffs at the chart's
    * edges.
    */
   public static void computeCurve(ChartInput input) {
      float frequency = input.frequency();
      int filterType = input.filterType();
      float[] curve = input.curve();
      int passType = input.passType();
      // Cutoffs at or beyond the chart's edges draw a flat line
      if(passType == 1 && frequency <= 20.0F || passType == 0 && frequency >= 20000.0F) {
         for(int i = 0; i < pointCount; ++i) {
            // scale / 2 is integer division, so scale 301 gives 150; this is the position of 0 dB
            // in the (dB + 20) / 40 mapping.
            curve[i] = scale / 2;
         }

         return;
      }

      // Each row holds one section's coefficients at indexes 0, 1 and 2. Only the first
      // sectionCount rows are read, and designSection writes every entry that is later read.
      double[][] denominators = new double[10][3];
      double[][] numerators = new double[10][3];

      for(int section = 0; section < 10; ++section) {
         for(int coefficient = 0; coefficient < 3; ++coefficient) {
            denominators[section][coefficient] = 0.0D;
            numerators[section][coefficient] = 0.0D;
         }
      }

      // Default for the cases that don't assign sectionCount; each of those makes exactly three
      // designSection calls.
      int sectionCount = 3;
      double cutoff = frequency;
      switch(filterType) {
      case 8:
         // The third argument is the squared quality, and designSection takes its square root, so
         // 0.4999996657 gives a Q of about 0.7071. Section type 1 puts a double zero at z = 1, so
         // there is no output at DC. Type 2 puts it at z = -1, so there is no output at the
         // Nyquist frequency.
         designSection(1, cutoff, 0.4999996657D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 9:
         designSection(2, cutoff, 0.5000535259D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 10:
         designSection(1, cutoff, 0.3333335914D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 11:
         designSection(2, cutoff, 0.3334087352D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 12:
         // Types 3 and 4 are first-order and ignore the quality argument, so it is passed as 0.
         // With two identical sections, the summed dB response is twice that of one.
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(3, cutoff, 0.0D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 13:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(4, cutoff, 0.0D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 14:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.9999984092D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 15:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.9995179602D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 16:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.3333335914D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 17:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.3334087352D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 18:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.4999996657D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 19:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.5000535259D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 20:
         designSection(1, cutoff, 1.707110777D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.2928935505D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 21:
         designSection(2, cutoff, 1.707599409D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.2928288346D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 22:
         designSection(1, cutoff, 0.3333335914D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.3333335914D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 23:
         designSection(2, cutoff, 0.3334087352D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.3334087352D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 24:
         designSection(1, cutoff, 0.4999996657D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.4999996657D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 25:
         designSection(2, cutoff, 0.5000535259D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.5000535259D, denominators[1], numerators[1]);
         sectionCount = 2;
         break;
      case 26:
         designSection(1, cutoff, 0.2598915843D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.3616155671D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.8099567701D, denominators[2], numerators[2]);
         designSection(1, cutoff, 6.568551974D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 27:
         designSection(2, cutoff, 0.2599596758D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.3616604343D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.8101784345D, denominators[2], numerators[2]);
         designSection(2, cutoff, 6.571455971D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 28:
         designSection(1, cutoff, 0.3333335914D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.3333335914D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.3333335914D, denominators[2], numerators[2]);
         designSection(1, cutoff, 0.3333335914D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 29:
         designSection(2, cutoff, 0.3334087352D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.3334087352D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.3334087352D, denominators[2], numerators[2]);
         designSection(2, cutoff, 0.3334087352D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 30:
         designSection(1, cutoff, 1.707110777D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.2928935505D, denominators[1], numerators[1]);
         designSection(1, cutoff, 1.707110777D, denominators[2], numerators[2]);
         designSection(1, cutoff, 0.2928935505D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 31:
         designSection(2, cutoff, 1.707599409D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.2928288346D, denominators[1], numerators[1]);
         designSection(2, cutoff, 1.707599409D, denominators[2], numerators[2]);
         designSection(2, cutoff, 0.2928288346D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 32:
         // Unlike the other cases, these four check designSection's result, so a rejected section
         // type ends the call before anything is written.
         if(!designSection(5, cutoff, 0.0D, denominators[0], numerators[0])) return;
         sectionCount = 1;
         break;
      case 33:
         if(!designSection(6, cutoff, 0.0D, denominators[0], numerators[0])) return;
         sectionCount = 1;
         break;
      case 36:
         if(!designSection(5, cutoff, 0.0D, denominators[0], numerators[0])) return;
         if(!designSection(5, cutoff, 0.0D, denominators[1], numerators[1])) return;
         sectionCount = 2;
         break;
      case 37:
         if(!designSection(6, cutoff, 0.0D, denominators[0], numerators[0])) return;
         if(!designSection(6, cutoff, 0.0D, denominators[1], numerators[1])) return;
         sectionCount = 2;
         break;
      case 40:
         // Cases 40, 42 and 44 each build one type 3 section, and cases 41, 43 and 45 each build
         // one type 4 section, so each group draws identical curves.
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 41:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 42:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 43:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 44:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 45:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         sectionCount = 1;
         break;
      case 46:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         // The first-order section is cascaded with two second-order ones; with sectionCount left
         // at its default of 3, all three are summed.
         designSection(1, cutoff, 2.618033989D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.3819660113D, denominators[2], numerators[2]);
         break;
      case 47:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 2.618033989D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.3819660113D, denominators[2], numerators[2]);
         break;
      case 48:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.3333335914D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.3333335914D, denominators[2], numerators[2]);
         break;
      case 49:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.3334087352D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.3334087352D, denominators[2], numerators[2]);
         break;
      case 50:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.4999996657D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.9999984092D, denominators[2], numerators[2]);
         break;
      case 51:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.5000535259D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.9995179602D, denominators[2], numerators[2]);
         break;
      case 52:
         designSection(1, cutoff, 0.2679492939D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.4999996657D, denominators[1], numerators[1]);
         designSection(1, cutoff, 3.732050178D, denominators[2], numerators[2]);
         break;
      case 53:
         designSection(2, cutoff, 0.2679015872D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.5000535259D, denominators[1], numerators[1]);
         designSection(2, cutoff, 3.730422562D, denominators[2], numerators[2]);
         break;
      case 54:
         designSection(1, cutoff, 0.3333335914D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.3333335914D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.3333335914D, denominators[2], numerators[2]);
         break;
      case 55:
         designSection(2, cutoff, 0.3334087352D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.3334087352D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.3334087352D, denominators[2], numerators[2]);
         break;
      case 56:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(3, cutoff, 0.0D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.9999984092D, denominators[2], numerators[2]);
         designSection(1, cutoff, 0.9999984092D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 57:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(4, cutoff, 0.0D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.9995179602D, denominators[2], numerators[2]);
         designSection(2, cutoff, 0.9995179602D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 58:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(1, cutoff, 5.04891734D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.6431041321D, denominators[2], numerators[2]);
         designSection(1, cutoff, 0.3079785284D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 59:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 5.04891734D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.6431041321D, denominators[2], numerators[2]);
         designSection(2, cutoff, 0.3079785284D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 60:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.3333335914D, denominators[1], numerators[1]);
         designSection(1, cutoff, 0.3333335914D, denominators[2], numerators[2]);
         designSection(1, cutoff, 0.3333335914D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 61:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.3334087352D, denominators[1], numerators[1]);
         designSection(2, cutoff, 0.3334087352D, denominators[2], numerators[2]);
         designSection(2, cutoff, 0.3334087352D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 62:
         designSection(3, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(1, cutoff, 0.9999984092D, denominators[1], numerators[1]);
         designSection(1, cutoff, 1.707110777D, denominators[2], numerators[2]);
         designSection(1, cutoff, 0.2928935505D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 63:
         designSection(4, cutoff, 0.0D, denominators[0], numerators[0]);
         designSection(2, cutoff, 0.9995179602D, denominators[1], numerators[1]);
         designSection(2, cutoff, 1.707599409D, denominators[2], numerators[2]);
         designSection(2, cutoff, 0.2928288346D, denominators[3], numerators[3]);
         sectionCount = 4;
         break;
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
         // These filter types draw the same flat 0 dB line as the edge cutoffs above.
         for(int i = 0; i < pointCount; ++i) {
            curve[i] = scale / 2;
         }

         return;
      // Any other filterType, like one whose section type designSection doesn't support, returns
      // without writing, so the curve keeps its previous contents.
      default:
         return;
      }

      // Sum the dB response of all cascaded sections at every chart point
      for(int point = 0; point < pointCount; ++point) {
         double totalDb = 0.0D;

         for(int section = 0; section < sectionCount; ++section) {
            // Only a1 and a2 are read from the denominator, because designSection leaves each
            // section with a0 = 1. For first-order sections b2 and a2 are 0, so the quadratic
            // evaluation reduces to z(b0 z + b1) over z(z + a1), and the common factor z drops out
            // of the magnitude.
            double a1 = denominators[section][1];
            double a2 = denominators[section][2];
            double b0 = numerators[section][0];
            double b1 = numerators[section][1];
            double b2 = numerators[section][2];
            double cosSquared = cosTable[point] * cosTable[point];
            double realNumerator = (cosSquared - sinTable[point] * sinTable[point]) * b0 + cosTable[point] * b1 + b2;
            double imagNumerator = b0 * 2.0D * sinTable[point] * cosTable[point] + b1 * sinTable[point];
            double realDenominator = cosTable[point] * cosTable[point] - sinTable[point] * sinTable[point] + cosTable[point] * a1 + a2;
            double imagDenominator = sinTable[point] * 2.0D * cosTable[point] + a1 * sinTable[point];
            double magnitudeSquared = realDenominator * realDenominator + imagDenominator * imagDenominator;
            double realRatio = (realNumerator * realDenominator + imagNumerator * imagDenominator) / magnitudeSquared;
            double imagRatio = (imagNumerator * realDenominator - realNumerator * imagDenominator) / magnitudeSquared;
            // Adding dB multiplies magnitudes. Two sections each at -3.01 dB at a point total
            // -6.02 dB, drawn at (-6.02 + 20) / 40, about 0.35 of scale. A type 1 or 2 section
            // with Q about 0.7071 sits near -3 dB at its cutoff, since its magnitude there equals
            // Q.
            totalDb += Math.log10(Math.sqrt(realRatio * realRatio + imagRatio * imagRatio)) * 20.0D;
         }

         // Same (dB + 20) / 40 mapping as fillResponse, applied to the cascade's total; a deep
         // stopband falls below 0 and is not clamped.
         curve[point] = (float)((totalDb - -20.0D) / 40.0D * scale);
      }
   }

   // Fills one biquad section; returns false for an unsupported section type
   private static boolean designSection(int type, double frequency, double qSquared, double[] denominator, double[] numerator) {
      double omega = 6.283185307179586D * frequency / sampleRate;
      double sin = Math.sin(omega);
      double cos = Math.cos(omega);
      double alpha;
      double scaled;
      switch(type) {
      case 1:
         // With qSquared 0 the square root is 0 and alpha becomes infinite for any nonzero sine; a
         // negative qSquared gives NaN.
         alpha = sin / 2.0D / Math.sqrt(qSquared);
         denominator[0] = alpha + 1.0D;
         denominator[1] = -2.0D * cos;
         denominator[2] = 1.0D - alpha;
         // The numerator (1 + cos)/2, -(1 + cos), (1 + cos)/2 sums to zero at z = 1; its third
         // term is copied from the first after the normalization below.
         scaled = cos + 1.0D;
         numerator[0] = scaled / 2.0D;
         numerator[1] = -scaled;
         break;
      case 2:
         alpha = sin / 2.0D / Math.sqrt(qSquared);
         denominator[0] = alpha + 1.0D;
         denominator[1] = -2.0D * cos;
         denominator[2] = 1.0D - alpha;
         // Here the middle term is positive, so the numerator vanishes at z = -1 instead; at omega
         // = pi/2 it is 0.5, 1, 0.5 before division by a0.
         scaled = 1.0D - cos;
         numerator[0] = scaled / 2.0D;
         numerator[1] = scaled;
         break;
      case 3:
         // First-order section with k = cos/(1+sin). The numerator is built from k before the last
         // line flips its sign, so these assignments must stay in this order. For example, omega = pi/2
         // gives k = 0 and a numerator of 0.5, -0.5.
         denominator[1] = cos / (sin + 1.0D);
         denominator[2] = 0.0D;
         numerator[0] = (denominator[1] + 1.0D) / 2.0D;
         numerator[1] = -numerator[0];
         numerator[2] = 0.0D;
         denominator[0] = 1.0D;
         denominator[1] = -denominator[1];
         return true;
      case 4:
         // Same pole as type 3, but the numerator (1 - k)/2, (1 - k)/2 uses k before its sign flip
         // and cancels at z = -1 rather than z = 1.
         denominator[1] = cos / (sin + 1.0D);
         denominator[2] = 0.0D;
         numerator[0] = (1.0D - denominator[1]) / 2.0D;
         numerator[1] = numerator[0];
         numerator[2] = 0.0D;
         denominator[0] = 1.0D;
         denominator[1] = -denominator[1];
         return true;
      default:
         return false;
      }

      // The divisions run before denominator[0] is reset to 1, and numerator[2] is copied only
      // after numerator[0] has been divided. Reordering these lines would divide by 1 or copy the
      // unnormalized value.
      denominator[1] /= denominator[0];
      denominator[2] /= denominator[0];
      numerator[0] /= denominator[0];
      numerator[1] /= denominator[0];
      numerator[2] = numerator[0];
      denominator[0] = 1.0D;
      return true;
   }

   /**
    * Inverse of indexToFrequency: index = log10(value / 20) / 3 * pointCount. With 300 points, 200
    * Hz maps to 100 and 20 kHz to 300, one past the last point. The result is fractional and
    * unclamped: values below 20 Hz give negative indexes, 0 Hz gives negative infinity, and
    * negative values give NaN.
    */
   public static float frequencyToIndex(float value) {
      if(pointCount > 0) {
         double ratio = Math.log10(value / 20.0F) / logSpan;
         return (float)(ratio * pointCount);
      } else {
         return 0.0F;
      }
   }

   /**
    * Shifts by 20 dB and divides by ChartConfig.dbRange(), where the curve methods use a fixed 40
    * dB span; the float result is in chart units and is not clamped.
    */
   public static float dbToPosition(float value) {
      return (value + 20.0F) / ChartConfig.dbRange() * scale;
   }

   /**
    * Replaces the point count and all three tables together, so it has to run before curves are
    * computed and again whenever sampleRate changes. Point i lies at indexToFrequency(i), from 20
    * Hz at i = 0 up to just below 20 kHz; with 300 points the last is about 19.5 kHz. A count of 0
    * leaves empty tables, and a negative count fails at allocation.
    */
   public static void initialize(int count) {
      // Must be assigned before the loop, because indexToFrequency divides by pointCount.
      pointCount = count;
      frequencies = new float[count];
      sinTable = new double[count];
      cosTable = new double[count];

      for(int i = 0; i < pointCount; ++i) {
         frequencies[i] = indexToFrequency(i);
         double frequency = frequencies[i];
         double omega = frequency * 6.283185307179586D / sampleRate;
         sinTable[i] = Math.sin(omega);
         cosTable[i] = Math.cos(omega);
      }

   }

   /**
    * Takes effect on the next curve computation; curves already written keep the old scale.
    */
   public static void setScale(int value) {
      scale = value;
   }

   /**
    * Computes 20 * 10^(index / pointCount * 3); for example, index 150 of 300 gives 20 * 10^1.5,
    * about 632 Hz. Fractional and out-of-range indexes are extrapolated along the same log axis.
    */
   public static float indexToFrequency(float index) {
      int count = pointCount;
      if(count > 0) {
         double fraction = index / count;
         return (float)Math.pow(10.0D, fraction * logSpan) * 20.0F;
      } else {
         return 0.0F;
      }
   }

   /**
    * Inverse of dbToPosition for the same scale and dbRange(). With scale still 0, the float
    * division yields infinity or NaN.
    */
   public static float positionToDb(float value) {
      return value / scale * ChartConfig.dbRange() - 20.0F;
   }
}
