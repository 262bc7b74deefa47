/*
 * Prepares alert delivery candidates by reading the user's alert preferences and the active
 * delivery history, then passing both to the selection use case along with the inputs and the
 * evaluation instant. If preferences cannot be read, or general alerts are disabled, it returns no
 * candidates.
 */
package com.example.domain.alerts

import java.time.Instant

internal class PrepareAlertDeliveryCandidatesUseCase(
    private val preferencesRepository: AlertPreferencesRepository,
    private val historyRepository: AlertDeliveryHistoryRepository,
    private val selectionUseCase: SelectAlertDeliveryCandidatesUseCase = SelectAlertDeliveryCandidatesUseCase(),
) {
    operator fun invoke(
        inputs: List<NormalizedAlertInput>,
        evaluationInstant: Instant,
    ): List<NormalizedAlertResult> {
        val preferences = try {
            preferencesRepository.preferences.value
        } catch (e: Exception) {
            return emptyList()
        }
        if (!preferences.enabledGeneral) return emptyList()
        val history = try {
            historyRepository.getActiveRecords()
        } catch (e: Exception) {
            // If history cannot be read, selection still runs, using an empty history list.
            emptyList()
        }

        return selectionUseCase(
            inputs,
            preferences,
            evaluationInstant,
            history,
        )
    }
}
