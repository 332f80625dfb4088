/*
 * Holds one entry read from a protocol buffer stream: an optional nested location, a float
 * heading, three strings and a 32-bit integer. The location stays null until its field is seen, so
 * readers must check it before use. Other fields default to 0 or empty, and the parse loop ends at
 * end of input or an end-group tag.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StopInfo extends MessageNano {
    public LatLng location;
    public float heading;
    public String name;
    public String code;
    public String eta;
    public int stopsAway;

    public StopInfo() {
        clear();
    }

    public static StopInfo[] emptyArray() {
        if (emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyArray == null) {
                    emptyArray = new StopInfo[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFromStream(input);
    }

    public StopInfo clear() {
        // Null rather than an empty LatLng, so a missing location stays detectable.
        location = null;
        heading = 0;
        name = "";
        code = "";
        eta = "";
        stopsAway = 0;
        cachedSize = -1;
        return this;
    }

    public StopInfo mergeFromStream(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // A repeated location field merges into the existing LatLng instead of
                    // replacing it.
                    if (location == null) {
                        location = new LatLng();
                    }
                    input.readMessage(location);
                    break;
                // Tag 21 is field 2, a 32-bit float.
                case 21:
                    heading = input.readFloat();
                    break;
                // Tags 26, 34 and 42 are fields 3 to 5, each read as a string.
                case 26:
                    name = input.readString();
                    break;
                case 34:
                    code = input.readString();
                    break;
                case 42:
                    eta = input.readString();
                    break;
                // Tag 48 is field 6, a varint read as a 32-bit int.
                case 48:
                    stopsAway = input.readInt32();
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

    private static volatile StopInfo[] emptyArray;
}
