/*
 * Converts JSON objects to and from IhmPort with Moshi. fromJson reads keys in any order into
 * local nullable holders and builds the IhmPort only after the object is closed. A key present
 * with JSON null fails at once as an unexpected null, while a key that never appeared fails
 * afterwards as a missing property. toJson writes all five keys in a fixed order, with one Int
 * adapter serving id and one String adapter serving the four text fields.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IhmPortJsonAdapter(moshi: Moshi) : JsonAdapter<IhmPort>() {

    /**
     * The position of each name here is the case number that selectName returns in fromJson, so
     * reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "descripcion", "nombre", "lat", "lon")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "descripcion")

    override fun toString(): String = "GeneratedJsonAdapter(IhmPort)"

    override fun fromJson(reader: JsonReader): IhmPort {
        var id: Int? = null
        var descripcion: String? = null
        var nombre: String? = null
        var lat: String? = null
        var lon: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, so the last occurrence wins.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    descripcion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("descripcion", "descripcion", reader)
                }
                2 -> {
                    nombre = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nombre", "nombre", reader)
                }
                3 -> {
                    lat = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lat", "lat", reader)
                }
                4 -> {
                    lon = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lon", "lon", reader)
                }
                -1 -> {
                    // Unknown keys give -1, and both the name and its whole value, including
                    // nested objects or arrays, are skipped so the loop stays aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A holder can still be null here only if its key never appeared, because null values
        // already threw inside the loop.
        return IhmPort(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                descripcion = descripcion ?: throw Util.missingProperty("descripcion", "descripcion", reader),
                nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
                lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
                lon = lon ?: throw Util.missingProperty("lon", "lon", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IhmPort?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("descripcion")
        stringAdapter.toJson(writer, value_.descripcion)
        writer.name("nombre")
        stringAdapter.toJson(writer, value_.nombre)
        writer.name("lat")
        stringAdapter.toJson(writer, value_.lat)
        writer.name("lon")
        stringAdapter.toJson(writer, value_.lon)
        writer.endObject()
    }
}
