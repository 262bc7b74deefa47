/*
 * Reads and writes the one-key GeocodingResponse JSON object through Moshi. Parsing matches
 * "results" against the options table and passes that array to a list adapter that Moshi supplies
 * for GeocodingResult elements. Any other key is skipped. Writing emits the same single key back.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GeocodingResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GeocodingResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    private val nullableListOfGeocodingResultAdapter: JsonAdapter<List<GeocodingResult>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, GeocodingResult::class.java), emptySet(), "results"
    )

    /**
     * A missing "results" key leaves the list null. If the key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): GeocodingResponse {
        var results: List<GeocodingResult>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> results = nullableListOfGeocodingResultAdapter.fromJson(reader)
                -1 -> {
                    // Unknown key: skip its name and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GeocodingResponse(
            results = results,
        )
    }

    /**
     * Throws on a null response instead of writing JSON null. Otherwise it always writes the
     * "results" key, even when the list is null.
     */
    override fun toJson(writer: JsonWriter, value: GeocodingResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        nullableListOfGeocodingResultAdapter.toJson(writer, value.results)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GeocodingResponse)"
}
