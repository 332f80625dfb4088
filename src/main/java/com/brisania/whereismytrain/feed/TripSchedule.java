/*
 * Holds one TripSchedule message: a direction limited to 0, 1 or 2, an int32 order and repeated
 * StopTime entries, filled from protobuf wire bytes. mergeFrom reads tags until the input ends,
 * hands each nested StopTime to its own mergeFrom and appends the results to stopTimes; clear
 * restores defaults, and TransitData creates one instance per trip element it reads.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TripSchedule extends MessageNano {

    private static volatile TripSchedule[] emptyCache;
    /**
     * mergeFrom writes only 0, 1 or 2 here.
     */
    public int direction;
    public int order;
    public StopTime[] stopTimes;

    public static TripSchedule[] emptyArray() {
        if (emptyCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyCache == null) {
                    emptyCache = new TripSchedule[0];
                }
            }
        }
        return emptyCache;
    }

    public TripSchedule() {
        clear();
    }

    public TripSchedule clear() {
        direction = 0;
        order = 0;
        stopTimes = StopTime.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public TripSchedule mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    // only known enum values are kept
                    int value = input.readInt32();
                    // An out-of-range value such as 7 is consumed and dropped: direction keeps its
                    // previous value and nothing is stored as an unknown field.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            this.direction = value;
                            break;
                    }
                    break;
                }
                case 16:
                    this.order = input.readInt32();
                    break;
                case 26: {
                    // Tag 26 is field 3. Each element but the last is followed by readTag to
                    // consume the next identical tag; with 1 stored and a run of 2, the new array
                    // has 3 slots, slot 1 is read in the loop and slot 2 after it.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.stopTimes == null ? 0 : this.stopTimes.length;
                    StopTime[] newArray = new StopTime[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.stopTimes, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new StopTime();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new StopTime();
                    input.readMessage(newArray[i]);
                    this.stopTimes = newArray;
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
