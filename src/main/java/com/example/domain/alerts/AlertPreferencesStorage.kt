/*
 * Read and write contract for persisting alert preferences; read may return null.
 */
package com.example.domain.alerts

internal interface AlertPreferencesStorage {
    fun read(): AlertPreferences?
    fun write(value: AlertPreferences)
}
