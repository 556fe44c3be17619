/*
 * Koin definitions for conversation storage, article and language access, and settings. Each is a
 * lazily created singleton.
 */
package com.belretec.messenger.support

import com.belretec.messenger.settings.data.network.SettingsService
import org.koin.dsl.module

val koinModule = module {
    single<ConversationDao> {
        ConversationDao()
    }
    single<ArticleApi> {
        // SettingsService is declared below, but Koin resolves get() when the instance is first
        // built, so declaration order doesn't matter. MoshiStore and ApiService must come from
        // another module.
        ArticleApi(get<SettingsService>())
    }
    single<LanguageRepository> {
        LanguageRepository(get<MoshiStore>())
    }
    single<SettingsService> {
        SettingsService(get<ApiService>())
    }
}
