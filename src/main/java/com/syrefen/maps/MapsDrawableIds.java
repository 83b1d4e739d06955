/*
 * Holds one fixed integer identifier for the maps code's drawable.
 */
package com.syrefen.maps;

public final class MapsDrawableIds {
    public static final int mapsMarkerIconId = 2131231477;
}
