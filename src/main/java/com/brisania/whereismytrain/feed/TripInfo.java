/*
 * Holds id, name and label strings, an optional LatLng position and a repeated list of
 * RouteDetails, read from a protocol buffer stream. The position stays null until field 3 appears,
 * and a later copy merges into it. The routes list grows by each run of tag-42 entries, keeping
 * earlier entries at the front.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TripInfo extends MessageNano {
    public String name;
    public String id;
    public LatLng position;
    public String label;
    public RouteDetails[] routes;

    public TripInfo() {
        clear();
    }

    public static TripInfo[] emptyArray() {
        if (emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyArray == null) {
                    emptyArray = new TripInfo[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFromStream(input);
    }

    public TripInfo clear() {
        id = "";
        name = "";
        // Null rather than an empty LatLng, so a missing position stays detectable.
        position = null;
        label = "";
        routes = RouteDetails.emptyArray();
        cachedSize = -1;
        return this;
    }

    public TripInfo mergeFromStream(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 10 and 18 are fields 1 and 2 as strings; tag 34 below is field 4.
                case 10:
                    id = input.readString();
                    break;
                case 18:
                    name = input.readString();
                    break;
                case 26:
                    // Tag 26 is field 3, a nested message merged into any existing position.
                    if (position == null) {
                        position = new LatLng();
                    }
                    input.readMessage(position);
                    break;
                case 34:
                    label = input.readString();
                    break;
                case 42:
                    // Field 5: the count of consecutive tag-42 entries sizes the grown array once.
                    int arrayLen = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = routes == null ? 0 : routes.length;
                    RouteDetails[] tmp = new RouteDetails[arrayLen + i];
                    if (i != 0) {
                        System.arraycopy(routes, 0, tmp, 0, i);
                    }
                    while (i < tmp.length - 1) {
                        tmp[i] = new RouteDetails();
                        input.readMessage(tmp[i]);
                        // Consumes the tag before the next route.
                        input.readTag();
                        i++;
                    }
                    // The last route is read without taking the following tag, leaving it for the
                    // outer loop.
                    tmp[i] = new RouteDetails();
                    input.readMessage(tmp[i]);
                    routes = tmp;
                    break;
                default:
                    // Unknown fields are skipped; false means an end-group tag, which stops
                    // parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile TripInfo[] emptyArray;
}
