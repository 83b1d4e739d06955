/*
 * Formats numbers with the libphonenumber utility, reading every input as international.
 */
package phone

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/** Phone numbers as they are shown to the user. */
object PhoneNumbers {

    /**
     * The international form of a number written with its country code; a number that doesn't
     * parse is shown as it is.
     */
    fun format(phone: String): String {
        val util = PhoneNumberUtil.getInstance()
        return try {
            // Without a default region, parse needs a leading plus, so one is added: "4930123456"
            // is read as "+4930123456".
            val number = util.parse(if (phone.startsWith("+")) phone else "+$phone", null)
            util.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: NumberParseException) {
            phone
        }
    }
}
