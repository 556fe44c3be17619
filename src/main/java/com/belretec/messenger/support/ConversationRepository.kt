/*
 * Data source that forwards conversation and bulletin board requests to FrontPageService. Only the
 * conversation list reads the session token itself, from AttachmentRepository. The two bulletin
 * board calls take the token from their caller.
 */
package com.belretec.messenger.support

import com.belretec.messenger.frontpage.data.entity.AllConversationsDto
import com.belretec.messenger.frontpage.data.entity.BulletinBoardContentDto
import com.belretec.messenger.frontpage.data.entity.BulletinBoardUrlDto
import com.belretec.messenger.frontpage.data.network.FrontPageService

class ConversationRepository(
    private val service: FrontPageService,
    private val repository: AttachmentRepository
) : ConversationDataSource {

    override suspend fun fetchAllConversations(): AllConversationsDto {
        // A missing token throws IllegalStateException before any network request is made.
        val sessionToken = repository.getSessionToken() ?: error("Session Token null")
        return service.getAllConversations(sessionToken)
    }

    override suspend fun getBulletinBoardContent(sessionToken: String): BulletinBoardContentDto {
        return service.getBulletinBoardContent(sessionToken)
    }

    override suspend fun getBulletinBoardUrl(sessionToken: String): BulletinBoardUrlDto {
        return service.getBulletinBoardUrl(sessionToken)
    }
}
