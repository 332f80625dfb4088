/*
 * Collects widget settings: the platforms to track, how many closest stations to add, background
 * opacity and flip interval. Helper listeners built with this activity write back into its
 * package-visible fields, and call populateTrackedStops to redraw the list. The result starts as
 * cancelled, so leaving without the OK path reports no configuration. Station data is loaded on
 * the calling thread in onCreate, without bus routes or schedules, because no handler is passed
 * and schedule loading is off.
 */
package com.brisania.whereismytrain;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.TreeSet;

public class WidgetConfigure extends Activity
{
    private LinearLayout stopsParent;
    private float density;
    int closestStopsCount;
    /**
     * opacity is an alpha from 0 to 255; flipInterval is in milliseconds, and its seek bar starts
     * at that value divided by 100.
     */
    int opacity, flipInterval;
    Resources resources;
    Context context;
    /**
     * A sorted set, so rows appear in StationEntry's ordering and a duplicate entry is kept only
     * once.
     */
    TreeSet trackedStops;

    /**
     * Rebuilds the tracked-stops list from scratch on each call. Each entry gets one row, with a
     * remove button and a label giving the station name and direction.
     */
    final void populateTrackedStops()
    {
        // Clearing first keeps rows from piling up across repeated calls.
        stopsParent.removeAllViews();
        for(Object stop: trackedStops)
        {
            StationEntry entry = (StationEntry)stop;
            LinearLayout parent = new LinearLayout(context);
            parent.setOrientation(LinearLayout.HORIZONTAL);
            parent.setGravity(Gravity.CENTER_VERTICAL);
            ImageButton removeButton = new ImageButton(context, null, android.R.style.Widget_Holo_Light_ActionButton);
            removeButton.setImageResource(R.drawable.dialog_ic_close_normal_holo_light);
            removeButton.setContentDescription("Remove");
            // The entry rides on the button as its tag; the listener itself receives only the
            // activity.
            removeButton.setTag(entry);
            // Converts 10 dp to pixels, rounded to the nearest pixel; at density 1.5 this is
            // (int)15.5 = 15 px.
            int paddingAmount = (int)((10 * density) + 0.5f);
            removeButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
            removeButton.setOnClickListener(new RemoveStopClickListener(this));

            parent.addView(removeButton);
            TextView text = new TextView(context);
            text.setText(entry.station.name + (entry.uptown ? " Uptown" : " Downtown"));
            // getDimension already returns pixels, so the pixel unit avoids scaling the size a
            // second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.settings_text_size));
            parent.addView(text);

            stopsParent.addView(parent);
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        /*  Context and resources  */
        context = this;
        resources = context.getResources();

        /*  Initial state   */
        trackedStops = new TreeSet();
        closestStopsCount = 1;
        // Set before any other setup, so backing out or an early exit reports cancellation, and
        // the system then does not add the widget.
        setResult(RESULT_CANCELED);

        // get handy density value.
        density = resources.getDisplayMetrics().density;

        /*  Set the layout  */
        setContentView(R.layout.widget_configure);
        stopsParent = (LinearLayout)findViewById(R.id.stops_tracked_parent);

        /*  Load the data   */
        final TransitData data = new TransitData(this, false, null);

        // Runtime permission requests exist only from API 23 on; on older versions the
        // install-time grant applies.
        boolean marshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // request location permission
        if(marshmallow && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 1);

        /*  Wire up the "Add Stop" button   */
        findViewById(R.id.add_station).setOnClickListener(new AddStationClickListener(this, data));

        /*  Set up the nearest stops selection spinner  */
        Spinner closest = (Spinner)findViewById(R.id.closest_spinner);
        closest.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, new String[] {"the closest station", "the closest 2 stations", "the closest 3 stations", "no closest stations"}));
        // Spinner positions 0 to 2 stand for 1 to 3 stations; a count of 0 or less selects
        // position 3, "no closest stations".
        closest.setSelection((closestStopsCount > 0) ? closestStopsCount -1 : 3);
        closest.setOnItemSelectedListener(new ClosestSpinnerListener(this));

        /*  Set up the opacity slider   */
        TextView opacityLabel = (TextView)findViewById(R.id.opacity_text);
        SeekBar opacitySeek = (SeekBar)findViewById(R.id.opacity_seekbar);
        opacitySeek.setMax(255);
        opacitySeek.setOnSeekBarChangeListener(new OpacitySeekListener(this, opacityLabel));
        // Sets opacity to 204, which is 80% of 255; the listener is attached first, so this change
        // from 0 also reaches it.
        opacitySeek.setProgress(opacity = 204);

        /*  Set up the flip interval slider */
        TextView flipIntervalLabel = (TextView)findViewById(R.id.flip_interval_text);
        SeekBar flipIntervalSeek = (SeekBar)findViewById(R.id.flip_interval_seekbar);
        flipIntervalSeek.setMax(200);
        flipIntervalSeek.setOnSeekBarChangeListener(new FlipIntervalSeekListener(this, flipIntervalLabel));

        // 3000 ms becomes progress 30 on a bar whose maximum is 200; the listener receives this
        // initial value too.
        flipIntervalSeek.setProgress((flipInterval = 3000) / 100);

        /*  Wire up the OK/Cancel buttons   */
        findViewById(R.id.station_adder_ok).setOnClickListener(new AdderOkListener(this));
        findViewById(R.id.station_adder_cancel).setOnClickListener(new AdderCancelListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Rechecks the permission itself rather than reading grantResults, and warns only on API
        // 23 or later when access is still denied.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
            Toast.makeText(this, "Widget will not be able to access nearest stops!", Toast.LENGTH_LONG).show();
    }
}
