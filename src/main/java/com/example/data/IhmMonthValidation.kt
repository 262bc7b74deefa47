package com.example.data

import com.example.data.local.IhmTideEventEntity

/**
 * Resultado de la validación de un mes de IHM.
 */
internal data class IhmMonthValidation(
    val isValid: Boolean,
    val events: List<IhmTideEventEntity> = emptyList(),
    val cachedAt: Long? = null
)
