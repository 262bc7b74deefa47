/*
 * Carries one UV classification; unavailable results leave level, name and originalValue null.
 */
package com.example.presentation

data class UvProtectionResult(
    val available: Boolean,
    val level: UvProtectionLevel?,
    val name: String?,
    val message: String,
    val originalValue: Double?
)
