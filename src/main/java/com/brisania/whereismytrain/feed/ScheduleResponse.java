/*
 * Top-level reply parsed from a byte array by parseFrom: a timestamp, a completion flag, a stop
 * name and three repeated lists of TripInfo, RouteGroup and RouteDetails messages. Each repeated
 * case counts a run of identical tags, grows its array by that count while keeping earlier
 * entries, and reads each element as a nested message. The bus handler reads only the trips list,
 * taking the first stop of each group.
 */
package com.brisania.whereismytrain.feed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ScheduleResponse extends MessageNano {
    public boolean complete;
    public TripInfo[] stops;
    public long timestamp;
    public String stopName;
    public RouteGroup[] trips;
    public RouteDetails[] routes;

    public ScheduleResponse() {
        clear();
    }

    public static ScheduleResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Parses the whole array into a fresh instance; malformed bytes raise
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new ScheduleResponse(), data);
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFromStream(input);
    }

    public ScheduleResponse clear() {
        timestamp = 0;
        // Each list starts as its type's shared empty array, so readers can take its length
        // without a null check.
        stops = TripInfo.emptyArray();
        complete = false;
        trips = RouteGroup.emptyArray();
        stopName = "";
        routes = RouteDetails.emptyArray();
        cachedSize = -1;
        return this;
    }

    public ScheduleResponse mergeFromStream(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 9 is field 1 with wire type 1, a fixed 64-bit value.
                case 9:
                    timestamp = input.readFixed64();
                    break;
                case 18:
                    // Tag 18 is field 2; counts the run of consecutive entries, and earlier stops
                    // are kept at the front of the grown array.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int iLength = stops == null ? 0 : stops.length;
                    TripInfo[] tmp = new TripInfo[length + iLength];
                    if (iLength != 0) {
                        System.arraycopy(stops, 0, tmp, 0, iLength);
                    }
                    while (iLength < tmp.length - 1) {
                        tmp[iLength] = new TripInfo();
                        input.readMessage(tmp[iLength]);
                        // Consumes the tag before the next element; the last element below is read
                        // without it so the outer loop sees the following tag.
                        input.readTag();
                        iLength++;
                    }
                    tmp[iLength] = new TripInfo();
                    input.readMessage(tmp[iLength]);
                    stops = tmp;
                    break;
                // Tag 24 is field 3, a varint read as a boolean.
                case 24:
                    complete = input.readBool();
                    break;
                case 34:
                    // Tag 34 is field 4; the same append scheme fills trips.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    iLength = trips == null ? 0 : trips.length;
                    RouteGroup[] tmp2 = new RouteGroup[length + iLength];
                    if (iLength != 0) {
                        System.arraycopy(trips, 0, tmp2, 0, iLength);
                    }
                    while (iLength < tmp2.length - 1) {
                        tmp2[iLength] = new RouteGroup();
                        input.readMessage(tmp2[iLength]);
                        input.readTag();
                        iLength++;
                    }
                    tmp2[iLength] = new RouteGroup();
                    input.readMessage(tmp2[iLength]);
                    trips = tmp2;
                    break;
                // Tag 42 is field 5, a string.
                case 42:
                    stopName = input.readString();
                    break;
                case 50:
                    // Tag 50 is field 6; the same append scheme fills routes.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    iLength = routes == null ? 0 : routes.length;
                    RouteDetails[] tmp3 = new RouteDetails[length + iLength];
                    if (iLength != 0) {
                        System.arraycopy(routes, 0, tmp3, 0, iLength);
                    }
                    while (iLength < tmp3.length - 1) {
                        tmp3[iLength] = new RouteDetails();
                        input.readMessage(tmp3[iLength]);
                        input.readTag();
                        iLength++;
                    }
                    tmp3[iLength] = new RouteDetails();
                    input.readMessage(tmp3[iLength]);
                    routes = tmp3;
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
}
