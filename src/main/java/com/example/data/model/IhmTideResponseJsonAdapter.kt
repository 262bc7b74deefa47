/*
 * Converts IhmTideResponse to and from a JSON object whose only recognised member is mareas, and
 * hands the nested object to Moshi's IhmTideMareasBlock adapter. Reading requires mareas to be
 * both present and non-null, and any other member is skipped.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class IhmTideResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IhmTideResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mareas")

  private val ihmTideMareasBlockAdapter: JsonAdapter<IhmTideMareasBlock> =
      moshi.adapter(IhmTideMareasBlock::class.java, emptySet(), "mareas")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("IhmTideResponse").append(')') }

  override fun fromJson(reader: JsonReader): IhmTideResponse {
    var mareas: IhmTideMareasBlock? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for mareas fails here at once, and the error reports the
          // reader's current path.
          mareas = ihmTideMareasBlockAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mareas",
              "mareas", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching the end without having seen mareas, as with {}, throws a missing-property error
    // instead of building a response.
    return IhmTideResponse(
        mareas = mareas ?: throw Util.missingProperty("mareas", "mareas", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IhmTideResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mareas")
    ihmTideMareasBlockAdapter.toJson(writer, value_.mareas)
    writer.endObject()
  }
}
