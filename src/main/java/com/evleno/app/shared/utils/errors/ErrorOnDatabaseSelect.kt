/*
 * Error type, with no message, for a failed database select.
 */
package com.evleno.app.shared.utils.errors

class ErrorOnDatabaseSelect : Error()
