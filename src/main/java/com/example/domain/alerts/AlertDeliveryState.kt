/*
 * The two states an AlertDeliveryRecord can hold; DELIVERED is its default.
 */
package com.example.domain.alerts

enum class AlertDeliveryState { RESERVED, DELIVERED }
