package com.allenex.syrefen.ui.common.widget

import android.telephony.PhoneNumberFormattingTextWatcher

/**
 * Formats a phone number as it is typed, by the rules of the given country (an ISO code like "GB").
 */
class PhoneTextWatcher(countryCode: String?) : PhoneNumberFormattingTextWatcher(countryCode.orEmpty())
