/*
 * Checks each edit against the whole text it would leave, not the typed characters alone, so a
 * digit that would push the number past max is refused.
 */
package com.cp.spidemo2.activity;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an edit only when the text it would leave is an int within [min, max]; a leading 0 stays.
 */
public class InputFilterMinMax implements InputFilter {
    private final int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the candidate from the kept prefix, the new characters and the kept suffix;
        // e.g. dest "12" with "3" typed at the end gives "123".
        String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int input = Integer.parseInt(text);
            if (input >= min && input <= max) {
                // Returning null keeps the edit as typed.
                return null;
            }
        } catch (NumberFormatException e) {
            // not an int: refused below
        }
        return "";
    }
}
