/*
 * Pairs marine and beach-wind evidence, each defaulting to a no-argument instance.
 */
package com.example.presentation

data class MarineBathEvidence(
    val marine: MarineFieldEvidence = MarineFieldEvidence(),
    val beachWind: BeachWindFieldEvidence = BeachWindFieldEvidence(),
)
