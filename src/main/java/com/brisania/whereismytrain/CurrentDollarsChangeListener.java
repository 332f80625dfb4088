/*
 * Stores the current-dollars picker value in the calculator's field and recomputes the result, so
 * the text reflects the latest values of all pickers.
 */
package com.brisania.whereismytrain;

import android.widget.NumberPicker;

class CurrentDollarsChangeListener implements NumberPicker.OnValueChangeListener
{
    final FareCalculator calculator;

    CurrentDollarsChangeListener(FareCalculator calculator)
    {
        this.calculator = calculator;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        calculator.currentDollars = newVal;
        calculator.updateResult();
    }
}
