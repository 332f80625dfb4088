package com.brisania.whereismytrain.feed;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.f;

public final class StopInfo extends d {
    public LatLng location;
    public float distance;
    public String name;
    public String code;
    public String description;
    public int rank;

    public StopInfo() {
        clear();
    }

    public static StopInfo[] emptyArray() {
        if (emptyArray == null) {
            synchronized (b.a) {
                if (emptyArray == null) {
                    emptyArray = new StopInfo[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public d a(a input) {
        return mergeFromStream(input);
    }

    public StopInfo clear() {
        location = null;
        distance = 0;
        name = "";
        code = "";
        description = "";
        rank = 0;
        a_3 = -1;
        return this;
    }

    public StopInfo mergeFromStream(a input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    if (location == null) {
                        location = new LatLng();
                    }
                    input.a(location);
                    break;
                case 21:
                    distance = input.c();
                    break;
                case 26:
                    name = input.g();
                    break;
                case 34:
                    code = input.g();
                    break;
                case 42:
                    description = input.g();
                    break;
                case 48:
                    rank = input.d();
                    break;
                default:
                    if (!f.a(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile StopInfo[] emptyArray;
}
