/*
 * Serialises CachePoint to and from a JSON object with the required string keys latitude and
 * longitude, sharing one Moshi string adapter between them. fromJson reads the object in a single
 * pass and ignores unknown keys. It fails on a null or missing coordinate. toJson writes latitude,
 * then longitude.
 */
package com.example.data.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CachePointJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CachePoint>() {
    /**
     * Index 0 is latitude and 1 is longitude, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "latitude")

    /**
     * Capacity 32 is the exact length: 21 prefix characters, 10 for CachePoint and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("CachePoint").append(')')
    }

    override fun fromJson(reader: JsonReader): CachePoint {
        var latitude: String? = null
        var longitude: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Coordinates stay strings, so no numeric parsing or range check happens here; a
                // null value throws.
                0 -> latitude = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                1 -> longitude = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing latitude is reported before a missing longitude.
        return CachePoint(
            latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
            longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CachePoint?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("latitude")
        stringAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        stringAdapter.toJson(writer, value_.longitude)
        writer.endObject()
    }
}
