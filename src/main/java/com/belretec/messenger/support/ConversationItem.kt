/*
 * Renders one conversation summary as a list row showing the agent name and avatar, a preview of
 * the last event, an unseen-message badge, the last-update date and a tap action. bind fills the
 * row in fixed steps, mostly through currentBinding, while the final visibility step writes to the
 * binding argument. conversationStage sets the avatar margins and decides whether the date and
 * divider appear, and every row built by this constructor is CLOSED. A tap packs the summary into
 * a ConversationParcelable and passes it to clickHandler.
 */
package com.belretec.messenger.support

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.belretec.messenger.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.reflect.KFunction

/**
 * brandLogo replaces the avatar only for conversations with no assigned agent, and only when it is
 * non-empty.
 */
class ConversationItem(
    internal val conversation: ConversationSummary,
    private val brandLogo: String,
    internal val clickHandler: (ConversationParcelable) -> Unit
) : BindableItem<
        ConversationItemBinding>(conversation) {

    // Items built through this constructor are always laid out as closed conversations.
    private val conversationStage: ConversationSummary.Stage = ConversationSummary.Stage.CLOSED

    /**
     * Kept as a function reference, which getBindingFactory casts to the (View) ->
     * ConversationItemBinding type the base class asks for.
     */
    private val bindingFactory: KFunction<ConversationItemBinding> = ConversationItemBinding::bind

    override fun bind(binding: ConversationItemBinding) {
        // An assigned agent supplies the name, photo URL and bot flag, while NoAgent falls back to
        // conversation.agentName with either the brand logo or initials.
        when (val agent = conversation.agent) {
            is ConversationAgent.Agent -> currentBinding?.run {
                agentName.text = agent.agentInfo.name
                val isBot = agent.agentInfo.isChatbot

                // Picks the avatar display mode before the photo is set; because the stage is
                // always CLOSED, every agent gets the image mode, whether bot or not.
                when (conversationStage) {
                    ConversationSummary.Stage.CLOSED -> assignedAgentPhotoView.showAvatarImage()
                    ConversationSummary.Stage.OPEN -> if (isBot) assignedAgentPhotoView.showAvatarImage() else assignedAgentPhotoView.showDefaultAvatar()
                }

                assignedAgentPhotoView.setAgentPhoto(agent.agentInfo.name, agent.agentInfo.avatarUrl, isBot)
            }
            is ConversationAgent.NoAgent -> {
                val agentName = conversation.agentName

                currentBinding?.run {
                    this.agentName.text = agentName
                    // A non-empty brand logo is loaded with an empty name; otherwise initials from
                    // agentName are drawn, with white set for both colors.
                    if (brandLogo.isNotEmpty()) {
                        assignedAgentPhotoView.showAvatarImage()
                        assignedAgentPhotoView.setAgentPhoto("", brandLogo)
                    } else {
                        assignedAgentPhotoView.setColors(
                            R.color.dixa_white,
                            R.color.dixa_white
                        )
                        assignedAgentPhotoView.showInitials(agentName)
                    }
                }
            }
        }

        val conversationStatus = conversation.status
        currentBinding?.run {
            // The preview depends on the last event's type and is parsed as HTML. Bot-sent text
            // and attachment names are wrapped by the dixa_last_message_user_prefix format, a
            // satisfaction reply shows its comment or else its rating through
            // dixa_csat_score_reply, and a form request uses its pre-submit title when it has one.
            // With no last event, an OPEN conversation shows dixa_last_message_no_text and any
            // other status shows dixa_no_messages_sent.
            lastMessage.text = parseHtml(
                (if (conversationStatus == ConversationSummary.ConversationStatus.OPEN) R.string.dixa_last_message_no_text else R.string.dixa_no_messages_sent).let { noText ->
                    when (val event = conversation.lastEvent) {
                        is ChatEvent.Message.AttachmentMessage -> event.run {
                            if (sender is ChatEvent.Message.Sender.BotSender) {
                                getStringWithArg(
                                    R.string.dixa_last_message_user_prefix,
                                    name
                                )
                            } else name
                        }
                        is ChatEvent.Message.TextMessage -> run {
                            val message = event.text
                            if (event.sender is ChatEvent.Message.Sender.BotSender) getStringWithArg(
                                R.string.dixa_last_message_user_prefix,
                                message
                            )
                            else message
                        }
                        is ChatEvent.Message.CustomerSatisfactionRequest -> event.inputFieldHint
                        is ChatEvent.Message.CustomerSatisfactionResponse -> event.comment
                            ?: getStringWithArg(
                                R.string.dixa_csat_score_reply,
                                event.rating.toString()
                            )
                        is ChatEvent.Message.ContactFormRequest -> getString(R.string.dixa_contact_form)
                        is ChatEvent.Message.ContactFormResponse -> event.name
                        is ChatEvent.Message.ChatMenuRequest -> event.question
                        is ChatEvent.Message.ChatMenuResponse -> getString(R.string.dixa_chat_menu_reply)
                        is ChatEvent.Message.ChatInputRequest -> event.message
                        is ChatEvent.Message.ChatInputResponse -> event.text
                        is ChatEvent.Message.FormRequest -> event.preSubmit?.title ?: getString(R.string.dixa_form_request)
                        is ChatEvent.Message.FormResponse -> getString(R.string.dixa_chat_form_submitted)
                        null -> getString(noText)
                    }
                }, "text/html"
            )
        }

        currentBinding?.run {
            // Counts up to MAX_UNSEEN_MESSAGES are shown as they are and larger ones are capped,
            // so 7 reads "7" and 150 reads "99+". A count of zero or less hides the badge and
            // clears its background with resource 0.
            if (conversation.unseenCount > 0) {
                unseenMessagesCount.text =
                    if (conversation.unseenCount <= MAX_UNSEEN_MESSAGES) conversation.unseenCount.toString() else StringBuilder()
                        .append(MAX_UNSEEN_MESSAGES).append('+').toString()
                constraintLayoutUnseenMessagesBadge.setVisible(true)
                unseenMessagesBadge.setBackgroundResource(R.drawable.dixa_rounded_corner_grey_background)
                unseenMessagesBadge.backgroundTintList
            } else {
                constraintLayoutUnseenMessagesBadge.setVisible(false)
                unseenMessagesBadge.setBackgroundResource(0)
            }
        }

        currentBinding?.run {
            // OPEN rows get a 16dp start margin and 12dp vertical avatar margins; CLOSED rows get
            // 24dp and 16dp, and they also get the formatted date.
            when (conversationStage) {
                ConversationSummary.Stage.OPEN -> assignedAgentPhotoView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginStart = dpToPx(16)
                    topMargin = dpToPx(12)
                    bottomMargin = dpToPx(12)
                }
                ConversationSummary.Stage.CLOSED -> {
                    // A null lastUpdated leaves the date empty. Otherwise the UTC timestamp is
                    // reformatted with the localized pattern and its first character is
                    // upper-cased, so a pattern that starts with a weekday or month name still
                    // begins with a capital.
                    textViewConversationDate.text = conversation.lastUpdated?.let { isoString ->
                        val pattern = getString(R.string.dixa_conversation_readable_timestamp_pattern)
                        try {
                            // Timestamps arrive as UTC ISO strings and are shown in the device time zone.
                            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                            df.timeZone = TimeZone.getTimeZone("UTC")
                            val date = df.parse(isoString)
                            // The formatter must switch to the device zone only after parsing;
                            // switching earlier would read the UTC string as local time and shift
                            // the hour shown.
                            df.timeZone = TimeZone.getDefault()
                            df.applyPattern(pattern)
                            val formatted = df.format(date!!)
                            if (formatted.isNotEmpty()) {
                                formatted[0].toString().uppercase(Locale.ROOT) + formatted.substring(1)
                            } else formatted
                        } catch (e: Exception) {
                            // Any parse or format failure is logged and leaves the date blank
                            // instead of breaking the bind.
                            Logger.error("Failed timestamp parsing:", throwable = e)
                            ""
                        }
                    }

                    assignedAgentPhotoView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        marginStart = dpToPx(24)
                        topMargin = dpToPx(16)
                        bottomMargin = dpToPx(16)
                    }
                }
            }
        }

        // Uses the binding argument, and shows the date and divider only for CLOSED rows.
        binding.textViewConversationDate.setVisible(conversationStage == ConversationSummary.Stage.CLOSED)
        binding.itemBottomDivider.setVisible(conversationStage == ConversationSummary.Stage.CLOSED)

        currentBinding?.run {
            // The parcelable is built at tap time from this item's summary. It flags whether there
            // is no last event and whether the status is CLOSED, and the agent name, avatar URL
            // and type are null when no agent is assigned.
            root.setClickListener {
                clickHandler(conversation.run {
                    ConversationParcelable(
                        conversationId,
                        lastEvent == null,
                        status == ConversationSummary.ConversationStatus.CLOSED,
                        (agent as? ConversationAgent.Agent)?.agentInfo?.name,
                        (agent as? ConversationAgent.Agent)?.agentInfo?.avatarUrl,
                        (agent as? ConversationAgent.Agent)?.agentInfo?.type
                    )
                })
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getBindingFactory() = bindingFactory as (View) -> ConversationItemBinding

    override fun getLayoutId() = R.layout.dixa_conversations_item

    private companion object {
        const val MAX_UNSEEN_MESSAGES: Int = 99
    }
}
