/*
 * Builds the Retrofit instance for a Koin definition, taking the OkHttp client and Moshi from the
 * resolving scope and sending requests to a fixed base URL with lenient JSON conversion.
 */
package com.belretec.messenger.support

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

private const val BASE_URL = "https://messenger-edge.example"

internal class RetrofitFactory : Function2<Scope, ParametersHolder, Retrofit> {
    companion object {
        val instance: RetrofitFactory = RetrofitFactory()
    }

    /**
     * Parameters are ignored; OkHttpClient and Moshi must already be defined in the scope, or get
     * throws.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Retrofit {
        return Retrofit.Builder()
            .client(scope.get<OkHttpClient>())
            .baseUrl(BASE_URL)
            .addConverterFactory(MoshiConverterFactory.create(scope.get<Moshi>()).asLenient())
            .build()
    }
}
