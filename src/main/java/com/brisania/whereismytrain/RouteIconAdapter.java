/*
 * List adapter that shows each route badge's icon in a square ImageView, in sorted order. The
 * constructor copies the routes into its own list and sorts that list, so later changes to the
 * passed collection do not appear.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RouteIconAdapter extends BaseAdapter
{
    private Context context;
    private List items;

    private int iconSize;

    public RouteIconAdapter(Context context, Collection routes, int iconSize) {
        this.context = context;
        this.iconSize = iconSize;
        items = new ArrayList();
        // Every element must be a RouteBadge; the sort relies on RouteBadge's natural ordering.
        for (Iterator it = routes.iterator(); it.hasNext();) {
          RouteBadge route = (RouteBadge) it.next();
          items.add(route);
        }
        Collections.sort(items);
    }

    public int getCount() {
            return items.size();
    }

    public Object getItem(int position) {
            return items.get(position);
    }

   /**
    * The item id is the route's order value, not the list position.
    */
   public long getItemId(int position) {
       return ((RouteBadge) items.get(position)).order;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
       ImageView imageView;
       RouteBadge item = (RouteBadge) items.get(position);
       // Recycled views are reused and only receive the new icon; new views get iconSize square
       // bounds, centered scaling and 5 px padding.
       if (convertView == null) {
           imageView = new ImageView(context);
           imageView.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
           imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
           imageView.setPadding(5, 5, 5, 5);
       }
       else {
           imageView = (ImageView) convertView;
       }
       imageView.setImageDrawable(item.icon);
       return imageView;
   }
}
