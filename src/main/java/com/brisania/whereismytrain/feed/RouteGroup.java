package com.brisania.whereismytrain.feed;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.f;

public final class RouteGroup extends d {
    public String id;
    public StopInfo[] stops;
    public String name;

    public RouteGroup() {
        clear();
    }

    public static RouteGroup[] emptyArray() {
        if (emptyArray == null) {
            synchronized (b.a) {
                if (emptyArray == null) {
                    emptyArray = new RouteGroup[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public d a(a input) {
        return mergeFromStream(input);
    }

    public RouteGroup clear() {
        id = "";
        name = "";
        stops = StopInfo.emptyArray();
        a_3 = -1;
        return this;
    }

    public RouteGroup mergeFromStream(a input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    id = input.g();
                    break;
                case 18:
                    name = input.g();
                    break;
                case 26:
                    int arrayLen = f.b(input, 26);
                    int i = stops == null ? 0 : stops.length;
                    StopInfo[] tmp = new StopInfo[arrayLen + i];
                    if (i != 0) {
                        System.arraycopy(stops, 0, tmp, 0, i);
                    }
                    while (i < tmp.length - 1) {
                        tmp[i] = new StopInfo();
                        input.a(tmp[i]);
                        input.a();
                        i++;
                    }
                    tmp[i] = new StopInfo();
                    input.a(tmp[i]);
                    stops = tmp;
                    break;
                default:
                    if (!f.a(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile RouteGroup[] emptyArray;
}
