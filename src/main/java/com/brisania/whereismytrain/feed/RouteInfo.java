/*
 * Holds one RouteInfo message and fills it from protobuf wire bytes: an int32 order, three strings
 * and repeated int32 stops. mergeFrom reads tags until the input ends; order and the strings take
 * the last value seen, while stops grows by appending, accepting both the unpacked varint form
 * (tag 40) and the packed form (tag 42). clear restores the defaults and must run before reusing
 * an instance for a new message, otherwise stops keeps its old entries.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RouteInfo extends MessageNano {

    private static volatile RouteInfo[] emptyCache;
    public int order;
    public String color;
    public String name;
    public String id;
    public int[] stops;

    public static RouteInfo[] emptyArray() {
        if (emptyCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyCache == null) {
                    emptyCache = new RouteInfo[0];
                }
            }
        }
        return emptyCache;
    }

    public RouteInfo() {
        clear();
    }

    public RouteInfo clear() {
        order = 0;
        // Strings default to empty rather than null, so readers need no null check after clear.
        color = "";
        name = "";
        id = "";
        stops = WireFormatNano.EMPTY_INT_ARRAY;
        cachedSize = -1;
        return this;
    }

    @Override
    public RouteInfo mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 8, 18, 26 and 34 are fields 1 to 4; 40 and 42 are field 5 as a single varint
            // and as a length-delimited packed block.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.order = input.readInt32();
                    break;
                case 18:
                    this.color = input.readString();
                    break;
                case 26:
                    this.name = input.readString();
                    break;
                case 34:
                    this.id = input.readString();
                    break;
                case 40: {
                    // Reads the run of adjacent tag-40 values: each but the last is followed by
                    // readTag to consume the next identical tag, and the last leaves tag reading
                    // to the outer loop, so a run of 4 values appended to 2 stored stops gives 6.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 40);
                    int i = this.stops == null ? 0 : this.stops.length;
                    int[] newArray = new int[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.stops, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = input.readInt32();
                        input.readTag();
                        i++;
                    }
                    newArray[i] = input.readInt32();
                    this.stops = newArray;
                    break;
                }
                case 42: {
                    // packed encoding: count the values first, then read them
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int arrayLength = 0;
                    int startPos = input.getPosition();
                    // Counting pass: the number of values is only known by reading them once, so
                    // the position is rewound afterwards and they are read again into the array
                    // sized from this count.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt32();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int i = this.stops == null ? 0 : this.stops.length;
                    int[] newArray = new int[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.stops, 0, newArray, 0, i);
                    }
                    while (i < newArray.length) {
                        newArray[i] = input.readInt32();
                        i++;
                    }
                    this.stops = newArray;
                    // Restores the enclosing message's limit; it must come after the last read
                    // inside the packed block.
                    input.popLimit(limit);
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
