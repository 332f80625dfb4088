/*
 * Copies the seek bar's position into WidgetConfigure.opacity and shows it as a percentage.
 */
package com.brisania.whereismytrain;

import android.widget.SeekBar;
import android.widget.TextView;

class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    final WidgetConfigure configure;
    final TextView label;

    OpacitySeekListener(WidgetConfigure configure, TextView label) {
        this.configure = configure;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        configure.opacity = progress;
        // Progress is scaled against 255 with integer division, so progress 128 shows 50% (12800 /
        // 255 = 50) and 255 shows 100%.
        label.setText("Opacity: " + (progress * 100 / 255) + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
