/*
 * Reads and writes CacheBeachReference as a JSON object with the string fields id, latitude and
 * longitude, all of them required. One string adapter from Moshi serves all three fields. fromJson
 * collects the values in a single pass and skips unknown keys. It throws if any field is null or
 * absent. toJson writes the three keys in declaration order.
 */
package com.example.data.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CacheBeachReferenceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CacheBeachReference>() {
    /**
     * Option indexes 0, 1 and 2 map to id, latitude and longitude in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "latitude", "longitude")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Capacity 41 is the exact result length: 21 prefix characters, 19 for the type name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CacheBeachReference").append(')')
    }

    override fun fromJson(reader: JsonReader): CacheBeachReference {
        var id: String? = null
        var latitude: String? = null
        var longitude: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for any field throws unexpectedNull, and repeated keys keep the
                // last value.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> latitude = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                2 -> longitude = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                -1 -> {
                    // Unrecognised names return -1 and are skipped along with their value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent fields are checked in the order id, latitude, longitude, so only the first
        // missing one is reported.
        return CacheBeachReference(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
            longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CacheBeachReference?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("latitude")
        stringAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        stringAdapter.toJson(writer, value_.longitude)
        writer.endObject()
    }
}
