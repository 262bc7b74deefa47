/*
 * Assembles a ProcessAlertDeliveryUseCase from four parts: preference storage, Room-backed
 * delivery history, a candidate selector and a system notification publisher. Every part is bound
 * to the application context. The build step runs through LazyAlertDeliveryUseCaseProvider, and
 * the public property reads the provider's value.
 */
package com.example.data.notifications

import android.content.Context

import com.example.data.local.CoastalDatabase
import com.example.domain.alerts.AlertDeliveryHistoryRepository
import com.example.domain.alerts.AlertPreferencesRepository
import com.example.domain.alerts.DeliverAlertCandidatesUseCase
import com.example.domain.alerts.PrepareAlertDeliveryCandidatesUseCase
import com.example.domain.alerts.ProcessAlertDeliveryUseCase
import com.example.domain.alerts.RoomAlertDeliveryHistoryStorage
import com.example.domain.alerts.SelectAlertDeliveryCandidatesUseCase
import com.example.domain.alerts.SharedAlertPreferencesStorage

class AlertDeliveryFactory(
    context: Context
) {
    /**
     * The resolver is context.applicationContext, so appContext holds the application context
     * rather than the context passed in.
     */
    private val appContext = resolveApplicationContext(context) { ctx -> ctx.applicationContext }

    private val provider = LazyAlertDeliveryUseCaseProvider {
        buildUseCase(appContext)
    }

    /**
     * This class stores no use case of its own, so every access goes through provider.value.
     */
    val processAlertDeliveryUseCase: ProcessAlertDeliveryUseCase
        get() = provider.value

    private fun buildUseCase(appContext: Context): ProcessAlertDeliveryUseCase {
        val preferencesRepository = AlertPreferencesRepository(
            SharedAlertPreferencesStorage(appContext)
        )
        // The prepare step and the deliver step share this one history instance, so both use the
        // same DAO.
        val historyRepository = AlertDeliveryHistoryRepository(
            RoomAlertDeliveryHistoryStorage(
                CoastalDatabase.getDatabase(appContext).alertDeliveryRecordDao()
            )
        )
        val prepareUseCase = PrepareAlertDeliveryCandidatesUseCase(
            preferencesRepository,
            historyRepository,
            SelectAlertDeliveryCandidatesUseCase()
        )
        val deliverUseCase = DeliverAlertCandidatesUseCase(
            SystemAlertNotificationPublisher(appContext),
            historyRepository
        )
        return ProcessAlertDeliveryUseCase(
            prepareUseCase,
            deliverUseCase
        )
    }
}

/**
 * Returns resolver applied to context, with the result kept at the input's type T.
 */
internal fun <T> resolveApplicationContext(
    context: T,
    resolver: (T) -> T
): T = resolver(context)
