package com.brisania.whereismytrain.feed;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.f;

public final class LatLng extends d {
    public float latitude;
    public float longitude;

    public LatLng() {
        clear();
    }

    public static LatLng[] emptyArray() {
        if (emptyArray == null) {
            synchronized (b.a) {
                if (emptyArray == null) {
                    emptyArray = new LatLng[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public d a(a input) {
        return mergeFromStream(input);
    }

    public LatLng clear() {
        latitude = 0.0F;
        longitude = 0.0F;
        a_3 = -1;
        return this;
    }

    public LatLng mergeFromStream(a input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 13:
                    latitude = input.c();
                    break;
                case 21:
                    longitude = input.c();
                    break;
                default:
                    if (!f.a(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile LatLng[] emptyArray;
}
