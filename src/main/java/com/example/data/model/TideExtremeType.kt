/*
 * Enumerates exactly two extreme kinds, PLEAMAR and BAJAMAR, in that declared order.
 */
package com.example.data.model

enum class TideExtremeType {
    PLEAMAR,
    BAJAMAR
}
