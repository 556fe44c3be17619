/*
 * Wraps the given text verbatim as the href of a stylesheet link tag.
 */
package com.belretec.messenger.support

object StylesheetLinkBuilder : (String) -> String {
    override fun invoke(content: String): String =
        "<link rel=\"stylesheet\" type=\"text/css\" href=\"$content\"/>"
}
