/*
 * Holds two fixed integer identifiers for the country code's layouts.
 */
package com.syrefen.country;

public final class CountryLayoutIds {
	public static final int countryIconId = 2131492957;
	public static final int countryLabelId = 2131492958;
}
