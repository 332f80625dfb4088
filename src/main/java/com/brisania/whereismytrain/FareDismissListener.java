/*
 * Dismisses the fare calculator's dialog on click; it needs calculator.dialog, which createDialog
 * sets.
 */
package com.brisania.whereismytrain;

import android.view.View;

class FareDismissListener implements View.OnClickListener
{
    final FareCalculator calculator;

    FareDismissListener(FareCalculator calculator)
    {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view)
    {
        calculator.dialog.dismiss();
    }
}
