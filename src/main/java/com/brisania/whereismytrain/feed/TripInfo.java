package com.brisania.whereismytrain.feed;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.f;

public final class TripInfo extends d {
    public String title;
    public String id;
    public LatLng position;
    public String label;
    public RouteDetails[] routes;

    public TripInfo() {
        clear();
    }

    public static TripInfo[] emptyArray() {
        if (emptyArray == null) {
            synchronized (b.a) {
                if (emptyArray == null) {
                    emptyArray = new TripInfo[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public d a(a input) {
        return mergeFromStream(input);
    }

    public TripInfo clear() {
        id = "";
        title  = "";
        position = null;
        label = "";
        routes = RouteDetails.emptyArray();
        a_3 = -1;
        return this;
    }

    public TripInfo mergeFromStream(a input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    id = input.g();
                    break;
                case 18:
                    title = input.g();
                    break;
                case 26:
                    if (position == null) {
                        position = new LatLng();
                    }
                    input.a(position);
                    break;
                case 34:
                    label = input.g();
                    break;
                case 42:
                    int arrayLen = f.b(input, 42);
                    int i = routes == null ? 0 : routes.length;
                    RouteDetails[] tmp = new RouteDetails[arrayLen + i];
                    if (i != 0) {
                        System.arraycopy(routes, 0, tmp, 0, i);
                    }
                    while (i < tmp.length - 1) {
                        tmp[i] = new RouteDetails();
                        input.a(tmp[i]);
                        input.a();
                        i++;
                    }
                    tmp[i] = new RouteDetails();
                    input.a(tmp[i]);
                    routes = tmp;
                    break;
                default:
                    if (!f.a(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile TripInfo[] emptyArray;
}
