/*
 * Holds the type, subtype and id strings that name one content result.
 */
package com.evleno.app.shared.data.model

class ContentResultItem(val contentType: String, val contentSubType: String, val contentId: String)
