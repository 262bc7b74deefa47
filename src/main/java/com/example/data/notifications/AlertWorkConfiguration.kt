/*
 * Bundles the unique work names, network constraints, repeat and backoff timing, conflict policies
 * and worker class used when enqueueing alert work. Every field has a default, so a bare instance
 * gives the standard setup.
 */
package com.example.data.notifications

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType

/**
 * Periodic work defaults to KEEP, so enqueueing again leaves an existing schedule in place.
 * Diagnostic and tide work default to REPLACE, so a new request supersedes a pending one, and tide
 * work needs no network by default.
 */
data class AlertWorkConfiguration(
    val periodicName: String = ALERT_PERIODIC_WORK_NAME,
    val diagnosticName: String = ALERT_DIAGNOSTIC_WORK_NAME,
    val tideHighName: String = ALERT_TIDE_HIGH_WORK_NAME,
    val tideLowName: String = ALERT_TIDE_LOW_WORK_NAME,
    val networkType: NetworkType = NetworkType.CONNECTED,
    val tideNetworkType: NetworkType = NetworkType.NOT_REQUIRED,
    val repeatIntervalMinutes: Long = ALERT_REPEAT_INTERVAL_MINUTES,
    val backoffMinutes: Long = ALERT_BACKOFF_MINUTES,
    val backoffPolicy: BackoffPolicy = BackoffPolicy.EXPONENTIAL,
    val periodicPolicy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP,
    val diagnosticPolicy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE,
    val tidePolicy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE,
    val workerClass: Class<out ListenableWorker> = AlertDeliveryWorker::class.java,
)
