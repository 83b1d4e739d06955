/*
 * Holds two fixed integer identifiers for the country code's strings.
 */
package com.syrefen.country;

public final class CountryStringIds {
	public static final int countryTitleId = 2131820785;
	public static final int countryHintId = 2131820792;
}
