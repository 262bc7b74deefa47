package com.example.data.model

/** Result of nearest port search. */
data class NearestPortResult(val port: IhmPort, val distanceKm: Double)
