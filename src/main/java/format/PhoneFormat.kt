package format

/**
 * A stored phone number without its separators: only the digits and a leading "+" stay, so
 * "+44 (1632) 960-102" becomes "+441632960102". Null stays null.
 */
fun normalizePhone(phone: String?): String? =
    phone?.filterIndexed { index, c -> c.isDigit() || (c == '+' && index == 0) }
