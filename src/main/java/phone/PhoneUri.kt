package phone

/**
 * The number as it is shown and dialled, in international format; null when it holds no digit.
 */
fun String.phoneUri(): String? = takeIf { value -> value.any(Char::isDigit) }?.let(PhoneNumbers::format)
