/*
 * Turns one route from the feed into display data and a small drawn icon: a filled circle for most
 * routes, or a rotated square for the 6X and 7X ids, with the route letter centred on top.
 * createBadge is static, so callers can draw other badge variants, including optional short marks
 * above or below. getBadgeSize fixes the badge's half-width for both. Badges sort by the drawn
 * line code as plain strings.
 */
package com.brisania.whereismytrain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.brisania.whereismytrain.feed.RouteInfo;

/**
 * The RouteBadge class holds the icon and display data for a single route
 */
public class RouteBadge implements Comparable {
    RouteBadge(Resources resources, RouteInfo mapRoute) {
        this.order = mapRoute.order;
        // Color.parseColor throws IllegalArgumentException if the feed's colour string is not in a
        // recognised format.
        this.color = Color.parseColor(mapRoute.color);
        this.name = mapRoute.name;
        // Stop codes are copied into a new array, so the badge keeps its own copy.
        this.stops = new int[mapRoute.stops.length];
        int idx = 0;
        for (int code : mapRoute.stops)
            this.stops[idx++] = code;
        // Q, R, W and N get black text; every other id gets white.
        switch (mapRoute.id) {
            case "Q": case "R": case "W": case "N":
                this.textColor = Color.BLACK; break;
            default:
                this.textColor = Color.WHITE;
        }
        String letter = mapRoute.id;
        boolean lettered;
        // 6X and 7X are drawn as diamonds labelled with the plain digit; all other ids keep their
        // id and get a circle.
        switch (mapRoute.id) {
            case "6X":
                letter = "6"; lettered = false; break;
            case "7X":
                letter = "7"; lettered = false; break;
            default:
                lettered = true;
        }
        this.lineCode = letter;
        this.lettered = lettered;
        this.icon = createBadge(resources, letter, this.color, this.textColor, lettered, false, false);
    }
    public final int color, textColor, stops[];
    public final String name, lineCode;
    public final Integer order;
    final BitmapDrawable icon;
    public final boolean lettered;
    public static int getBadgeSize(Resources resources) {
        // Ten density-independent units rounded to whole pixels: density 2.0 gives 20 and density
        // 1.5 gives 15.
        return (int)(10.0f * resources.getDisplayMetrics().density + 0.5f);
    }
    static BitmapDrawable createBadge(Resources resources, String letter, int color, int textColor,
                                boolean lettered,boolean circleTop, boolean circleBottom) {
        // The GS id is drawn as S.
        if (letter.equals("GS"))
            letter = "S";
        int size = getBadgeSize(resources);
        float scaledDensity = resources.getDisplayMetrics().scaledDensity;
        // Each array holds two segments forming a chevron. The top one runs from the left quarter
        // point up to the top centre and back down, and the bottom one is mirrored. size/2 uses
        // integer division.
        float[] lineTopPts = {size/2,size/2,size,3,size,3,size*3/2,size/2};
        float[] lineBottomPts = {size/2,size*3/2,size,size*2-3,size,size*2-3,size*3/2, size*3/2};
        // The bitmap is twice the badge size on each side, so a circle of radius size centred at
        // (size, size) just fills it.
        Bitmap bitmap = Bitmap.createBitmap(2*size, 2*size, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(6);
        paint.setColor(color);
        if (lettered) {
            canvas.drawCircle(size, size, size, paint);
        } else {
            canvas.rotate(45, size, size);
            // A square of side sqrt(2) times size, rotated 45 degrees, reaches the bitmap edges
            // with its corners, and diamPoint centres it. With size 20, diamSide is 29 and
            // diamPoint is 5, so the square covers 5 to 34.
            int diamSide = (int)(Math.sqrt(2)*size)+1;
            int diamPoint = (int)(size*(2-Math.sqrt(2)))/2;
            Rect square = new Rect(diamPoint, diamPoint, diamPoint + diamSide, diamPoint + diamSide);
            canvas.drawRect(square, paint);
            canvas.rotate(-45, size, size);
        }
        paint.setColor(textColor);
        paint.setTextSize(15*scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect r = new Rect();
        paint.getTextBounds(letter, 0, letter.length(), r);
        // The baseline sits half the text's bound height below the centre, which roughly centres
        // the glyph vertically.
        canvas.drawText(letter, size, size+(r.bottom-r.top)/2, paint);
        // The stroke width set earlier gives these marks their thickness of 6. The constructor
        // passes false for both flags, so route icons never get them.
        if (circleTop || circleBottom) {
            if (circleTop)
                canvas.drawLines(lineTopPts, paint);
            if (circleBottom)
                canvas.drawLines(lineBottomPts, paint);
        }
        return new BitmapDrawable(resources, bitmap);
    }
    public int compareTo(Object otherObj) {
        RouteBadge otherRb = (RouteBadge)otherObj;
        return compareLine(otherRb);
    }
    public int compareLine(RouteBadge otherRb) {
        // Plain string ordering, so a 6X badge and a 6 badge compare equal, and digits sort before
        // letters.
        return this.lineCode.compareTo(otherRb.lineCode);
    }

}
