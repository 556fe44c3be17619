/*
 * Forwards the supported-versions request to the versions API and returns its remote model
 * unchanged.
 */
package com.evleno.app.shared.data

import com.evleno.app.shared.data.remote.VersionsApi
import com.evleno.app.shared.data.remote.model.SupportedVersionRemote

class VersionRepository(private val api: VersionsApi) {

    suspend fun getSupportedVersions(): SupportedVersionRemote {
        return api.getSupportedVersions()
    }
}
