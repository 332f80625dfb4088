/*
 * Holds one Boarding message and fills it from protobuf wire bytes. mergeFrom reads tags until the
 * input ends and stores two int32 fields and one bool field, overwriting any earlier value, so the
 * last occurrence of a field wins. clear resets the defaults and the constructor calls it;
 * emptyArray hands out one shared zero-length array for holders of repeated Boarding fields.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class Boarding extends MessageNano {

    /**
     * Created on first use and then shared; volatile so the unsynchronized first check sees a
     * fully published array.
     */
    private static volatile Boarding[] emptyCache;
    public int index;
    public boolean uptown;
    public int weight;

    /**
     * Double-checked: the lock is taken only while the cache is still null, and the second check
     * stops two racing threads from each storing their own array.
     */
    public static Boarding[] emptyArray() {
        if (emptyCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyCache == null) {
                    emptyCache = new Boarding[0];
                }
            }
        }
        return emptyCache;
    }

    public Boarding() {
        clear();
    }

    public Boarding clear() {
        index = 0;
        uptown = false;
        weight = 0;
        // -1 marks the serialized size as not computed, so a later size query recomputes it
        // instead of reusing a stale value.
        cachedSize = -1;
        return this;
    }

    @Override
    public Boarding mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is the field number shifted left three bits plus the wire type: 8, 16 and 24
            // are fields 1, 2 and 3 as varints, and 0 means the input is exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.index = input.readInt32();
                    break;
                case 16:
                    this.uptown = input.readBool();
                    break;
                case 24:
                    this.weight = input.readInt32();
                    break;
                default:
                    // Unrecognized tags are skipped; false comes back only for an end-group tag,
                    // which ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
