/*
 * Holds four fixed integer identifiers for the maps menu; as compile-time constants they are
 * inlined wherever used.
 */
package com.syrefen.maps;

public final class MapsMenuIds {
    public static final int mapsMenuId = 2131820779;
    public static final int mapsSearchId = 2131820917;
    public static final int mapsRouteId = 2131820918;
    public static final int mapsShareId = 2131820919;
}
