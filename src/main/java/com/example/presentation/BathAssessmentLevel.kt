/*
 * Five grades in declaration order, which fixes their ordinals and compareTo results.
 */
package com.example.presentation

enum class BathAssessmentLevel { NOT_APPLICABLE, NOT_AVAILABLE, ACCEPTABLE, CAUTION, NOT_RECOMMENDED }
