package com.mivaza.qmyw.widget.magicindicator.buildins;

/**
 * Colour blending for title transitions.
 */
public class ArgbEvaluatorHolder {

    /** The colour fraction (0 to 1) of the way from startColor to endColor, per ARGB channel. */
    public static int eval(float fraction, int startColor, int endColor) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int start = (startColor >>> shift) & 0xff;
            int end = (endColor >>> shift) & 0xff;
            result |= (Math.round(start + (end - start) * fraction) & 0xff) << shift;
        }
        return result;
    }
}
