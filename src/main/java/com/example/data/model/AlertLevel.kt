/*
 * Alert severity levels and the weather or sea alert categories.
 */
package com.example.data.model

enum class AlertLevel { INFO, YELLOW, ORANGE, RED }

enum class AlertType { RAIN, STORM, WIND, HEAT, COLD, UV, SEA }
