/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.jalvidor.base.view;

public interface Marker {
}
