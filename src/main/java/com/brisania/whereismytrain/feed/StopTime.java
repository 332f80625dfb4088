package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StopTime extends MessageNano {

    private static volatile StopTime[] emptyCache;
    public int arrivalTime;
    public int departureTime;
    public int sequence;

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
        arrivalTime = 0;
        departureTime = 0;
        sequence = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public StopTime mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.arrivalTime = input.readInt32();
                    break;
                case 16:
                    this.departureTime = input.readInt32();
                    break;
                case 24:
                    this.sequence = input.readInt32();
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
