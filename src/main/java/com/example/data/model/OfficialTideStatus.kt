/*
 * Lists the states tide data can be in, as a general set plus a set prefixed REDMAR for that
 * source.
 */
package com.example.data.model

/**
 * Status of official tide data.
 */
enum class OfficialTideStatus {
    NOT_AVAILABLE,
    LOADING,
    AVAILABLE,
    ERROR,
    INLAND,
    NO_NEARBY_PORT,
    PORT_NOT_AVAILABLE,
    // REDMAR-specific statuses
    REDMAR_AVAILABLE,
    REDMAR_NO_NEARBY_STATION,
    REDMAR_ERROR,
    REDMAR_LOADING,
    REDMAR_NETWORK_ERROR,
    REDMAR_HTTP_ERROR,
    REDMAR_EMPTY_DATA,
    REDMAR_PARSE_ERROR,
    REDMAR_PENDING
}
