/*
 * Rebuilds a ConversationState from the full event history, the previous state and the messages
 * not yet sent. reduce first reads history to build lookup tables: agents, per-id delivery
 * statuses, seen flags, conversation stage, and the messaging and ban flags. It also carries
 * values kept only in the UI over from oldState by message id: details visibility, download
 * states, local image attachments and unsent delivery states. The displayable events then go
 * through toChatItem in history order, an unread marker is inserted, and unsent items plus at most
 * one contact form and one satisfaction message are appended. toChatItem reads only the tables
 * passed to it, except that attachment events also call attachmentDownloader.
 */
package com.belretec.messenger.support

import com.belretec.messenger.chat.data.download.AttachmentDownloader

/**
 * Turns history into a fresh state on every call and keeps no state between calls apart from the
 * injected download queue.
 */
internal class ChatStateReducer(
    private val attachmentDownloader: AttachmentDownloadQueue
) : SettingsStore {

    /**
     * Computes the whole message list from scratch, so the result depends only on the arguments
     * and on what attachmentDownloader returns.
     */
    override fun reduce(
        oldState: ConversationState,
        history: List<ChatEvent>,
        unsentMessages: List<FileDetailsSource>
    ): ConversationState {
        // The last ConversationStarted wins. This is null when there is none, and later uses then
        // fall back to "".
        val conversationId = history.filterIsInstance<ChatEvent.ConversationStarted>()
            .lastOrNull()?.conversationId
        // Keyed by AgentAssigned.conversationId. associate keeps the last value for a duplicate
        // key, so a later assignment with the same key replaces an earlier one. The map is mutable
        // so that SenderJoined entries can be merged in.
        val agentsMap = history
            .filterIsInstance<ChatEvent.AgentAssigned>()
            .associate { agent ->
                agent.conversationId to AgentInfo(
                    name = agent.name,
                    sender = agent.sender,
                    avatarUrl = null
                )
            }.toMutableMap()
        // Keyed by senderSubType, and += overwrites any AgentAssigned entry with the same key. The
        // name falls back to conversationId and then to "". For example, with no senderName and no
        // ConversationStarted, the name is "".
        agentsMap += history
            .filterIsInstance<ChatEvent.SenderJoined>().associate {
                it.senderSubType to
                        AgentInfo(
                            name = it.senderName ?: conversationId ?: "",
                            sender = it.senderType,
                            avatarUrl = it.avatarUrl
                        )
            }
        // Folded in history order, so the result for each id depends on which status event came
        // last.
        val messageStatuses = LinkedHashMap<String, MessageStatus>()
        history.forEach { event ->
            when (event) {
                is ChatEvent.MessageSent -> {
                    // Only the first Sent for an id is recorded. A repeated Sent cannot push an id
                    // back from Delivered or FailedToDeliver to Sent.
                    if (messageStatuses[event.conversationId] == null) {
                        messageStatuses[event.conversationId] = MessageStatus.Sent(event.timestamp)
                    }
                }

                is ChatEvent.MessageDelivered -> {
                    // Delivered always overwrites. When its own timestamp is null it reuses the
                    // Sent timestamp. For example, Sent(t1) then Delivered(null) gives
                    // Delivered(t1), while Delivered(null) with no earlier Sent gives
                    // Delivered("").
                    messageStatuses[event.conversationId] =
                        MessageStatus.Delivered(event.timestamp
                            ?: (messageStatuses[event.conversationId] as? MessageStatus.Sent)?.timestamp
                            ?: ""
                        )
                }

                is ChatEvent.ErrorEvent.ConversationError -> {
                    // An error replaces any earlier status, but a later Delivered for the same id
                    // replaces the error in turn.
                    messageStatuses[event.conversationId] =
                        MessageStatus.FailedToDeliver(event.timestamp)
                }

                else -> {}
            }
        }
        // Filled from oldState below, so each message keeps its details-open flag across
        // reductions.
        val messageDetailsVisibility = LinkedHashMap<String, Boolean>()
        // Any MessageSeen for an id marks it seen. No event in history clears the flag.
        val seenIds = history.filterIsInstance<ChatEvent.MessageSeen>()
            .associate { it.conversationId to true }
            .toMutableMap()

        val lastAgentAssigned = history.filterIsInstance<ChatEvent.AgentAssigned>().lastOrNull()
        val lastJoined = history.filterIsInstance<ChatEvent.SenderJoined>().lastOrNull()
        // The last AgentAssigned is preferred over the last SenderJoined, whichever of the two
        // came later in history. The value is null when neither exists.
        val currentConversationId = lastAgentAssigned?.conversationId ?: lastJoined?.senderSubType

        // Keyed by messageId. toChatItem reads this table using event.conversationId.
        messageDetailsVisibility += oldState.messages.mapNotNull {
            when (it) {
                is ChatMessage.Send -> it.messageId to it.isMessageDetailsVisible
                is ChatMessage.SendAttachment -> it.messageId to it.isMessageDetailsVisible
                else -> null
            }
        }

        // Download states from oldState take precedence over the fresh result in toChatItem, so a
        // known state is kept across reductions.
        val attachmentMessageDownloadStatuses =
            oldState.messages.mapNotNull {
                when (it) {
                    is ChatMessage.ReceivedAttachment -> {
                        it.messageId to it.downloadState
                    }

                    is ChatMessage.SendAttachment -> {
                        it.messageId to it.downloadState
                    }

                    else -> null
                }
            }.toMap()

        // Each unsent source is rebuilt on every call. It keeps the delivery state of an old Send
        // or SendAttachment with the same id, and otherwise becomes Unsent.
        val unsentItems = unsentMessages.map {
            val deliveryState =
                when (val message =
                    oldState.messages.firstOrNull { msg -> msg.messageId == it.id }) {
                    is ChatMessage.Send ->
                        message.deliveryState
                    is ChatMessage.SendAttachment ->
                        message.deliveryState
                    else -> null
                } ?: MessageStatus.Unsent

            // File messages are built with an empty conversationId. Text messages take only the
            // delivery state.
            when (it) {
                is FileDetailsSource.FileSource -> it.toFileMessage(
                    conversationId = "",
                    deliveryState = deliveryState
                )
                is FileDetailsSource.TextSource -> it.toTextMessage(deliveryState)
            }
        }
        // Local images from oldState are used by the BotSender attachment branch instead of a
        // remote attachment.
        val localImageAttachments = oldState.messages.mapNotNull {
            when (it) {
                is ChatMessage.ReceivedAttachment -> {
                    val attachment = it.attachment
                    if (attachment is MessageAttachment.LocalImageAttachment) it.messageId to attachment else null
                }

                is ChatMessage.SendAttachment -> {
                    val attachment = it.attachment
                    if (attachment is MessageAttachment.LocalImageAttachment) it.messageId to attachment else null
                }

                else -> null
            }
        }.toMap()

        // Takes the first satisfaction request in history, even when later ones exist.
        val lastCsatRequested =
            history.filterIsInstance<ChatEvent.Message.CustomerSatisfactionRequest>().firstOrNull()
        // The message is built only when a request exists and agentsMap has an entry for
        // currentConversationId. If currentConversationId is null, the lookup is by the null key.
        val customerCsat = if (lastCsatRequested != null && agentsMap[currentConversationId] != null) {
            // The latest response decides the state.
            val customerResponse =
                history.filterIsInstance<ChatEvent.Message.CustomerSatisfactionResponse>()
                    .lastOrNull()
            val state =
                when {
                    // A comment locks the rating, a score alone marks it as responded, and no
                    // response leaves it idle.
                    customerResponse?.comment != null -> CustomerSatisfactionState.CustomerSatisfactionLocked(
                        customerResponse.score,
                        customerResponse.comment
                    )

                    customerResponse != null -> CustomerSatisfactionState.CustomerSatisfactionResponded(
                        customerResponse.score
                    )

                    else ->
                        CustomerSatisfactionState.CustomerSatisfactionIdle
                }
            // Uses the request's own conversationId for the seen flag and the current agent as the
            // author.
            ChatMessage.CustomerSatisfaction(
                lastCsatRequested.conversationId,
                emptyList(),
                state,
                seenIds[lastCsatRequested.conversationId] ?: false,
                lastCsatRequested.timestamp,
                lastCsatRequested.ratingType,
                agentsMap[currentConversationId],
                lastCsatRequested.messageId,
                lastCsatRequested.ratingQuestion,
                lastCsatRequested.followUpQuestion,
                lastCsatRequested.inputFieldHint
            )
        } else {
            null
        }

        // Only the first contact form request is shown.
        val contactFormRequest = history.filterIsInstance<ChatEvent.Message.ContactFormRequest>()
            .firstOrNull()
        val contactForm =
            contactFormRequest?.let { request ->
                val contactFormResponse =
                    history.filterIsInstance<ChatEvent.Message.ContactFormResponse>().lastOrNull()
                // Any response locks the form with the latest response's email, message and name.
                val state = when {
                    contactFormResponse != null -> ContactFormState.ContactFormLocked(
                        contactFormResponse.email,
                        contactFormResponse.message, contactFormResponse.name
                    )

                    else -> ContactFormState.ContactFormIdle
                }
                ChatMessage.ContactForm(
                    request.conversationId,
                    emptyList(),
                    request.timestamp,
                    state,
                    seenIds[request.conversationId] ?: false,
                )
            }

        val lastConversationEnded =
            history.filterIsInstance<ChatEvent.ConversationEnded>().lastOrNull()
        // Only the last ConversationEnded counts. None gives OPEN, TERMINAL gives TERMINAL_CLOSE,
        // and any other kind gives CLOSED.
        val stage = if (lastConversationEnded == null) {
            ConversationStage.OPEN
        } else if (lastConversationEnded.kind == ChatEvent.ConversationEnded.EndKind.TERMINAL) {
            ConversationStage.TERMINAL_CLOSE
        } else {
            ConversationStage.CLOSED
        }
        // The most recent allowed or disallowed event decides. With neither in history, messaging
        // counts as unavailable.
        val isAgentAvailable =
            when (history.lastOrNull { it is ChatEvent.MessagingAllowed || it is ChatEvent.MessagingDisallowed }) {
                is ChatEvent.MessagingDisallowed -> false
                is ChatEvent.MessagingAllowed -> true
                else -> false
            }
        // The most recent ban or unban decides. With neither, the user is not banned.
        val isAgentBanned = when (history.lastOrNull { it is ChatEvent.UserBanned || it is ChatEvent.UserUnbanned }) {
            is ChatEvent.UserUnbanned -> false
            is ChatEvent.UserBanned -> true
            else -> false
        }
        // Only these event kinds become list items. Other events, such as status, seen or ended
        // events, only feed the tables above.
        val chatEventMessages = history.filter {
            it is ChatEvent.Message ||
                    it is ChatEvent.AgentUnassigned ||
                    it is ChatEvent.AgentAssignmentRequested ||
                    it is ChatEvent.AgentAssigned ||
                    it is ChatEvent.SenderJoined
        }
        // Each event is passed with its successor in this filtered list so that toChatItem can
        // hide an assignment request. Null results from toChatItem are dropped.
        val unreadIndex = chatEventMessages.mapIndexed { index, it ->
            toChatItem(
                it, agentsMap, messageStatuses, messageDetailsVisibility, seenIds,
                chatEventMessages.lastOrNull()?.id, attachmentMessageDownloadStatuses,
                localImageAttachments, history, stage,
                chatEventMessages.getOrNull(index + 1), conversationId ?: ""
            )
        }.filterNotNull().let {
            // Finds the first unseen Received, ReceivedAttachment or SystemReceived item.
            val index = it.mapNotNull {
                when (it) {
                    is ChatMessage.Received -> if (it.isSeen) {
                        null
                    } else {
                        it
                    }

                    is ChatMessage.ReceivedAttachment -> if (it.isSeen) {
                        null
                    } else {
                        it
                    }

                    is ChatMessage.SystemReceived -> if (it.isSeen) {
                        null
                    } else {
                        it
                    }

                    else -> null
                }
            }.firstOrNull()
            // When nothing is unseen, index is null, and indexOf(null) returns -1 because the list
            // holds no nulls, so the list is returned unchanged.
            val newMessagesIndex = it.indexOf(index)
            // Insert the unread marker before the first unseen received message
            if (newMessagesIndex != -1) {
                val mutable = it.toMutableList()
                // The marker takes the timestamp of the first unseen item. For example, [seen,
                // unseen] becomes [seen, marker, unseen].
                mutable.add(newMessagesIndex, ChatMessage.NewUnreadMessages(it[newMessagesIndex].timestamp))
                // After the insertion, newMessagesIndex - 1 is the item just before the marker.
                // When the marker sits at index 0, getOrNull(-1) returns null and nothing is
                // changed.
                val lastVisibleInList = mutable.getOrNull(newMessagesIndex - 1)
                // A received item directly before the marker is copied with isSeen and
                // timestampVisible both false. Other item kinds are left as they are.
                when (lastVisibleInList) {
                    is ChatMessage.Received -> mutable[newMessagesIndex - 1] = lastVisibleInList.copy(isSeen = false,
                        timestampVisible = false)
                    is ChatMessage.SystemReceived -> mutable[newMessagesIndex - 1] = lastVisibleInList.copy(isSeen = false,
                        timestampVisible = false)
                    is ChatMessage.ReceivedAttachment -> mutable[newMessagesIndex - 1] = lastVisibleInList.copy(isSeen = false,
                        timestampVisible = false)
                    else -> {
                    }
                }
                mutable
            } else {
                it
            }
        }
        // The final order is history items, then unsent items, then the contact form, then the
        // satisfaction message.
        val messages = unreadIndex + unsentItems + listOfNotNull(
            contactForm,
            customerCsat
        )
        // id and unseenMessagesCounter pass through unchanged from oldState.
        return ConversationState(
            oldState.id,
            messages,
            conversationId = conversationId,
            currentConversationId = currentConversationId,
            agents = agentsMap,
            conversationStage = stage,
            messagingAvailable = isAgentAvailable,
            unseenMessagesCounter = oldState.unseenMessagesCounter,
            isAgentBanned = isAgentBanned
        )
    }

    /**
     * Maps a single history event to a list item, or returns null when the event is not shown.
     * nextEvent is the next displayable event, and fallbackSenderName is conversationId or "".
     */
    private fun toChatItem(
        event: ChatEvent, agentsMap: MutableMap<String, AgentInfo>,
        messageStatuses: LinkedHashMap<String, MessageStatus>,
        messageDetailsVisibility: LinkedHashMap<String, Boolean>,
        seenIds: MutableMap<String, Boolean>,
        lastMessageId: String?,
        attachmentMessageDownloadStatuses: Map<String, DeliveryStatus>,
        localImageAttachments: Map<String, MessageAttachment.LocalImageAttachment>,
        history: List<ChatEvent>,
        stage: ConversationStage,
        nextEvent: ChatEvent?,
        fallbackSenderName: String
    ): ChatMessage? {
        when (event) {
            is ChatEvent.Message.TextMessage -> {
                // Agent messages become Received, bot messages become outgoing Send, and system
                // messages become SystemReceived.
                when (event.sender) {
                    is ChatEvent.Message.Sender.AgentSender -> {
                        // Looked up by agentId, so the result can be null when no matching entry
                        // is in agentsMap.
                        val agentInfo = agentsMap[event.sender.agentId]
                        val isSeen = seenIds[event.conversationId] ?: false
                        return ChatMessage.Received(
                            event.conversationId, event.id == lastMessageId,
                            event.timestamp ?: "", isSeen = isSeen,
                            agentName = event.title,
                            text = event.text,
                            agent = agentInfo,
                            contentType = event.contentType
                        )
                    }

                    ChatEvent.Message.Sender.BotSender -> {
                        // Without any status event for the id, the message counts as
                        // Delivered("").
                        return ChatMessage.Send(
                            event.conversationId,
                            messageStatuses[event.conversationId] ?: MessageStatus.Delivered(""),
                            messageDetailsVisibility[event.conversationId] ?: false,
                            event.timestamp,
                            event.text,
                            event.id == lastMessageId
                        )
                    }

                    is ChatEvent.Message.Sender.SystemSender -> {
                        // The system sender is looked up by senderId. Only its avatarUrl is used.
                        val agentInfo = agentsMap[event.sender.senderId]
                        val isSeen = seenIds[event.conversationId] ?: false
                        return ChatMessage.SystemReceived(
                            event.conversationId, event.timestamp
                                ?: "", isSeen = isSeen,
                            event.id == lastMessageId,
                            event.title,
                            text = event.text,
                            actorId = event.sender.senderId,
                            actorSubType = event.sender.senderSubType,
                            avatarUrl = agentInfo?.avatarUrl,
                            contentType = event.contentType,
                            sources = event.sources,
                            subText = event.subText
                        )
                    }
                }
            }

            is ChatEvent.Message.AttachmentMessage -> {
                // Matches the MIME type case-insensitively against ContentType values, with
                // UNKNOWN as the fallback.
                val contentType =
                    ContentType.values().firstOrNull {
                        it.mimeType.equals(event.contentType, true)
                    } ?: ContentType.UNKNOWN
                val attachment =
                    MessageAttachment.RemoteImageAttachment(
                        event.messageId, contentType, event.size, event.name, event.url
                    )
                // download is invoked every time the event is mapped, even when a saved status
                // from oldState then replaces its result. Success maps to SUCCEED and anything
                // else to NOT_STARTED.
                val downloadState =
                    (
                            if (attachmentDownloader.download(attachment)
                                is AttachmentDownloader.Result.Success
                            ) {
                                DeliveryStatus.SUCCEED
                            } else {
                                DeliveryStatus.NOT_STARTED
                            }
                            ).let { attachmentMessageDownloadStatuses[event.conversationId] ?: it }

                return when (val sender = event.sender) {
                    is ChatEvent.Message.Sender.AgentSender -> ChatMessage.ReceivedAttachment(
                        event.conversationId, event.id == lastMessageId, event.timestamp ?: "",
                        seenIds[event.conversationId] ?: false,
                        attachment,
                        downloadState,
                        agentsMap[sender.agentId],
                        isChat = false
                    )

                    // A local image kept in oldState replaces the remote attachment built from the
                    // event.
                    ChatEvent.Message.Sender.BotSender -> {
                        val localAttachment =
                            localImageAttachments[event.conversationId]
                                ?: MessageAttachment.RemoteImageAttachment(
                                    event.messageId,
                                    contentType =
                                        ContentType.values().firstOrNull {
                                            it.mimeType.equals(event.contentType, true)
                                        } ?: ContentType.UNKNOWN,
                                    event.size,
                                    event.name,
                                    event.url
                                )
                        ChatMessage.SendAttachment(
                            event.conversationId,
                            messageStatuses[event.conversationId] ?: MessageStatus.Delivered(""),
                            messageDetailsVisibility[event.conversationId] ?: false,
                            event.timestamp,
                            localAttachment,
                            downloadState, event.id == lastMessageId
                        )
                    }

                    is ChatEvent.Message.Sender.SystemSender -> {
                        // isChat is true only for the "chatbot" sender subtype.
                        ChatMessage.ReceivedAttachment(
                            event.conversationId, event.id == lastMessageId, event.timestamp ?: "",
                            seenIds[event.conversationId] ?: false,
                            attachment,
                            downloadState,
                            agentsMap[sender.senderId],
                            isChat = sender.senderSubType == "chatbot"
                        )
                    }
                }
            }

            is ChatEvent.AgentAssignmentRequested -> {
                // The request is shown only when the next displayable event is not an assignment
                // or a join. Otherwise control falls through to the final null.
                if (nextEvent !is ChatEvent.AgentAssigned && nextEvent !is ChatEvent.SenderJoined)
                    return ChatMessage.AgentAssignmentRequested(event.id, event.timestamp)
            }

            is ChatEvent.AgentAssigned -> {
                // Built from the event itself, without an avatar.
                return ChatMessage.AgentJoinedChat(
                    event.id,
                    event.timestamp,
                    AgentInfo(name = event.name, sender = event.sender, avatarUrl = null)
                )
            }

            is ChatEvent.SenderJoined -> {
                // A missing senderName falls back to fallbackSenderName.
                return ChatMessage.AgentJoinedChat(
                    event.id,
                    event.timestamp,
                    AgentInfo(
                        name = event.senderName ?: fallbackSenderName,
                        sender = event.senderType,
                        avatarUrl = event.avatarUrl
                    )
                )
            }

            is ChatEvent.AgentUnassigned -> {
                // Produces no item when the leaving agent has no entry in agentsMap.
                val agent = agentsMap[event.agentId]
                return agent?.let {
                    ChatMessage.AgentLeftChat(
                        event.id, event.timestamp, it
                    )
                }
            }

            is ChatEvent.Message.ChatMenuRequest -> {
                // The first response with the same conversationId locks the menu on the chosen
                // option. Without a response, the menu is idle while the conversation is OPEN and
                // dismissed otherwise.
                val chatMenuResponse =
                    history.filterIsInstance<ChatEvent.Message.ChatMenuResponse>()
                        .firstOrNull { it.conversationId == event.conversationId }
                val menuActive =
                    if (chatMenuResponse != null) {
                        ChatMenuState.ChatMenuLocked(chatMenuResponse.chosenOptionId)
                    } else if (stage == ConversationStage.OPEN) {
                        ChatMenuState.ChatMenuIdle
                    } else {
                        ChatMenuState.ChatMenuDismissed
                    }
                return ChatMessage.ChatMenu(
                    event.conversationId,
                    emptyList(),
                    event.timestamp ?: "",
                    false,
                    menuActive,
                    seenIds[event.conversationId] ?: false,
                    event.title,
                    event.avatarUrl,
                    false,
                    event.options,
                    event.sender is ChatEvent.Message.Sender.SystemSender && event.sender.senderSubType == "chatbot",
                    null
                )
            }

            is ChatEvent.Message.ChatInputRequest -> {
                // Same rule as the menu: the first matching answer locks the input, and without
                // one the input is idle while OPEN and expired otherwise.
                val inputResponse =
                    history.filterIsInstance<ChatEvent.Message.ChatInputResponse>()
                        .firstOrNull { it.conversationId == event.conversationId }
                val inputState =
                    if (inputResponse != null) {
                        ChatInputState.ChatInputLocked(inputResponse.answer)
                    } else if (stage == ConversationStage.OPEN) {
                        ChatInputState.ChatInputIdle
                    } else {
                        ChatInputState.ChatInputExpired
                    }
                return ChatMessage.ChatInput(
                    event.conversationId, emptyList(),
                    event.timestamp ?: "",
                    isFocused = false,
                    inputState,
                    seenIds[event.conversationId] ?: false,
                    event.title,
                    event.message,
                    event.placeholder
                )
            }

            is ChatEvent.TypingStarted -> {
                // Agent and system senders are looked up in agentsMap by the event id. No item is
                // produced when that lookup finds nothing.
                val agentInfo = when (event.sender) {
                    is ChatEvent.Message.Sender.AgentSender,
                    is ChatEvent.Message.Sender.SystemSender -> agentsMap[event.id]
                    else -> null
                }
                if (agentInfo != null) {
                    return ChatMessage.TypingStarted(agent = agentInfo, event.id, event.timestamp)
                }
            }

            is ChatEvent.Message.FormRequest -> {
                // The form is built from the first FormRequest in history, not from the event
                // being mapped.
                val formRequest = history.filterIsInstance<ChatEvent.Message.FormRequest>().firstOrNull()
                formRequest?.let {

                // The latest response and the latest submission error are used.
                val formResponse =
                    history.filterIsInstance<ChatEvent.Message.FormResponse>().lastOrNull()
                val formError =
                    history.filterIsInstance<ChatEvent.ErrorEvent.FormSubmissionError>().lastOrNull()

                // Matches a success event whose conversationId equals the response's formId. With
                // no response, nothing matches.
                val successfulSubmission =
                    history.filterIsInstance<ChatEvent.FormSubmissionSuccessful>()
                        .firstOrNull { formResponse?.formId == it.conversationId }

                // Field values come from the latest response, and the map is empty when there is
                // none.
                val requestFields =
                    formResponse?.fields.orEmpty()
                        .mapValues { (_, fieldRequest) ->
                            FieldResponse(
                                type = fieldRequest.type,
                                placeholder = fieldRequest.placeholder,
                                files = fieldRequest.files.orEmpty().map { fileData ->
                                    val uploadStatus = if (fileData.name.isNotEmpty() && fileData.url.isNotEmpty()) {
                                        // A file counts as uploaded only when both its name and
                                        // its url are non-empty.
                                        UploadStatus.Uploaded
                                    } else {
                                        UploadStatus.FailedToUpload
                                    }
                                    FormFile(
                                        id = fileData.id,
                                        contentType = fileData.contentType,
                                        size = fileData.size,
                                        name = fileData.name,
                                        url = fileData.url,
                                        uploadStatus = uploadStatus
                                    )
                                }
                            )
                        }

                val formState =
                    when {
                        // A matched success locks the form, whatever errors came before.
                        successfulSubmission != null -> FormLocked(fields = requestFields)

                        // When a response exists but no success has been seen, validation failures
                        // show the form as failed while OPEN and as still submitting otherwise.
                        // Without failures, the form is locked.
                        formResponse != null -> {
                            val formSubmissionErrorPayload = formError?.reasonPayload
                            val failedValidations =
                                (formSubmissionErrorPayload as? ChatEvent.ErrorEvent.FormSubmissionError.ReasonPayload.FormSubmissionFailed)?.failedValidations?.map {
                                    it.key to it.value.value.value
                                } ?: emptyList<Pair<String, String>>()
                            if (failedValidations.isNotEmpty()) {
                                if (stage == ConversationStage.OPEN) {
                                    FormFailure(
                                        fields = requestFields,
                                        failedValidation = failedValidations.toMap()
                                    )
                                } else FormSubmitting
                            } else FormLocked(fields = requestFields)
                        }

                        else -> FormIdle
                    }
                // The item's ids, labels and fields come from that first request, and only
                // formState depends on later events.
                return ChatMessage.Form(
                    it.conversationId,
                    it.timestamp,
                    seenIds[it.conversationId] ?: false,
                    emptyList(),
                    formState,
                    it.labels,
                    it.fields,
                    it.preSubmit,
                    it.formId,
                    it.formVersion
                )
                }
            }

            else -> return null
        }
        // Reached when a branch did not return, such as a hidden assignment request or an unknown
        // typing agent.
        return null
    }
}
