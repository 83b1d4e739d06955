/*
 * Holds one fixed integer identifier used by the country code.
 */
package com.syrefen.country;

public final class CountryDrawableIds {
	public static final int countryListId = 2131230898;
}
