/*
 * Re-runs owner.processField for the same request and handler, passing true as the third argument.
 */
package com.belretec.messenger.support

internal class RetryLambda(
    private val owner: FormFieldHandler,
    private val request: FormField2,
    private val handler: FormField,
) : () -> Unit {
    override fun invoke() {
        owner.processField(request, handler, true)
    }
}
