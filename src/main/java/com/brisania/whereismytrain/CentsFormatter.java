/*
 * Formats the current-cents picker value as a two-digit fraction, so 5 shows as .05.
 */
package com.brisania.whereismytrain;

import android.widget.NumberPicker;

class CentsFormatter implements NumberPicker.Formatter
{
    final FareCalculator calculator;

    CentsFormatter(FareCalculator calculator)
    {
        this.calculator = calculator;
    }

    @Override
    public String format(int value)
    {
        return String.format(".%02d", value);
    }
}
