package com.example.data.notifications

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.example.domain.alerts.AlertSource
import com.example.domain.alerts.AlertTideType
import com.example.domain.alerts.NormalizedAlertInput

internal const val OUTPUT_INPUT_COUNT = "alert_inputs_loaded"
internal const val OUTPUT_CANDIDATE_COUNT = "alert_candidates_processed"
internal const val OUTPUT_DELIVERED_COUNT = "alert_delivered"
internal const val OUTPUT_SKIPPED_COUNT = "alert_skipped"
internal const val OUTPUT_FAILED_COUNT = "alert_failed"
internal const val OUTPUT_CAUSE = "alert_cause"

/**
 * Counts as online only with an active network reporting internet capability; any exception while
 * asking is treated as offline.
 */
private fun isNetworkAvailable(context: Context): Boolean = try {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val capabilities = manager?.activeNetwork?.let(manager::getNetworkCapabilities)
    capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
} catch (_: Exception) {
    false
}

/**
 * Both tide work names keep only IHM inputs of the matching tide type. Any other name, null
 * included, returns every input.
 */
internal fun filterInputsByTargetWork(inputs: List<NormalizedAlertInput>, targetWork: String?): List<NormalizedAlertInput> {
    return when (targetWork) {
        "tide-alert-high-v1" -> inputs.filter { it.context.source == AlertSource.IHM && it.evidence.tide?.type == AlertTideType.PLEAMAR }
        "tide-alert-low-v1" -> inputs.filter { it.context.source == AlertSource.IHM && it.evidence.tide?.type == AlertTideType.BAJAMAR }
        else -> inputs
    }
}
