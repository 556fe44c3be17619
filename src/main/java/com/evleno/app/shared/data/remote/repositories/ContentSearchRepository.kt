package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.data.remote.api.ContentSearchApi
import com.evleno.app.shared.data.remote.model.RemoteDiscoveryResult

/**
 * Repository class for fetching search results from the API
 */
class ContentSearchRepository(
	private val searchApi: ContentSearchApi
) {

	/**
	 * Passes the keyword to the API unchanged. No trimming, caching or empty-keyword check happens
	 * here.
	 */
	suspend fun searchForContent(keyword: String): List<RemoteDiscoveryResult> =
		searchApi.searchForContent(keyword)

}
