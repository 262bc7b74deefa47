/*
 * Holds the display text, Compose color and icon for one bath assessment; being private, it is
 * visible only in its own file.
 */
package com.example.presentation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private data class BathAssessment(
    val title: String,
    val subtext: String,
    val color: Color,
    val icon: ImageVector
)
