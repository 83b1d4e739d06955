/*
 * Holds two fixed integer identifiers for the maps code's strings.
 */
package com.syrefen.maps;

public final class MapsStringIds {
    public static final int mapsTitleId = 2131755008;
    public static final int mapsHintId = 2131755009;
}
