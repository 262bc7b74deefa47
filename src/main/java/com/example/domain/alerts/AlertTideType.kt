/*
 * Enumerates the two tide event types, pleamar and bajamar.
 */
package com.example.domain.alerts

enum class AlertTideType { PLEAMAR, BAJAMAR }
