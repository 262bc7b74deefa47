/*
 * UV protection grades, from low to extreme, with Spanish display names.
 */
package com.example.presentation

enum class UvProtectionLevel(val displayName: String) {
    LOW("Bajo"),
    MODERATE("Moderado"),
    HIGH("Alto"),
    VERY_HIGH("Muy alto"),
    EXTREME("Extremo")
}
