/*
 * Renders each add-dollars picker value as a whole-dollar label, so 22 shows as $22.
 */
package com.brisania.whereismytrain;

import android.widget.NumberPicker;

class AddDollarsFormatter implements NumberPicker.Formatter
{
    final FareCalculator calculator;

    AddDollarsFormatter(FareCalculator calculator)
    {
        this.calculator = calculator;
    }

    @Override
    public String format(int value) {
        return String.format("$%d", value);
    }
}
