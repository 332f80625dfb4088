/*
 * Copies the seek bar's position into WidgetConfigure.flipInterval and its label while it moves.
 */
package com.brisania.whereismytrain;

import android.widget.SeekBar;
import android.widget.TextView;

class FlipIntervalSeekListener implements SeekBar.OnSeekBarChangeListener {
    final WidgetConfigure configure;
    final TextView label;

    FlipIntervalSeekListener(WidgetConfigure configure, TextView label) {
        this.configure = configure;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each progress step is 100 ms: progress 25 stores 2500 and the label reads "Flip every
        // 2.5 seconds"; progress 0 stores 0.
        configure.flipInterval = progress * 100;
        label.setText("Flip every " + (progress / 10.0) + " seconds");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
