/*
 * Declares reschedule, schedule and cancel operations for alerts; only schedule returns a value.
 */
package com.example.data.notifications

interface AlertScheduleActions {
    fun reschedule()
    fun schedule(): Boolean
    fun cancel()
}
