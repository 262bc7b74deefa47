/*
 * Converts RedmarResponse to and from JSON objects with Moshi, matching the five keys by index
 * through a shared options table. fromJson keeps a bitmask of which keys it has read. When all
 * five keys were seen, it calls the primary constructor. Otherwise it uses a cached Kotlin
 * defaults constructor, so any absent key takes the class default. toJson always writes all five
 * keys, including null ones.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedmarResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RedmarResponse>() {
  /**
   * The order of the keys here fixes the indices that selectName returns to the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("feeder", "station", "variable",
      "units", "data")

  /**
   * This one string adapter is shared by all four string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "feeder")

  private val nullableListOfRedmarDataItemAdapter: JsonAdapter<List<RedmarDataItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RedmarDataItem::class.java),
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<RedmarResponse>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RedmarResponse").append(')') }

  override fun fromJson(reader: JsonReader): RedmarResponse {
    var feeder: String? = null
    var station: String? = null
    var variable: String? = null
    var units: String? = null
    var data: List<RedmarDataItem>? = null
    // Each set bit marks a parameter that has not been read yet, with bit 0 for feeder up to bit 4
    // for data. For example, if only station and data arrive, bits 1 and 4 are cleared, which
    // gives 0xffffffed.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          feeder = nullableStringAdapter.fromJson(reader)
          // A repeated key overwrites the earlier value, and clearing an already cleared bit has
          // no effect.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          station = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          variable = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          units = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          data = nullableListOfRedmarDataItemAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields do not make
          // parsing fail.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value 0xffffffe0 means all five low bits were cleared, so every key appeared and the
    // primary constructor can take the values directly.
    return if (mask0 == 0xffffffe0.toInt()) {
      RedmarResponse(
        feeder = feeder,
        station = station,
        variable = variable,
        units = units,
        data = data
      )
    } else {
      // The defaults constructor takes the five arguments, then the mask, then a marker parameter.
      // It is resolved on first use and reused after that.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RedmarResponse> = this.constructorRef ?:
          RedmarResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Parameters that were not read are passed as null. Because their mask bits are still set,
      // they are replaced by their declared defaults.
      localConstructor.newInstance(
        feeder,
        station,
        variable,
        units,
        data,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: RedmarResponse?) {
    // A null value is rejected here, so a caller that needs null output must wrap this adapter
    // with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("feeder")
    nullableStringAdapter.toJson(writer, value.feeder)
    writer.name("station")
    nullableStringAdapter.toJson(writer, value.station)
    writer.name("variable")
    nullableStringAdapter.toJson(writer, value.variable)
    writer.name("units")
    nullableStringAdapter.toJson(writer, value.units)
    writer.name("data")
    nullableListOfRedmarDataItemAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
