package com.example.data.notifications

/**
 * Reusing this ID in another notify call replaces whatever notification currently holds it.
 */
internal const val DIAGNOSTIC_NOTIFICATION_ID = 99999

/**
 * WorkManager treats work enqueued under the same name as one unit.
 */
internal const val DIAGNOSTIC_ONE_MINUTE_WORK_NAME = "diagnostic-one-minute-v1"
