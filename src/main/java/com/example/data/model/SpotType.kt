/*
 * Names the four kinds of spot that a location can be.
 */
package com.example.data.model

enum class SpotType {
    PREDEFINED, LOCALITY, BEACH, GPS
}
