/*
 * Handles only boot-completed and own-package-replaced broadcasts. It builds a preferences
 * repository over shared storage, creates an AlertSchedulingRuntime that can re-read those
 * preferences later, and passes it the current preferences for startup reconciliation.
 */
package com.example.data.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.example.domain.alerts.AlertPreferencesRepository
import com.example.domain.alerts.SharedAlertPreferencesStorage

class AlertBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent, or an intent with no action, returns before anything is built.
        val action = intent?.action ?: return
        if (
            action != Intent.ACTION_BOOT_COMPLETED &&
            action != Intent.ACTION_MY_PACKAGE_REPLACED
        ) {
            return
        }

        Log.d("AlertDiag", "AlertBootReceiver triggered action=$action")
        // Both the storage and the runtime get the application context, not the receiver's
        // short-lived context.
        val appContext = context.applicationContext!!
        val repository = AlertPreferencesRepository(
            SharedAlertPreferencesStorage(appContext)
        )
        // The runtime reads the current preferences lazily whenever it needs them.
        val runtime = AlertSchedulingRuntime(appContext) { repository.preferences.value }
        // The snapshot read here is separate from the lambda above, which reads the value again
        // each time the runtime calls it.
        runtime.reconcileAtStartup(repository.preferences.value)
    }
}
