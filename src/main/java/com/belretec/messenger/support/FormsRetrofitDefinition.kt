/*
 * Builds a Retrofit instance on a copy of the scope's shared OkHttpClient, turns off redirects on
 * that copy and decodes response bodies with the scope's Moshi in lenient mode.
 */
package com.belretec.messenger.support

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

// Koin singleton definition for the forms Retrofit instance; redirects are not followed.
internal object FormsRetrofitDefinition : (Scope, ParametersHolder) -> Retrofit {
    override fun invoke(scope: Scope, holder: ParametersHolder): Retrofit {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)

        // newBuilder leaves the shared client unchanged, so other users of that client still
        // follow redirects.
        val okHttpClient = scope
            .get<OkHttpClient>()
            .newBuilder()
            .followRedirects(false)
            .build()

        // Lenient mode lets the converter accept malformed JSON that strict Moshi parsing would
        // reject.
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://forms.example")
            .addConverterFactory(MoshiConverterFactory.create(scope.get<Moshi>()).asLenient())
            .build()
    }
}
