/*
 * Lists the three screens that an AlertIntegrationRequest can target.
 */
package com.example.presentation

enum class AlertScreen { CURRENT, MARINE, FORECAST }
