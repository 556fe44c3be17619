package com.belretec.messenger.support

/**
 * Scrolls to the bottom when the request asks for it or when the last message is already visible.
 */
internal class ScrollRequestLambda(
    private val fragment: ChatFragment
) : (ScrollRequest) -> Unit {

    override fun invoke(request: ScrollRequest) {
        val lastItem =
            fragment.layoutManager
                .findLastVisibleItemPosition()
        // This holds only when the last adapter item is visible, e.g. 10 items with position 9
        // visible.
        val atBottom =
            lastItem ==
                fragment.messageAdapter
                    .currentList.lastIndex
        if (request.shouldScroll || atBottom) {
            fragment.scrollToBottom()
        }
    }
}
