/*
 * Closed set of coastal data states, so a when over them can be exhaustive.
 */
package com.example.presentation

import com.example.data.model.CombinedCoastalData

sealed interface CoastalUiState {
    object Idle : CoastalUiState
    object Loading : CoastalUiState
    /**
     * isFromCache is false unless given.
     */
    data class Success(val data: CombinedCoastalData, val isFromCache: Boolean = false) : CoastalUiState
    data class Error(val message: String) : CoastalUiState
}
