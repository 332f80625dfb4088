/*
 * Holds one latitude and longitude pair read from a protocol buffer stream, both defaulting to 0.
 * mergeFromStream loops over tags until input ends or an end-group tag appears, and emptyArray
 * hands out one shared zero-length array.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class LatLng extends MessageNano {
    public float latitude;
    public float longitude;

    public LatLng() {
        clear();
    }

    /**
     * Double-checked lazy init: the volatile field and the shared lock give every caller the same
     * zero-length array.
     */
    public static LatLng[] emptyArray() {
        if (emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyArray == null) {
                    emptyArray = new LatLng[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFromStream(input);
    }

    public LatLng clear() {
        latitude = 0.0F;
        longitude = 0.0F;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
        return this;
    }

    public LatLng mergeFromStream(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 13 is field 1 with wire type 5, a 32-bit float.
                case 13:
                    latitude = input.readFloat();
                    break;
                // Tag 21 is field 2, also a 32-bit float.
                case 21:
                    longitude = input.readFloat();
                    break;
                default:
                    // Unknown fields are skipped; false means an end-group tag, which ends this
                    // message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile LatLng[] emptyArray;
}
