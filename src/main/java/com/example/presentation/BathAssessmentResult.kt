/*
 * Pairs a grade with an optional data origin and update time, both null unless supplied.
 */
package com.example.presentation

import com.example.data.model.DataOrigin

data class BathAssessmentResult(
    val level: BathAssessmentLevel,
    val origin: DataOrigin? = null,
    val updatedAt: Long? = null
)
