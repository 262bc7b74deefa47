/*
 * Tide types keyed by Spanish labels, parsed ignoring case and surrounding whitespace.
 */
package com.example.domain.time

enum class IhmTideType(val value: String) {
    HIGH("pleamar"),
    LOW("bajamar");

    companion object {
        fun from(value: String): IhmTideType? {
            // " Pleamar " normalizes to "pleamar" and matches HIGH; an unknown label returns null.
            val normalized = value.trim().lowercase()
            return entries.firstOrNull { type ->
                type.value == normalized
            }
        }
    }
}
