/*
 * Keeps alert preferences in a public field; read returns the constructor value, null by default,
 * until written.
 */
package com.example.domain.alerts

class MemoryAlertPreferencesStorage(
    initial: AlertPreferences? = null
) : AlertPreferencesStorage {
    var value: AlertPreferences? = initial

    override fun read(): AlertPreferences? = value

    override fun write(value: AlertPreferences) {
        this.value = value
    }
}
