/*
 * Copies the add-dollars picker value straight into the calculator's field, then recomputes the
 * result so the text tracks every change.
 */
package com.brisania.whereismytrain;

import android.widget.NumberPicker;

class AddDollarsChangeListener implements NumberPicker.OnValueChangeListener
{
    final FareCalculator calculator;

    AddDollarsChangeListener(FareCalculator calculator)
    {
        this.calculator = calculator;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        calculator.addDollars = newVal;
        calculator.updateResult();
    }
}
