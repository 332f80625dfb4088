/*
 * Labels each current-dollars picker value as whole dollars with a dollar sign, so a value of 7
 * displays as $7.
 */
package com.brisania.whereismytrain;

import android.widget.NumberPicker;

class CurrentDollarsFormatter implements NumberPicker.Formatter
{
    final FareCalculator calculator;

    CurrentDollarsFormatter(FareCalculator calculator)
    {
        this.calculator = calculator;
    }

    @Override
    public String format(int value) {
        return String.format("$%d", value);
    }
}
