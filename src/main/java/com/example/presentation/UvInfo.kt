/*
 * Display bundle for a UV level: text, a Compose color and icon.
 */
package com.example.presentation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class UvInfo(
    val levelText: String,
    val color: Color,
    val icon: ImageVector
)
