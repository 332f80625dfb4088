package com.brisania.whereismytrain.feed;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.f;

public final class StopSequence extends d {
    public int index;
    public String label;

    public StopSequence() {
        clear();
    }

    public static StopSequence[] emptyArray() {
        if (emptyArray == null) {
            synchronized (b.a) {
                if (emptyArray == null) {
                    emptyArray = new StopSequence[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public d a(a input) {
        return mergeFromStream(input);
    }

    public StopSequence clear() {
        index = 0;
        label = "";
        a_3 = -1;
        return this;
    }

    public StopSequence mergeFromStream(a input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    index = input.d();
                    break;
                case 18:
                    label = input.g();
                    break;
                default:
                    if (!f.a(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile StopSequence[] emptyArray;
}
