/*
 * Fixed set of main tabs, each tying a display label and a Material icon to a tag string with a
 * tab_ prefix.
 */
package com.example.presentation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Entry order sets ordinal and values() order, so reordering shifts anything indexed by ordinal.
 */
enum class MainTab(val label: String, val icon: ImageVector, val tag: String) {
    ACTUAL("Actual", Icons.Default.Info, "tab_actual"),
    MAR("Mar", Icons.Default.WaterDrop, "tab_mar"),
    SOL("Sol", Icons.Default.WbSunny, "tab_sol"),
    PREVISION("Previsión", Icons.Default.DateRange, "tab_prevision"),
    MAS("Más", Icons.Default.MoreHoriz, "tab_mas")
}
