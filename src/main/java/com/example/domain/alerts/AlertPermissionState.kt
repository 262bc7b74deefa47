/*
 * Notification permission states that checkPermissionState returns for callers to act on.
 */
package com.example.domain.alerts

enum class AlertPermissionState { NOT_REQUIRED, NOT_REQUESTED, GRANTED, DENIED, BLOCKED_OR_DISABLED }
