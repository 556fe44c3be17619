/*
 * Exception with a fixed message for an unsupported nilo id.
 */
package com.evleno.app.shared.utils.errors

class NiloIdNotSupportedException : Exception("nilo id is not supported")
