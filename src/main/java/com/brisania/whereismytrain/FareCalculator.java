/*
 * Builds a dialog of four number pickers and reports how many rides a transit card holds after a
 * top-up. The pickers' listeners write straight into this object's int fields and call
 * updateResult, which rereads all four fields and rewrites the result text. createDialog must run
 * first, because it creates the dialog, the pickers and resultsText that every other method uses.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;

public class FareCalculator
{
    Dialog dialog;
    Context context;
    /**
     * Amounts are split into dollars and cents; addCents holds cents, a multiple of 5, not the
     * add-cents picker's index.
     */
    int currentCents, currentDollars, addDollars, addCents;
    TextView resultsText;
    NumberPicker currentDollarsPicker, currentCentsPicker, addDollarsPicker, addCentsPicker;

    Dialog createDialog(Context context)
    {
        /*  Load attributes from context   */
        this.context = context;
        dialog = new Dialog(this.context);

        // prepare cents picker display values
        String[] display = new String[20];
        // Twenty labels, .00 to .95 in 5-cent steps, matching the add-cents picker's range of 0 to
        // 19.
        for(int i = 0; i < display.length; ++i)
            display[i] = String.format(".%02d", i * 5);

        currentDollars = 0;
        currentCents = 0;
        // The default top-up is $22.30 until the user changes a picker.
        addDollars = 22;
        addCents = 30;

        dialog.setTitle(R.string.fare_calc_dialog_title);
        dialog.setContentView(R.layout.fare_calculator);

        resultsText = (TextView)dialog.findViewById(R.id.fare_calc_results);
        currentDollarsPicker = setupPicker(R.id.current_dollars_picker, 100, currentDollars);
        currentCentsPicker = setupPicker(R.id.current_cents_picker, 99, currentCents);
        addDollarsPicker = setupPicker(R.id.add_dollars_picker, 100, addDollars);
        // The add-cents picker stores an index, so 30 cents starts at index 6.
        addCentsPicker = setupPicker(R.id.add_cents_picker, 19, (int)(addCents / 5.0));

        // The displayed values replace the numbers, so index i shows as i times 5 cents.
        addCentsPicker.setDisplayedValues(display);
        addDollarsPicker.setFormatter(new AddDollarsFormatter(this));
        addDollarsPicker.setOnValueChangedListener(new AddDollarsChangeListener(this));
        addCentsPicker.setOnValueChangedListener(new AddCentsChangeListener(this));

        currentDollarsPicker.setFormatter(new CurrentDollarsFormatter(this));
        currentDollarsPicker.setOnValueChangedListener(new CurrentDollarsChangeListener(this));
        currentCentsPicker.setOnValueChangedListener(new CurrentCentsChangeListener(this));
        currentCentsPicker.setFormatter(new CentsFormatter(this));

        /*  Compute initial value   */
        updateResult();

        /*  Set up dismiss  */
        dialog.findViewById(R.id.fare_calc_dismiss).setOnClickListener(new FareDismissListener(this));

        return dialog;
    }

    /**
     * Looks the picker up in the dialog's content, so it must run after setContentView; the range
     * and start value are applied after the reflective step call.
     */
    NumberPicker setupPicker(int id, int max, int start)
    {
        NumberPicker ret = (NumberPicker)dialog.findViewById(id);

        // dont allow keyboard
        ret.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Maximum rate
        ret.setOnLongPressUpdateInterval(10);

        // call the private change method through reflection
        forcePickerRefresh(ret);

        ret.setMinValue(0);
        ret.setMaxValue(max);
        ret.setValue(start);
        return ret;
    }

    /**
     * With the defaults, current money is 0 and the top-up is 2230 cents. That earns the bonus:
     * rint(2230 × 1110 / 1000) = rint(2475.3) = 2475. This gives 9 rides with 0 cents left over,
     * plus the new-card note, since the card holds 0.
     */
    void updateResult()
    {
        // money on the card
        int currentMoney = currentDollars * 100 + currentCents;

        // money to add to the card
        int addMoneyCents = addDollars * 100 + addCents;

        // bonus multiplier, in thousandths
        int bonusMultiplier = 1000;
        // A top-up of $5.50 or more earns an 11% bonus, written as 1110 thousandths; smaller ones
        // get none.
        if(addMoneyCents >= 550)
            bonusMultiplier = 1110;

        // combined sum, rounded to the nearest cent
        int totalMoney = (int)Math.rint(currentMoney + (addMoneyCents * bonusMultiplier) / 1000.0);

        // count the rides at 275 cents each
        int rides = 0;
        // Repeated subtraction leaves totalMoney between 0 and 274 as the leftover cents.
        while(totalMoney >= 275)
        {
            totalMoney -= 275;
            ++rides;
        }

        if(totalMoney < 0)
            totalMoney = 0;

        // Converts the leftover cents to dollars for the float placeholder in the string resource.
        float cash = totalMoney / 100.0f;

        // Update text
        resultsText.setText(context.getString(R.string.will_get_me_a_card, rides, cash, currentMoney > 0 ? "" : " (add $1 for new card)"));
    }

    /**
     * Calls NumberPicker's non-public changeValueByOne(true) through reflection; if the method is
     * missing or cannot be called, the exception is swallowed and the picker is left as it was.
     */
    void forcePickerRefresh(NumberPicker picker)
    {
        try
        {
            Method onChange = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            onChange.setAccessible(true);
            onChange.invoke(picker, true);
        }
        catch(Exception e) {}
    }
}
