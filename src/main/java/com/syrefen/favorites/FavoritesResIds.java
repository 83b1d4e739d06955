/*
 * Holds one fixed integer identifier for the favorites code, read statically.
 */
package com.syrefen.favorites;

public final class FavoritesResIds {
    public static final int favoritesTitleId = 2131821149;
}
