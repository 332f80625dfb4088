package com.brisania.whereismytrain;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

/**
 * Supplies route badge icons for img tags when text is converted with Html.
 */
final class ResourceImageGetter implements Html.ImageGetter {
    final Resources resources;
    final TransitData data;

    ResourceImageGetter(Resources resources, TransitData data) {
        this.resources = resources;
        this.data = data;
    }
    
    /**
     * Resolves an image source to a route icon. "SB" stands for the bus icon,
     * "S" is looked up as "GS".
     * @param source
     * @return the icon, or null if no route matches
     */
    public Drawable getDrawable(String source) {
        Drawable d;
        // The bus icon comes from AlertDialogFactory, not routeBadgesById, so "SB" is tested
        // first.
        if (source.equals("SB")) { //Bus workaround
            Log.e("WIMT", "BUS");
            d = AlertDialogFactory.getBusIcon(resources);
        } else {
            if (source.equals("S")) source = "GS";
            RouteBadge badge = data.routeBadgesById.get(source);
            if (badge == null) d = null;
            else d = badge.icon;
        }
        // drawn inline at its own size: ServiceAlert leaves a badge's bounds offset, the bus icon has none
        if (d != null) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Returns null for an id that is not in routeBadgesById.
        return d;
    }
}
