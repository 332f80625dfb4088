/*
 * Builds a dialog of transit service alerts from a cached XML file. It reads a timestamp first,
 * and deletes the file when the timestamp is missing or stale. It then reads name, status and text
 * elements in file order. Each readTagText call continues from where the shared parser last
 * stopped, so the file's tag order must match the order of the calls. Disrupted lines are listed
 * before good-service lines, and each row expands to show its text on click. Any failure yields
 * null.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlertDialogFactory
{


    /**
     * Advances the shared parser to the next start tag with the given name and returns the text
     * that follows it. It leaves the parser past that element, so every skipped event is lost to
     * later calls. Returns null if the document ends first, and callers treat that as the end of
     * the list.
     */
    private static String readTagText(XmlPullParser parser, String name) throws IOException, XmlPullParserException
    {
        String ret = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if(eventType == XmlPullParser.START_TAG && parser.getName().equals(name))
            {
                // next tag is text
                parser.next();
                ret = parser.getText();

                // skip to the end tag and past it.
                while((eventType = parser.next()) != XmlPullParser.END_TAG) {}
                // Steps past the end tag so the next call starts scanning after this element.
                parser.next();
                break;
            }
           // Any other event, including tags with other names, is consumed and skipped.
           eventType = parser.next();
        }

        return ret;
    }

    /**
     * Cached for all calls; it is loaded once, from the first Resources passed in, at that
     * display's density.
     */
    private static Drawable busIcon = null;
    static Drawable getBusIcon(Resources resources)
    {
        if(busIcon == null)
        {
            busIcon = resources.getDrawableForDensity(R.drawable.ic_bus, resources.getDisplayMetrics().densityDpi);
        }

        return busIcon;
    }


    /**
     * Returns null when no alerts file exists, when the file is stale or malformed, or when
     * anything throws, so callers must handle a null dialog.
     */
    static Dialog buildAlertDialog(Context context, Resources resources, TransitData data)
    {
        Dialog ret = null;
        FileInputStream stream = null;

        try {
            // make sure theres an mta alert file
            File alertFile = WhereIsMyTrainApp.getAlertsFile(context);
            if (alertFile.exists()) {
                // List of MTA alerts to display
                List alerts = new ArrayList();
                List noAlerts = new ArrayList();

                /* Begin parsing XML  */
                stream = new FileInputStream(alertFile);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(stream, null);

                // Move to the first element
                parser.nextTag();

                // make sure alerts arent too old
                String timeStr = readTagText(parser, "timestamp");
                // A file with no timestamp element is deleted and no dialog is built.
                if (timeStr == null) {
                    alertFile.delete();
                    return null;
                }
                // hh with a means a 12-hour clock plus an AM/PM marker, in the default locale and
                // time zone; a string that does not match throws, and the outer catch turns that
                // into null.
                Date timeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").parse(timeStr);
                long now = System.currentTimeMillis();
                // 180000000 ms is 50 hours; older alerts are discarded along with the file.
                if (now - timeStamp.getTime() > 180000000L) {
                    alertFile.delete();
                    return null;
                }

                // read the alerts
                while (true) {
                    // line name
                    String name = readTagText(parser, "name");
                    // No further name element ends the list.
                    if (name == null) {
                        break;
                    }

                    // status
                    String status = readTagText(parser, "status");
                    // A name without a following status abandons the whole dialog, not just this
                    // entry, and the file is kept.
                    if (status == null) {
                        return null;
                    }
                    // Good-service lines carry no text element. Reading one here would scan ahead
                    // and swallow the next line's name, status and text.
                    if (status.equals("GOOD SERVICE")) {
                        ServiceAlert.addAlert(name, status, null, data, resources, noAlerts);
                        continue;
                    }

                    // text
                    String text = readTagText(parser, "text");
                    if (text == null) {
                        return null;
                    }

                    ServiceAlert.addAlert(name, status, text, data, resources, alerts);
                }

                // Disrupted lines come first and good-service lines last, each group in file
                // order.
                alerts.addAll(noAlerts);

                ret = new Dialog(context);
                ret.setTitle("MTA Alerts as of " + timeStr);
                ret.setContentView(R.layout.alert_dialog);

                /* inflate and populate alerts */
                LayoutInflater inflater = ret.getLayoutInflater();
                LinearLayout alertParent = (LinearLayout)ret.findViewById(R.id.alerts_parent);
                ret.findViewById(R.id.alerts_dismiss).setOnClickListener(new DismissClickListener(ret));
                // This same list is handed to every row's listener and keeps growing as rows are
                // added, so after the loop each listener sees all expandable texts.
                List expandableViews = new ArrayList();

                for (Object alertUncast : alerts) {
                    ServiceAlert alert = (ServiceAlert) alertUncast;
                    View line_alert = inflater.inflate(R.layout.line_alert, alertParent, false);

                    // set line info
                    ((ImageView) line_alert.findViewById(R.id.alert_routes)).setImageDrawable(alert.icon);
                    ((TextView) line_alert.findViewById(R.id.alert_status)).setText(alert.status);

                    // set up expandable text
                    TextView alertText = (TextView)line_alert.findViewById(R.id.alert_text);
                    // Texts start collapsed; a row without text keeps its text hidden and gets no
                    // click listener.
                    alertText.setVisibility(View.GONE);
                    if (alert.text != null) {
                        expandableViews.add(alertText);
                        // Html.fromHtml renders the img tags that ServiceAlert put in place of
                        // bracketed route codes, loading their images through ResourceImageGetter.
                        alertText.setText(Html.fromHtml(alert.text, new ResourceImageGetter(resources, data), new NoOpTagHandler()));
                        line_alert.setOnClickListener(new ExpandAlertClickListener(expandableViews));
                    }

                    alertParent.addView(line_alert);
                }
            }
        }
        catch(Exception ignored) {
            // Any exception, even one after the dialog was created, makes the result null; the
            // alerts file is left in place on this path.
            ret = null;
        }
        finally {
            try {
                // Runs on every path, including the early returns for stale or malformed files.
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
        }

        return ret;
    }
}
