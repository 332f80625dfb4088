/*
 * Reads a named group of stops from a protocol buffer stream: an id and a name as strings, and a
 * repeated list of StopInfo messages. Each stop is allocated fresh and filled through readMessage,
 * which reads its length prefix and parses only that span. Later runs of the stops tag append to
 * what is already stored.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RouteGroup extends MessageNano {
    public String id;
    public StopInfo[] stops;
    public String name;

    public RouteGroup() {
        clear();
    }

    public static RouteGroup[] emptyArray() {
        if (emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyArray == null) {
                    emptyArray = new RouteGroup[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFromStream(input);
    }

    public RouteGroup clear() {
        id = "";
        name = "";
        // Uses StopInfo's single shared zero-length array, so an empty group allocates no array.
        stops = StopInfo.emptyArray();
        cachedSize = -1;
        return this;
    }

    public RouteGroup mergeFromStream(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    id = input.readString();
                    break;
                case 18:
                    name = input.readString();
                    break;
                case 26:
                    // Tag 26 is field 3, length-delimited; the count of consecutive copies sizes
                    // the grown array once, with earlier stops kept in front.
                    int arrayLen = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = stops == null ? 0 : stops.length;
                    StopInfo[] tmp = new StopInfo[arrayLen + i];
                    if (i != 0) {
                        System.arraycopy(stops, 0, tmp, 0, i);
                    }
                    while (i < tmp.length - 1) {
                        tmp[i] = new StopInfo();
                        input.readMessage(tmp[i]);
                        // Consumes the tag ahead of the next stop; the final stop below leaves the
                        // following tag to the outer loop.
                        input.readTag();
                        i++;
                    }
                    tmp[i] = new StopInfo();
                    input.readMessage(tmp[i]);
                    stops = tmp;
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

    private static volatile RouteGroup[] emptyArray;
}
