package com.brisania.whereismytrain.feed;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.f;

public final class RouteDetails extends d {
    public String key;
    public String label;
    public String value;
    public String summary;
    public String source;
    public String[] tags;
    public String[] aliases;

    public RouteDetails() {
        clear();
    }

    public static RouteDetails[] emptyArray() {
        if (emptyArray == null) {
            synchronized (b.a) {
                if (emptyArray == null) {
                    emptyArray = new RouteDetails[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public d a(a input) {
        return mergeFromStream(input);
    }

    public RouteDetails clear() {
        key = "";
        label = "";
        value = "";
        summary = "";
        source = "";
        tags = f.f;
        aliases = f.f;
        a_3 = -1;
        return this;
    }

    public RouteDetails mergeFromStream(a input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    key = input.g();
                    break;
                case 18:
                    label = input.g();
                    break;
                case 26:
                    value = input.g();
                    break;
                case 34:
                    summary = input.g();
                    break;
                case 42:
                    source = input.g();
                    break;
                case 50:
                    int arrayLen = f.b(input, 50);
                    int i = tags == null ? 0 : tags.length;
                    String[] tmp = new String[arrayLen + i];
                    if (i != 0) {
                        System.arraycopy(tags, 0, tmp, 0, i);
                    }
                    while (i < tmp.length - 1) {
                        tmp[i] = input.g();
                        input.a();
                        i++;
                    }
                    tmp[i] = input.g();
                    tags = tmp;
                    break;
                case 58:
                    arrayLen = f.b(input, 58);
                    i = aliases == null ? 0 : aliases.length;
                    String[] tmp2 = new String[arrayLen + i];
                    if (i != 0) {
                        System.arraycopy(aliases, 0, tmp2, 0, i);
                    }
                    while (i < tmp2.length - 1) {
                        tmp2[i] = input.g();
                        input.a();
                        i++;
                    }
                    tmp2[i] = input.g();
                    aliases = tmp2;
                    break;
                default:
                    if (!f.a(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile RouteDetails[] emptyArray;
}
