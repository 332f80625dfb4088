/*
 * Collects the upcoming arrivals for one station in one direction and draws them either into an
 * in-app layout or into a home-screen widget's RemoteViews. Arrivals come in through addArrival,
 * which keeps only the eight soonest in sorted order. render and updateWidget then draw them and
 * empty the list, so each refresh cycle must add arrivals again before drawing. The constructor
 * used decides which draw method may be called: render needs the ViewGroup form and updateWidget
 * the RemoteViews form.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The EtaDisplay class holds the data for the arrivals shown at a single station
 *
 */
public class EtaDisplay {
    /**
     * In-app form; the live status label starts hidden until render finds a live arrival.
     */
    EtaDisplay(Station station, Context context, ViewGroup etaLayout, TextView statusText) {
        this.station = station;
        this.context = context;
        this.arrivals = new ArrayList<>();
        this.container = etaLayout;
        this.statusView = statusText;
        this.statusView.setVisibility(View.GONE);
    }
    /**
     * Widget form; the title is written into the widget header on every updateWidget.
     */
    EtaDisplay(Station station, Context context, RemoteViews etaLayout, String title) {
        this.station = station;
        this.context = context;
        this.title = title;
        this.widgetViews = etaLayout;
        this.arrivals = new ArrayList<>();
    }
    final  Station station;
    private Context context;
    private List<Arrival> arrivals;
    private ViewGroup container;
    private TextView statusView;
    private RemoteViews widgetViews;
    private String title;
    public void updateWidget() {
        widgetViews.setTextViewText(R.id.eta_title_text, title);
        // With no arrivals the widget gets a single placeholder row instead of times.
        if (arrivals.size() <= 0) {
            RemoteViews noEtaView = new RemoteViews(context.getPackageName(), R.layout.single_widget_eta);
            noEtaView.setTextViewText(R.id.widget_eta_text, "No timing available");
            widgetViews.addView(R.id.etas_layout, noEtaView);
        } else {
            // The live indicator follows only the soonest arrival, because addArrival keeps the
            // list sorted ascending.
            if (arrivals.get(0).train.live)
                widgetViews.setViewVisibility(R.id.eta_live_indicator, View.VISIBLE);
            else
                widgetViews.setViewVisibility(R.id.eta_live_indicator, View.GONE);

            // Shows at most three rows and removes each drawn arrival from the list. Minutes round
            // up, so 61 seconds shows 2 and 60 seconds shows 1.
            for (int idx=0; idx < 3 && !arrivals.isEmpty(); idx++) {
                Arrival nextTrain = arrivals.remove(0);
                RemoteViews etaView = new RemoteViews(context.getPackageName(), R.layout.single_widget_eta);
                etaView.setImageViewBitmap(R.id.widget_eta_image, nextTrain.train.getIcon().getBitmap());
                etaView.setTextViewText(R.id.widget_eta_text, Integer.toString((int)Math.ceil(nextTrain.secondsUntil / 60.0)));
                widgetViews.addView(R.id.etas_layout, etaView);
            }
        }
    }
    public void addArrival(ArrivalAlert train, int secondsUntil) {
        // Accepts any arrival while fewer than eight are held. Once the list is full, only an
        // arrival strictly sooner than the current last entry gets in. For example, with the
        // eighth entry at 600 seconds, a 300-second arrival is added, sorted in, and the 600 entry
        // is trimmed. A 700-second or an equal 600-second arrival is ignored.
        if (arrivals.size() < 8 || arrivals.get(arrivals.size()-1).secondsUntil> secondsUntil) {
            arrivals.add(new Arrival(station, train, secondsUntil));
            Collections.sort(arrivals);
            while (this.arrivals.size() > 8)
                this.arrivals.remove(arrivals.size() - 1);
        }
    }
    public void render() {
        // Old rows are cleared first so repeated renders do not stack up.
        container.removeAllViews();
        if (this.arrivals.isEmpty()) {
            TextView eta = new TextView(context);
            eta.setText("No timing available");
            eta.setPadding(5, 5, 5, 5);
            container.addView(eta);
        } else {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // While the soonest arrival is live, the status label blinks between quarter and full
            // opacity, three seconds each way, with no end. Otherwise the animation is dropped and
            // the label is hidden.
            if (arrivals.get(0).train.live) {
                statusView.setVisibility(View.VISIBLE );
                Animation anim = new AlphaAnimation(0.25f, 1.0f);
                anim.setDuration(3000); //You can manage the blinking time with this parameter
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                statusView.startAnimation(anim);
            } else{
                statusView.setAnimation(null);
                statusView.setVisibility( View.GONE );
            }
            for (Arrival arrival: arrivals) {
                View layout_item = inflater.inflate(R.layout.single_eta, container, false);
                ((ImageView) layout_item.findViewById(R.id.eta_image)).setImageDrawable(arrival.train.getIcon());
                TextView etaText = ((TextView) layout_item.findViewById(R.id.eta_text));
                // Under a minute shows exact seconds. Otherwise minutes are rounded to the
                // nearest, so 89 seconds reads 1 min and 90 reads 2 min, unlike the widget, which
                // rounds up.
                etaText.setText((arrival.secondsUntil < 60) ? Integer.toString(arrival.secondsUntil) + " sec" :
                        Long.toString(Math.round(arrival.secondsUntil / 60.0)) + " min");
                container.addView(layout_item);
            }
        }
        container.refreshDrawableState();
        // Drawing consumes the arrivals; the next update cycle refills the list through
        // addArrival.
        this.arrivals.clear();
    }

}
