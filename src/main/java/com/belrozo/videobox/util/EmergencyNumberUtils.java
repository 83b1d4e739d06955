package com.belrozo.videobox.util;

import android.text.TextUtils;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.util.ZMLog;

public final class EmergencyNumberUtils {

	/**
	 * Each entry is the country calling code followed by the local short number, such as "+49"
	 * with "110". Some entries appear more than once, and the lookup below calls LibPNWrapper and
	 * never reads this array.
	 */
	static String[] EMERGENCY_NUMBERS = new String[] {
			"+54911", // Argentina 
			"+54100",
			"+54107",
			"+54101",
			
			"+55190", // Brazil Call police
			"+55192", // medical emergency
			"+55193", // fire department
			
			"+56133", // Chile
			"+56132",
			"+56131",

			"+506911", // Costa Rica
			"+506112",

			"+385112", // Croatia
			"+385192",
			"+385193",
			"+385194",

			"+420112", // Czech republic
			"+420158",
			"+420150",
			"+420155",
			"+420156",
			
			"+358112", // Finland

			"+852999", // Hong Kong Police, Fire, Ambulance

			"+852112",

			"+36112", // Hungary
			"+36107",
			"+36105",
			"+36104",

			"+972100", // Israel
			"+972101",
			"+972102",

			"+358112",

			"+52911",  // Mexico

			"+47112",  // Norway
			"+47107",
			"+47110",
			"+47113",

			"+48999",  // Poland
			"+48112",

			"+40112",  // Romania

			"+65999", // Singapore
			"+65995",

			"+421112", // Slovakia
			"+421158",
			"+421150",
			"+421155",
			"+421159",

			"+82119", // South Korea
			"+82112",

			"+90112", // Turkey
			"+90110",
			"+90115",

			"+359112", // Bulgaria
			"+357112", // Cyprus
			"+372112", // Estonia
			"+30112",  // Greece
			"+30100",
			"+30166",
			"+30199",
			"+370112", // Lithuania
			"+386112", // Slovenia
			"+386113",

			"+507911", // Panama
			"+507103",
			"+507104",
			"+507102",

			"+593911", // Ecuador
			"+593101",
			"+593102",
			"+593131",

			"+43112",  // Austria
			"+43118",
			"+43122",
			"+43133",
			"+43144",

			"+32112",  // Belgium 
			"+32100",
			"+32101",

			"+33112",  // France

			"+49112",  // Germany
			"+49110",
			"+49115",

			"+39112",  // Italy
			"+39113",
			"+39115",
			"+39118",

			"+31112",  // Netherlands

			"+351112", // Portugal
			"+351117",
			"+351144",

			"+34112",  // Spain
			"+34118",

			"+46112",  // Sweden 
			"+46110",
			"+4611313",
			"+4611414",

			"+41112", // Switzerland
			"+41117",
			"+41118",
			"+41144",

			"+45112",  // Denmark

			"+1911", // US
			"+1933",
			"+1112",

			"+1999",

			"+1211",

			"+1311",

			"+1411",
			
			"+1511",

			"+1611",

			"+1711",
			
			"+1811",

			/* United Kingdom */
			"+44112",
			"+44999",
			"+44911",
			"+44933",
			"+44100",
			"+44101",
			"+44105",
			"+44111",
			"+44123",
			"+44155",
			"+44144",
			"+441470",
			"+441471",
			"+441475",
			"+441475",
			"+441571",

			"+61000", // australia
			"+61106",
			"+61112",
			"+61132500",
			"+61131444",

			"+86110",  // china
			"+86119",
			"+86120",

			"+91110",  // india
			"+91102",
			"+91108",
			"+91101",
			"+91112",
			"+911906",

			"+51911",  // peru
			"+51105",
			"+51106",

			"+57123",  // colombia
			"+57112",
			"+57119",
			"+57125"
	};
	
	/**
	 * check is emergency number; a number without "+" is checked with country code +1
	 */
	private static boolean isEmergencyNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		boolean addedCC = false;
		// A number with no leading "+" is taken as dialled within country code 1. For example
		// "911" becomes "+1911" and is checked with region "1".
		if (!number.startsWith("+")) {
			// Called only for its side effect of creating the manager; the returned instance is
			// not used.
			CmmSIPCallManager.getInstance();
			addedCC = true;
			number = "+1".concat(number);
		}
		// A number that already has a "+" is checked with an empty region string, so its own
		// country code decides the result.
		return LibPNWrapper.isEmergencyNumber(number, addedCC ? "1" : "");
	}
	
	private static void logChinaEmergencyNumbers() {
		String[] e911 = new String[] {"+86110", "+86119", "+86120"};
		for (String number : e911) {
			// Here the region is passed as "+86", with the plus sign, unlike the "1" form used in
			// isEmergencyNumber.
			boolean isE911 = LibPNWrapper.isEmergencyNumber(number, "+86");
			ZMLog.i("TAG11111", number + "," + isE911);
			// A number from this fixed list that is not recognised is logged again under a second
			// tag, so it stands out in the log.
			if (!isE911) {
				ZMLog.i("TAG1111111111", number + "," + isE911);
			}
		}
		
	}
}
