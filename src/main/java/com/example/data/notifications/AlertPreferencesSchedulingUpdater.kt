/*
 * Applies a preference transform, then calls afterSave with the preferences read before and after
 * saving, so the hook compares stored states.
 */
package com.example.data.notifications

import com.example.domain.alerts.AlertPreferences

class AlertPreferencesSchedulingUpdater(
    private val read: () -> AlertPreferences,
    private val save: (((AlertPreferences) -> AlertPreferences) -> Unit),
    private val afterSave: (previous: AlertPreferences, current: AlertPreferences) -> Unit,
) {
    fun update(transform: (AlertPreferences) -> AlertPreferences) {
        val previous = read()
        save(transform)
        afterSave(previous, read())
    }
}
