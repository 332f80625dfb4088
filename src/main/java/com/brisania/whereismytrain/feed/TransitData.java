/*
 * Top-level feed message that ties the other message types together: a fixed64 timestamp plus
 * repeated TripSchedule, Itinerary, RouteInfo, ServiceGroup and StopSequence entries. parseFrom
 * builds a fresh instance and decodes a complete byte array into it; mergeFrom walks the tags, and
 * for each repeated element it creates a new object and lets that object's own mergeFrom read the
 * nested bytes. Repeated fields append, so merging into an instance that already holds data
 * extends its arrays rather than replacing them.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TransitData extends MessageNano {

    /**
     * Read as a raw 64-bit value from wire type 1; clear sets it to 0.
     */
    public long timestamp;
    public TripSchedule[] trips;
    public Itinerary[] stations;
    public RouteInfo[] routes;
    public ServiceGroup[] groups;
    public StopSequence[] alerts;

    public TransitData() {
        clear();
    }

    public TransitData clear() {
        timestamp = 0L;
        // Each repeated field starts as its element type's shared empty array, so a feed without
        // that field leaves a zero-length array rather than null.
        trips = TripSchedule.emptyArray();
        stations = Itinerary.emptyArray();
        routes = RouteInfo.emptyArray();
        groups = ServiceGroup.emptyArray();
        alerts = StopSequence.emptyArray();
        cachedSize = -1;
        return this;
    }

    /**
     * Throws InvalidProtocolBufferNanoException when the bytes are malformed or truncated; an
     * empty array yields a message with all defaults.
     */
    public static TransitData parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new TransitData(), data);
    }

    @Override
    public TransitData mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 9 is field 1 with wire type 1, a fixed 8-byte value; the other cases are
                // fields 2 to 6, all length-delimited messages.
                case 9:
                    this.timestamp = input.readFixed64();
                    break;
                case 18: {
                    // Counts this element plus adjacent tag-18 elements, so 3 trips in a row give
                    // 3; the loop then reads slots 0 and 1, each followed by readTag to consume
                    // the next 18, and slot 2 is read alone so the outer readTag gets the next
                    // field's tag.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.trips == null ? 0 : this.trips.length;
                    TripSchedule[] newArray = new TripSchedule[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.trips, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new TripSchedule();
                        // readMessage reads the length prefix, limits input to it and hands that
                        // span to the element's mergeFrom, so nested fields do not spill into this
                        // level.
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new TripSchedule();
                    input.readMessage(newArray[i]);
                    this.trips = newArray;
                    break;
                }
                case 26: {
                    // Stations, routes, groups and alerts follow the same append scheme with their
                    // own tag in place of 18; the tag passed to getRepeatedFieldArrayLength must
                    // equal the case label for the count to match the run of elements.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.stations == null ? 0 : this.stations.length;
                    Itinerary[] newArray = new Itinerary[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.stations, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new Itinerary();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new Itinerary();
                    input.readMessage(newArray[i]);
                    this.stations = newArray;
                    break;
                }
                case 34: {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = this.routes == null ? 0 : this.routes.length;
                    RouteInfo[] newArray = new RouteInfo[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.routes, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new RouteInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new RouteInfo();
                    input.readMessage(newArray[i]);
                    this.routes = newArray;
                    break;
                }
                case 42: {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = this.groups == null ? 0 : this.groups.length;
                    ServiceGroup[] newArray = new ServiceGroup[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.groups, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new ServiceGroup();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new ServiceGroup();
                    input.readMessage(newArray[i]);
                    this.groups = newArray;
                    break;
                }
                case 50: {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    int i = this.alerts == null ? 0 : this.alerts.length;
                    StopSequence[] newArray = new StopSequence[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.alerts, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new StopSequence();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new StopSequence();
                    input.readMessage(newArray[i]);
                    this.alerts = newArray;
                    break;
                }
                default:
                    // Unknown fields are skipped and not retained; false comes back only for an
                    // end-group tag, which ends parsing here.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
