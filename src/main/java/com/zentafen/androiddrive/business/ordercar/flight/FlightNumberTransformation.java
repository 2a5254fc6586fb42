package com.zentafen.androiddrive.business.ordercar.flight;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the typed flight number in capitals, e.g. "ca1831" as "CA1831"; the text itself keeps what
 * was typed.
 */
class FlightNumberTransformation extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
