/*
 * Implements SettingsService by forwarding to a SettingsRepository. Updates go to updateSetting,
 * and each property is a getter that reads the repository on every access, so callers see its
 * current values rather than values captured when the delegate was built.
 */
package com.belretec.messenger.support

class SettingsRepositoryDelegate(
    private val settingsRepository: SettingsRepository
) : SettingsService {

    override suspend fun updateSettings(key: String, value: String) {
        settingsRepository.updateSetting(key = key, value = value)
    }

    override val settingsSnapshot
        get() = settingsRepository.settingsSnapshot
    override val accountId
        get() = settingsRepository.accountId
    override val identificationKind
        get() = settingsRepository.identificationKind
    override val locale
        get() = settingsRepository.locale
    override val region
        get() = settingsRepository.region
    override val themeName
        get() = settingsRepository.themeName
    override val webhookUrl
        get() = settingsRepository.webhookUrl
}
