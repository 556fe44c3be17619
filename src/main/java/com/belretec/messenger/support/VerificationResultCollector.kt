/*
 * Collects ChatEvents produced by a verification command and turns them into VerificationState
 * values on the view model's stateFlow. A Reset means success and finishes verification, while a
 * SessionError maps its reason to failed, not verified or delayed and then cancels the
 * verification job. Other events are ignored.
 */
package com.belretec.messenger.support

import com.belretec.messenger.support.ChatEvent.ErrorEvent.SessionError
import kotlinx.coroutines.flow.FlowCollector

internal class VerificationResultCollector(private val viewModel: VerificationViewModel) :
    FlowCollector<ChatEvent> {

    /**
     * Each event is handled in turn, and this call suspends while the state is emitted.
     */
    override suspend fun emit(value: ChatEvent) {
        handleCommandResult(value)
    }

    suspend fun handleCommandResult(event: ChatEvent) {
        when (event) {
            is ChatEvent.Reset -> {
                Logger.debug("Identity verified!")
                viewModel.stateFlow.emit(ConversationApi.VerificationState.VERIFICATION_SUCCEED)
                viewModel.finishVerification()
            }
            is ChatEvent.ErrorEvent.SessionError -> {
                Logger.debug("Command execution failed: ${event.reason}")
                when (val reason = event.reason) {
                    SessionError.SessionErrorReason.Expired -> {
                        viewModel.stateFlow.emit(ConversationApi.VerificationState.VERIFICATION_FAILED)
                    }
                    SessionError.SessionErrorReason.Disconnected -> {
                        viewModel.stateFlow.emit(ConversationApi.VerificationState.NOT_VERIFIED)
                    }
                    is SessionError.SessionErrorReason.IdentificationRequired -> {
                        // The retry delay is stored before VERIFICATION_DELAYED is emitted, so
                        // observers reacting to that state can already read it.
                        viewModel.setRetryDelay(reason.retryDelay)
                        viewModel.stateFlow.emit(ConversationApi.VerificationState.VERIFICATION_DELAYED)
                    }
                    else -> Logger.debug("Unhandled command execution failed reason: $reason")
                }
                // This runs for every SessionError reason, including unhandled ones, and the safe
                // call skips cancellation when no job is set.
                viewModel.verificationJob?.cancel()
            }
        }
    }
}
