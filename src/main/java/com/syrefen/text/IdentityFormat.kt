/*
 * Formats any value, null included, as the fixed text, and parses that text back.
 */
package com.syrefen.text

import java.text.FieldPosition
import java.text.Format
import java.text.ParsePosition

/** A format that gives the same text for every value, e.g. "Today". */
class IdentityFormat(private val text: String) : Format() {

    override fun format(obj: Any?, toAppendTo: StringBuffer, pos: FieldPosition): StringBuffer =
        toAppendTo.append(text)

    override fun parseObject(source: String, pos: ParsePosition): Any? {
        // On a mismatch, errorIndex is set and index is left unchanged, which is how Format
        // reports failure. With text "Today", parsing "Today 10:00" from 0 moves index to 5 and
        // returns "Today".
        if (!source.startsWith(text, pos.index)) {
            pos.errorIndex = pos.index
            return null
        }
        pos.index += text.length
        return text
    }
}
