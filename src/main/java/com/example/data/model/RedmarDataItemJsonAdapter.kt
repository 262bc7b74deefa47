/*
 * Converts a RedmarDataItem to and from a JSON object with two required members, date as a string
 * and value as a number. Both are read into nullable locals in any order, and unknown members are
 * skipped. A null or absent value raises an error that names the member.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RedmarDataItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RedmarDataItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("date", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "date")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "value")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RedmarDataItem").append(')') }

  override fun fromJson(reader: JsonReader): RedmarDataItem {
    var date: String? = null
    var value: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date",
              reader)
        }
        1 -> {
          // Errors for this member pass the label value__ as the property name, alongside the JSON
          // name value.
          value = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"date": "x"} reaches this point with value still null and fails on the value
    // check. Extra members alone do not stop a successful build.
    return RedmarDataItem(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        value = value ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RedmarDataItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    stringAdapter.toJson(writer, value_.date)
    writer.name("value")
    doubleAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
