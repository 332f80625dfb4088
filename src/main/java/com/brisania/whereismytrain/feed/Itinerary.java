/*
 * Holds one Itinerary message with a name, an optional nested LatLng, repeated Boarding entries
 * and repeated int32 connections, and fills it from protobuf wire bytes. mergeFrom loops over tags
 * until the input ends; the name is overwritten, position is merged into any existing LatLng, and
 * repeated fields are appended to whatever the arrays already hold, so call clear first to parse a
 * fresh message. connections accepts both the unpacked form (tag 32) and the packed form (tag 34),
 * and both add to the same array.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class Itinerary extends MessageNano {

    private static volatile Itinerary[] emptyCache;
    public String name;
    public LatLng position;
    public Boarding[] platforms;
    public int[] connections;

    public static Itinerary[] emptyArray() {
        if (emptyCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyCache == null) {
                    emptyCache = new Itinerary[0];
                }
            }
        }
        return emptyCache;
    }

    public Itinerary() {
        clear();
    }

    public Itinerary clear() {
        name = "";
        // null means absent; mergeFrom creates the LatLng only when field 2 appears.
        position = null;
        // Shared empty arrays avoid allocating when no entries arrive; merging builds a new array
        // rather than writing into them.
        platforms = Boarding.emptyArray();
        connections = WireFormatNano.EMPTY_INT_ARRAY;
        cachedSize = -1;
        return this;
    }

    @Override
    public Itinerary mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.name = input.readString();
                    break;
                case 18:
                    // Reusing an existing instance means a second occurrence of field 2 merges
                    // into the first instead of replacing it.
                    if (this.position == null) {
                        this.position = new LatLng();
                    }
                    input.readMessage(this.position);
                    break;
                case 26: {
                    // Counts this element plus the run of identical tags that directly follow,
                    // then rewinds, so the result is at least 1; three adjacent Boarding entries
                    // give 3.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.platforms == null ? 0 : this.platforms.length;
                    Boarding[] newArray = new Boarding[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.platforms, 0, newArray, 0, i);
                    }
                    // Every element but the last is followed by readTag, which consumes the
                    // repeated tag of the next element; the last is read without it so the outer
                    // loop's readTag sees the following field. With two stored platforms and a
                    // count of 3, slots 2 and 3 are read here and slot 4 after the loop.
                    while (i < newArray.length - 1) {
                        newArray[i] = new Boarding();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new Boarding();
                    input.readMessage(newArray[i]);
                    this.platforms = newArray;
                    break;
                }
                case 32: {
                    // Same run-counting scheme as platforms, applied to varint int32 values under
                    // field 4.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 32);
                    int i = this.connections == null ? 0 : this.connections.length;
                    int[] newArray = new int[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.connections, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = input.readInt32();
                        input.readTag();
                        i++;
                    }
                    newArray[i] = input.readInt32();
                    this.connections = newArray;
                    break;
                }
                case 34: {
                    // packed encoding: count the values first, then read them
                    int length = input.readRawVarint32();
                    // pushLimit confines reads to the packed bytes so getBytesUntilLimit reaches
                    // zero at their end; the old limit it returns is restored by popLimit below.
                    int limit = input.pushLimit(length);
                    int arrayLength = 0;
                    int startPos = input.getPosition();
                    // Varints vary in width, so the count needs a full pass: a 3-byte payload
                    // holding 1, 2 and 3 counts 3, the position is then rewound, and the values
                    // are read a second time into the sized array.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt32();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int i = this.connections == null ? 0 : this.connections.length;
                    int[] newArray = new int[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.connections, 0, newArray, 0, i);
                    }
                    // No tags sit between packed values, so unlike the unpacked loop this one
                    // reads every slot, the last included.
                    while (i < newArray.length) {
                        newArray[i] = input.readInt32();
                        i++;
                    }
                    this.connections = newArray;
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
