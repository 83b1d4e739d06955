/*
 * Holds two fixed integer identifiers for the maps code's colours.
 */
package com.syrefen.maps;

public final class MapsColorIds {
    public static final int mapsPrimaryColorId = 2131099751;
    public static final int mapsAccentColorId = 2131099960;
}
