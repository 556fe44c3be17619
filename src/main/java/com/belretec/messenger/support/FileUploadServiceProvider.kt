/*
 * Koin definition function that builds FileUploadService from the Retrofit resolved in the given
 * scope; the parameters are ignored, and resolution fails without a Retrofit definition.
 */
package com.belretec.messenger.support

import com.belretec.messenger.chat.data.network.FileUploadService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object FileUploadServiceProvider : (Scope, ParametersHolder) -> FileUploadService {

    override fun invoke(scope: Scope, holder: ParametersHolder): FileUploadService {
        return scope.get<Retrofit>().create(FileUploadService::class.java)
    }
}
