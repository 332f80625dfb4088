/*
 * Stores the current-cents picker value, taken directly as cents from 0 to 99, in the calculator
 * and refreshes the result text.
 */
package com.brisania.whereismytrain;

import android.widget.NumberPicker;

class CurrentCentsChangeListener implements NumberPicker.OnValueChangeListener
{
    final FareCalculator calculator;

    CurrentCentsChangeListener(FareCalculator calculator)
    {
        this.calculator = calculator;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        calculator.currentCents = newVal;
        calculator.updateResult();
    }
}
