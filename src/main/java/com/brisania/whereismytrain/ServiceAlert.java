package com.brisania.whereismytrain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import java.util.Collection;

/**
 * One alert line, with an icon made of one route badge per character of its id.
 */
public class ServiceAlert
{
    String routeId, status, text;
    BitmapDrawable icon;

    /**
     * Example: text "take the [Q]" becomes "take the <img src="Q"/>".
     */
    private ServiceAlert(String routeId, String status, String text, TransitData data, Resources resources)
    {
        this.routeId = routeId;
        this.status = status;

        // change routes to links so those urls can be mapped later
        this.text = text == null ? null : text.replaceAll("\\[(\\w+)\\]", "<img src=\"$1\"/>");

        // Size of each route badge
        int badgeSize = RouteBadge.getBadgeSize(resources) * 2;

        // Make the bitmap it will be drawn into
        Bitmap bitmap = Bitmap.createBitmap(this.routeId.length() * badgeSize, badgeSize, Bitmap.Config.ARGB_8888);

        // Make the canvas to draw all the badges on
        Canvas canvas = new Canvas(bitmap);

        // Draw each route badge side by side
        int x = 0;

        // One badge per character at twice the badge size, so "NRQW" gives four badges side by
        // side.
        for(int i = 0, len = this.routeId.length(); i < len; ++i )
        {
            // Figure out which route we are drawing
            String substr = this.routeId.substring(i, i + 1);

            //  the shuttle is looked up as GS
            if(this.routeId.equals("S"))
                substr = "GS";

            // draw the badge
            RouteBadge badge = data.routeBadgesById.get(substr);
            // Every character needs a badge in routeBadgesById, or this throws and the alert
            // dialog is dropped.
            BitmapDrawable draw = badge.icon;
            draw.setBounds(x, 0, x + badgeSize, badgeSize);
            draw.draw(canvas);

            // increment x
            x+=badgeSize;
        }

        // Done constructing
        icon = new BitmapDrawable(resources, bitmap);
    }

    /**
     * Only the listed line groups are added; any other name is skipped.
     */
    public static void addAlert(String routeId, String status, String text, TransitData data, Resources resources, Collection alerts)
    {
        switch (routeId)
        {
            case "123":
            case "456":
            case "7":
            case "ACE":
            case "BDFM":
            case "G":
            case "JZ":
            case "L":
            case "S":
                alerts.add(new ServiceAlert(routeId, status, text, data, resources));
                break;

            // NQR is drawn as NRQW, adding the W badge.
            case "NQR":
                alerts.add(new ServiceAlert("NRQW", status, text, data, resources));
                break;
        }
    }
}
