/*
 * Enumerates two wind scopes: the destination or a beach.
 */
package com.example.domain.alerts

enum class AlertWindContext { DESTINATION, BEACH }
