/*
 * Turns each ChatEvents destination into a fragment-manager operation: screen events replace the
 * current fragment through FragmentTransactions, dialog events show a DialogFragment tagged with
 * its class name, and chat or feedback events add a fragment on top. Several dialogs are skipped
 * when one with the same tag already exists. Opening a conversation first clears any chat, open
 * dialogs and the conversation back stack. goBack pops one back-stack entry.
 */
package com.belretec.messenger.support

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.belretec.messenger.R

/**
 * Every destination and goBack go through this one FragmentManager, so they all act on the same
 * fragments and back stack.
 */
class FormNavigator(private val fragmentManager: FragmentManager) : Navigator2 {

    override fun navigate(destination: ChatEvents) {
        when (destination) {
            ChatEvents.ConversationDialog -> FragmentTransactions.replaceFragment(
                fragmentManager,
                ConversationDialogFragment()
            )
            ChatEvents.Conversation -> FragmentTransactions.replaceFragment(
                fragmentManager,
                ConversationFragment(),
                animIn = R.anim.dixa_fade_in
            )
            is ChatEvents.Splash -> FragmentTransactions.replaceFragment(
                fragmentManager,
                SplashFragment(),
                animIn = R.anim.dixa_fade_in,
                animOut = R.anim.dixa_fade_out
            )
            ChatEvents.ConversationList -> FragmentTransactions.replaceFragment(
                fragmentManager,
                ConversationListFragment(),
                animIn = R.anim.dixa_fade_in,
            )
            is ChatEvents.Article -> ArticleDialogFragment.newInstance(
                destination.articleId,
                destination.companyId
            )
                .show(fragmentManager, ArticleDialogFragment::class.java.name)
            is ChatEvents.Redirect -> {
                // The class-name tag passed to show below is what this lookup finds, so a second
                // Redirect event while that dialog exists is ignored instead of stacking a
                // duplicate.
                if (fragmentManager.findFragmentByTag(RedirectDialogFragment::class.java.name) != null) {
                    return
                }
                RedirectDialogFragment.newInstance(destination.redirectTarget)
                    .show(fragmentManager, RedirectDialogFragment::class.java.name)
            }
            is ChatEvents.PreviousConversations -> {
                if (fragmentManager.findFragmentByTag(PreviousConversationsDialogFragment::class.java.name) != null) {
                    return
                }
                PreviousConversationsDialogFragment.newInstance(destination.previousConversations)
                    .show(fragmentManager, PreviousConversationsDialogFragment::class.java.name)
            }
            is ChatEvents.OpenConversation -> {
                // Pops the top back-stack entry when a ChatFragment is attached; popBackStack is
                // asynchronous, so it runs together with the steps below.
                if (fragmentManager.fragments.any { it is ChatFragment }) {
                    fragmentManager.popBackStack()
                }

                // Every attached DialogFragment, such as an article or redirect dialog, is
                // dismissed so none stays over the new chat.
                fragmentManager.fragments
                    .filterIsInstance<DialogFragment>()
                    .forEach { it.dismiss() }

                // Pops all entries down to and including the one named after ConversationFragment,
                // removing that screen and anything above it before ChatFragment is added.
                if (fragmentManager.findFragmentByTag(ConversationFragment::class.java.name) != null) {
                    fragmentManager.popBackStack(
                        ConversationFragment::class.java.name,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }
                FragmentTransactions.addFragment(
                    fragmentManager,
                    ChatFragment.newInstance(destination.conversation)
                )
            }
            is ChatEvents.Feedback -> {
                FragmentTransactions.addFragment(
                    fragmentManager, FeedbackFragment.newInstance()
                )
            }
            is ChatEvents.BulletinBoard -> {
                if (fragmentManager.findFragmentByTag(BulletinBoardDialogFragment::class.java.name) != null) {
                    return
                }
                BulletinBoardDialogFragment.newInstance(destination.title, destination.content)
                    .show(fragmentManager, BulletinBoardDialogFragment::class.java.name)
            }
        }
    }

    override fun goBack() {
        fragmentManager.popBackStack()
    }
}
