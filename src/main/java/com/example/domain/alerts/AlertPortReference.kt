/*
 * Names a port by id and name, and fails at construction if requireStableId rejects the id or the
 * name is blank.
 */
package com.example.domain.alerts

data class AlertPortReference(
    val portId: String,
    val portName: String
) {
    init {
        requireStableId(portId, "portId")
        require(portName.isNotBlank()) { "portName cannot be blank" }
    }
}
