/*
 * Holds one StopTime message of three int32 fields and fills it from protobuf wire bytes;
 * mergeFrom loops over tags until the input ends, overwriting a field on each occurrence, and
 * clear resets all three to zero. emptyArray supplies one shared zero-length array for repeated
 * StopTime fields, such as the one TripSchedule keeps.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StopTime extends MessageNano {

    private static volatile StopTime[] emptyCache;
    public int trip;
    public int platform;
    /**
     * Taken as read from the varint, with no range check.
     */
    public int secondOfDay;

    /**
     * Lazy double-checked init under the library-wide lock; after the first call every caller gets
     * the same instance.
     */
    public static StopTime[] emptyArray() {
        if (emptyCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyCache == null) {
                    emptyCache = new StopTime[0];
                }
            }
        }
        return emptyCache;
    }

    public StopTime() {
        clear();
    }

    public StopTime clear() {
        trip = 0;
        platform = 0;
        secondOfDay = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public StopTime mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // 8, 16 and 24 are fields 1 to 3 with the varint wire type; 0 signals end of input,
            // and other tags are skipped unless they end a group.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.trip = input.readInt32();
                    break;
                case 16:
                    this.platform = input.readInt32();
                    break;
                case 24:
                    this.secondOfDay = input.readInt32();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
