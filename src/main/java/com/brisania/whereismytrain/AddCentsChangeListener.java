/*
 * Relays the add-cents picker's index to the shared calculator, then recomputes the fare result
 * text.
 */
package com.brisania.whereismytrain;

import android.widget.NumberPicker;

class AddCentsChangeListener implements NumberPicker.OnValueChangeListener
{
    final FareCalculator calculator;

    AddCentsChangeListener(FareCalculator calculator)
    {
        this.calculator = calculator;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        // The picker holds an index from 0 to 19, so index 6 becomes 30 cents.
        calculator.addCents = newVal*5;
        calculator.updateResult();
    }
}
