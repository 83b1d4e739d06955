/*
 * Holds two fixed integer identifiers used by the country code.
 */
package com.syrefen.country;

public final class CountryAttrIds {
	public static final int countryFlagId = 2130969208;
	public static final int countryNameId = 2130969432;
}
