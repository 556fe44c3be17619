package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.model.RemoteSupportedVersion
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NiloIdNotSupportedException
import com.evleno.app.shared.utils.errors.SignUpEmailNotSupportedException
import io.ktor.client.plugins.ClientRequestException
import org.kodein.di.instance

class VersionRepository(private val api: VersionsApi) {

	// DI
	private val logger: Logger by GlobalInjector.container.di.instance()

	/**
	 * Get minimun versions supported by the API
	 */
	suspend fun getSupportedVersions(): RemoteSupportedVersion {

		return api.getSupportedVersions()
	}

	/**
	 * Check if the email of the user (that's signing Up) is supported by the API
	 * @throws SignUpEmailNotSupportedException if the email is not supported
	 */
	suspend fun checkEmailSupported(email: String): Boolean {

		try {
			api.checkEmailSupported(email)
		}
		catch(e: ClientRequestException) {

			// A ClientRequestException (a 4xx response in Ktor) means the server rejected the
			// email. Any other failure, such as a network or server error, propagates unchanged.
			throw SignUpEmailNotSupportedException()
		}

		// Reached only when the call did not throw, so this never returns false.
		return true
	}

	/**
	 * Check if the NiloiD is supported by the API
	 * @throws NiloIdNotSupportedException if the NiloID is not supported
	 */
	suspend fun checkNiloIDSupported(code: String): Boolean {

		try {
			api.checkCodeSupported(code)
		}
		catch(e: ClientRequestException) {

			// As with the email check, only a 4xx response is treated as an unsupported code.
			throw NiloIdNotSupportedException()
		}

		return true
	}
}
