/*
 * Holds one ServiceGroup message, a name plus repeated LatLng entries, and fills it from protobuf
 * wire bytes. mergeFrom reads tags until the input ends, replacing name on each occurrence and
 * appending parsed LatLng messages to entries; clear resets both and marks the cached size as
 * unknown.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ServiceGroup extends MessageNano {

    private static volatile ServiceGroup[] emptyCache;
    public String name;
    public LatLng[] entries;

    public static ServiceGroup[] emptyArray() {
        if (emptyCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyCache == null) {
                    emptyCache = new ServiceGroup[0];
                }
            }
        }
        return emptyCache;
    }

    public ServiceGroup() {
        clear();
    }

    public ServiceGroup clear() {
        name = "";
        // LatLng's shared empty array stands for no entries; appending replaces the reference with
        // a newly built array.
        entries = LatLng.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public ServiceGroup mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.name = input.readString();
                    break;
                case 18: {
                    // Tag 18 is field 2, length-delimited. The count covers this entry and all
                    // adjacent tag-18 entries; every one but the last is followed by readTag
                    // consuming the next identical tag, so with none stored and a count of 2, slot
                    // 0 is read in the loop and slot 1 after it.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.entries == null ? 0 : this.entries.length;
                    LatLng[] newArray = new LatLng[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.entries, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new LatLng();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new LatLng();
                    input.readMessage(newArray[i]);
                    this.entries = newArray;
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
