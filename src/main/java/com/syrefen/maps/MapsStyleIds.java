/*
 * Holds one fixed integer identifier for the maps code's style.
 */
package com.syrefen.maps;

public final class MapsStyleIds {
    public static final int mapsStyleId = 2131886625;
}
