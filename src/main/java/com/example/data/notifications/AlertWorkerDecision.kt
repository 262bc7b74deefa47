/*
 * Lists the possible outcomes a worker run can end with.
 */
package com.example.data.notifications

enum class AlertWorkerDecision {
    SUCCESS,
    RETRY,
    FAILURE
}
