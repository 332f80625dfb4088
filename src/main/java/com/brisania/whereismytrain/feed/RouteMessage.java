/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package com.brisania.whereismytrain.feed;

public interface RouteMessage {
}
