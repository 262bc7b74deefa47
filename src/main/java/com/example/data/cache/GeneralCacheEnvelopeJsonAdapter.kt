/*
 * Converts GeneralCacheEnvelope to and from JSON objects. Field adapters are fetched from the
 * Moshi instance once, at construction, and both directions share them. fromJson accepts keys in
 * any order and gathers them into locals. It builds the envelope only after the object closes.
 * toJson always emits the eight keys in one fixed order.
 */
package com.example.data.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [GeneralCacheEnvelope]; a missing [GeneralCacheEnvelope.beachReference]
 * reads back as null.
 */
class GeneralCacheEnvelopeJsonAdapter(moshi: Moshi) : JsonAdapter<GeneralCacheEnvelope>() {
    /**
     * Key table matched by selectName in fromJson. Each key's position is the index the
     * when-branches test, so reordering or inserting a name here shifts every branch below; for
     * example "payload" sits at index 7.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "formatVersion",
            "dataType",
            "identity",
            "activePoint",
            "beachReference",
            "timezoneId",
            "updatedAtEpochMillis",
            "payload",
        )

    /**
     * Each adapter is requested from moshi once, when this adapter is built. stringAdapter serves
     * identity, timezoneId and payload alike.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "formatVersion")
    private val generalCacheDataTypeAdapter: JsonAdapter<GeneralCacheDataType> =
        moshi.adapter(GeneralCacheDataType::class.java, emptySet(), "dataType")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "identity")
    private val cachePointAdapter: JsonAdapter<CachePoint> =
        moshi.adapter(CachePoint::class.java, emptySet(), "activePoint")
    /**
     * Typed as nullable because beachReference is the only optional property; its read result is
     * stored without a null check.
     */
    private val nullableCacheBeachReferenceAdapter: JsonAdapter<CacheBeachReference?> =
        moshi.adapter(CacheBeachReference::class.java, emptySet(), "beachReference")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "updatedAtEpochMillis")

    /**
     * Duplicate keys keep the last value read. Required fields are checked only after endObject. A
     * missing required field therefore throws there, while an explicit JSON null on a required
     * field throws at the point it is read.
     */
    override fun fromJson(reader: JsonReader): GeneralCacheEnvelope {
        var formatVersion: Int? = null
        var dataType: GeneralCacheDataType? = null
        var identity: String? = null
        var activePoint: CachePoint? = null
        var beachReference: CacheBeachReference? = null
        // Records whether the beachReference key appeared; the envelope still gets null unless a
        // non-null value was actually read.
        var beachReferenceSet = false
        var timezoneId: String? = null
        var updatedAtEpochMillis: Long? = null
        var payload: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for a name not in the table,
            // e.g. {"extra":1} yields -1.
            when (reader.selectName(options)) {
                0 -> {
                    formatVersion =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "formatVersion",
                                "formatVersion",
                                reader,
                            )
                }
                1 -> {
                    dataType =
                        generalCacheDataTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("dataType", "dataType", reader)
                }
                2 -> {
                    identity =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("identity", "identity", reader)
                }
                3 -> {
                    activePoint =
                        cachePointAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("activePoint", "activePoint", reader)
                }
                4 -> {
                    // No null check here: an explicit JSON null for beachReference is accepted and
                    // kept.
                    beachReference = nullableCacheBeachReferenceAdapter.fromJson(reader)
                    beachReferenceSet = true
                }
                5 -> {
                    timezoneId =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("timezoneId", "timezoneId", reader)
                }
                6 -> {
                    updatedAtEpochMillis =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "updatedAtEpochMillis",
                                "updatedAtEpochMillis",
                                reader,
                            )
                }
                7 -> {
                    payload =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("payload", "payload", reader)
                }
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value must be skipped before the loop advances.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required fields are checked in declaration order. For example, an object lacking both
        // identity and payload reports identity first.
        return GeneralCacheEnvelope(
            formatVersion = formatVersion
                ?: throw Util.missingProperty("formatVersion", "formatVersion", reader),
            dataType = dataType
                ?: throw Util.missingProperty("dataType", "dataType", reader),
            identity = identity
                ?: throw Util.missingProperty("identity", "identity", reader),
            activePoint = activePoint
                ?: throw Util.missingProperty("activePoint", "activePoint", reader),
            beachReference = if (beachReferenceSet) beachReference else null,
            timezoneId = timezoneId
                ?: throw Util.missingProperty("timezoneId", "timezoneId", reader),
            updatedAtEpochMillis = updatedAtEpochMillis
                ?: throw Util.missingProperty(
                    "updatedAtEpochMillis",
                    "updatedAtEpochMillis",
                    reader,
                ),
            payload = payload
                ?: throw Util.missingProperty("payload", "payload", reader),
        )
    }

    /**
     * Writes every key in the same order as options, so output produced here reads back field for
     * field through fromJson.
     */
    override fun toJson(writer: JsonWriter, value: GeneralCacheEnvelope?) {
        value
            ?: throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        writer.beginObject()
        writer.name("formatVersion")
        intAdapter.toJson(writer, value.formatVersion)
        writer.name("dataType")
        generalCacheDataTypeAdapter.toJson(writer, value.dataType)
        writer.name("identity")
        stringAdapter.toJson(writer, value.identity)
        writer.name("activePoint")
        cachePointAdapter.toJson(writer, value.activePoint)
        writer.name("beachReference")
        nullableCacheBeachReferenceAdapter.toJson(writer, value.beachReference)
        writer.name("timezoneId")
        stringAdapter.toJson(writer, value.timezoneId)
        writer.name("updatedAtEpochMillis")
        longAdapter.toJson(writer, value.updatedAtEpochMillis)
        writer.name("payload")
        stringAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    /**
     * Fixed label returned when the adapter is printed; 42 is only the builder's initial capacity.
     */
    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("GeneralCacheEnvelope").append(')')
        }
}
