/*
 * Pairs an integer index with a string label read from a protocol buffer stream, defaulting to 0
 * and empty. The parse loop skips unknown fields and stops at end of input or an end-group tag,
 * and emptyArray hands out one shared zero-length array.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StopSequence extends MessageNano {
    public int index;
    public String label;

    public StopSequence() {
        clear();
    }

    /**
     * Double-checked lazy init under the shared lock; the volatile field makes the created array
     * visible to every thread.
     */
    public static StopSequence[] emptyArray() {
        if (emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyArray == null) {
                    emptyArray = new StopSequence[0];
                }
            }
        }
        return emptyArray;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFromStream(input);
    }

    public StopSequence clear() {
        index = 0;
        label = "";
        cachedSize = -1;
        return this;
    }

    public StopSequence mergeFromStream(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1, a varint read as a 32-bit int.
                case 8:
                    index = input.readInt32();
                    break;
                // Tag 18 is field 2, a length-delimited string.
                case 18:
                    label = input.readString();
                    break;
                default:
                    // False means an end-group tag, which stops parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private static volatile StopSequence[] emptyArray;
}
