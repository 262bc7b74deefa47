/*
 * Reads and writes an IhmTideMareasBlock as a JSON object with eight optional members: seven
 * strings and a nested datos object handled by the adapter Moshi supplies for IhmTideDatosBlock.
 * fromJson walks the object once. It matches each name against a fixed options table and stores
 * the decoded value in a local. Unknown names are skipped, and names that never appear leave their
 * field null. toJson writes all eight names in a fixed order, including those whose value is null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class IhmTideMareasBlockJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IhmTideMareasBlock>() {
  /**
   * Indices 0 to 7 follow this order and must stay aligned with the when branches in fromJson.
   * Reordering here without changing those branches would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("copyright", "id", "puerto",
      "fecha", "ndatos", "lat", "lon", "datos")

  /**
   * A single nullable string adapter is shared by all seven string members, so a null result is
   * stored as is rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "copyright")

  private val nullableIhmTideDatosBlockAdapter: JsonAdapter<IhmTideDatosBlock?> =
      moshi.adapter(IhmTideDatosBlock::class.java, emptySet(), "datos")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("IhmTideMareasBlock").append(')') }

  override fun fromJson(reader: JsonReader): IhmTideMareasBlock {
    var copyright: String? = null
    var id: String? = null
    var puerto: String? = null
    var fecha: String? = null
    var ndatos: String? = null
    var lat: String? = null
    var lon: String? = null
    var datos: IhmTideDatosBlock? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> copyright = nullableStringAdapter.fromJson(reader)
        1 -> id = nullableStringAdapter.fromJson(reader)
        2 -> puerto = nullableStringAdapter.fromJson(reader)
        3 -> fecha = nullableStringAdapter.fromJson(reader)
        4 -> ndatos = nullableStringAdapter.fromJson(reader)
        5 -> lat = nullableStringAdapter.fromJson(reader)
        6 -> lon = nullableStringAdapter.fromJson(reader)
        // The whole nested datos value, however deep, is consumed by the delegated adapter before
        // the loop checks hasNext again.
        7 -> datos = nullableIhmTideDatosBlockAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next selectName would start in
          // the middle of the skipped member.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No member is required, so an empty object {} yields a block with every field null. If a name
    // appears twice, the later value overwrites the earlier one.
    return IhmTideMareasBlock(
        copyright = copyright,
        id = id,
        puerto = puerto,
        fecha = fecha,
        ndatos = ndatos,
        lat = lat,
        lon = lon,
        datos = datos
    )
  }

  override fun toJson(writer: JsonWriter, value_: IhmTideMareasBlock?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("copyright")
    nullableStringAdapter.toJson(writer, value_.copyright)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("puerto")
    nullableStringAdapter.toJson(writer, value_.puerto)
    writer.name("fecha")
    nullableStringAdapter.toJson(writer, value_.fecha)
    writer.name("ndatos")
    nullableStringAdapter.toJson(writer, value_.ndatos)
    writer.name("lat")
    nullableStringAdapter.toJson(writer, value_.lat)
    writer.name("lon")
    nullableStringAdapter.toJson(writer, value_.lon)
    writer.name("datos")
    nullableIhmTideDatosBlockAdapter.toJson(writer, value_.datos)
    writer.endObject()
  }
}
