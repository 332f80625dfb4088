/*
 * Reads one route's description from a protocol buffer stream: five string fields plus two
 * repeated string lists of polylines and stop ids. clear() sets the strings to empty and the lists
 * to the shared empty array, and the parse loop fills fields by tag until input ends. Repeated
 * entries are appended, so a list whose tags arrive in several separate runs accumulates rather
 * than being replaced.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RouteDetails extends MessageNano {
    public String id;
    public String destination;
    public String value;
    public String summary;
    public String name;
    public String[] polylines;
    public String[] stopIds;

    public RouteDetails() {
        clear();
    }

    public static RouteDetails[] emptyArray() {
        if (emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyArray == null) {
                    emptyArray = new RouteDetails[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFromStream(input);
    }

    public RouteDetails clear() {
        id = "";
        destination = "";
        value = "";
        summary = "";
        name = "";
        polylines = WireFormatNano.EMPTY_STRING_ARRAY;
        stopIds = WireFormatNano.EMPTY_STRING_ARRAY;
        cachedSize = -1;
        return this;
    }

    public RouteDetails mergeFromStream(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 10 through 42 are fields 1 to 5, each length-delimited and read as a
                // string.
                case 10:
                    id = input.readString();
                    break;
                case 18:
                    destination = input.readString();
                    break;
                case 26:
                    value = input.readString();
                    break;
                case 34:
                    summary = input.readString();
                    break;
                case 42:
                    name = input.readString();
                    break;
                case 50:
                    // Counts how many consecutive copies of tag 50 follow, without consuming them,
                    // so the array grows only once per run.
                    int arrayLen = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    // Earlier entries are copied to the front; with 2 stored and a run of 3, tmp
                    // has 5 slots and the new strings go to 2, 3 and 4.
                    int i = polylines == null ? 0 : polylines.length;
                    String[] tmp = new String[arrayLen + i];
                    if (i != 0) {
                        System.arraycopy(polylines, 0, tmp, 0, i);
                    }
                    while (i < tmp.length - 1) {
                        tmp[i] = input.readString();
                        // Consumes the repeated tag that precedes the next element.
                        input.readTag();
                        i++;
                    }
                    // The last element is read without taking the following tag, leaving it for
                    // the outer loop's readTag.
                    tmp[i] = input.readString();
                    polylines = tmp;
                    break;
                case 58:
                    // Same append scheme for field 7, tag 58.
                    arrayLen = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                    i = stopIds == null ? 0 : stopIds.length;
                    String[] tmp2 = new String[arrayLen + i];
                    if (i != 0) {
                        System.arraycopy(stopIds, 0, tmp2, 0, i);
                    }
                    while (i < tmp2.length - 1) {
                        tmp2[i] = input.readString();
                        input.readTag();
                        i++;
                    }
                    tmp2[i] = input.readString();
                    stopIds = tmp2;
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

    private static volatile RouteDetails[] emptyArray;
}
