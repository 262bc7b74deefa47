package com.example.data.notifications

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType

/**
 * Names are WorkManager unique-work keys. Renaming one leaves existing work under the old name.
 * KEEP leaves an existing periodic job, and its interval, unchanged. REPLACE swaps out pending
 * diagnostic or tide work.
 */
data class AlertWorkConfiguration(
    val periodicName: String = "automatic-alert-delivery-v1",
    val diagnosticName: String = "diagnostic-alert-delivery-v1",
    val tideHighName: String = "tide-alert-high-v1",
    val tideLowName: String = "tide-alert-low-v1",
    val networkType: NetworkType = NetworkType.CONNECTED,
    val tideNetworkType: NetworkType = NetworkType.NOT_REQUIRED,
    val repeatIntervalMinutes: Long = 30L,
    val backoffMinutes: Long = 10L,
    val backoffPolicy: BackoffPolicy = BackoffPolicy.EXPONENTIAL,
    val periodicPolicy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP,
    val diagnosticPolicy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE,
    val tidePolicy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE,
    val workerClass: Class<out ListenableWorker> = AlertDeliveryWorker::class.java,
)
