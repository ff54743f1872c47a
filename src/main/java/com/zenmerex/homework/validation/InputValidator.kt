/*
 * A keyword check against one whitelist regex.
 */
package com.zenmerex.homework.validation

object InputValidator {

    // Letters (Chinese included), digits, spaces and the punctuation of book titles.
    private val allowed = Regex("[\\p{L}\\p{N}\\s·\\-—_()（）《》【】、，,.。:：+]+")

    /**
     * True when the keyword holds only letters, digits, spaces and title punctuation. Symbols
     * such as ';', '<', '\'', '%' or emoji make it illegal.
     */
    fun isValidInput(s: String): Boolean {
        // matches needs the whole string to fit, and the + needs at least one character, so an
        // empty keyword is invalid.
        return allowed.matches(s)
    }
}
