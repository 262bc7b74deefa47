/*
 * Reads and writes IhmTideDatosBlock, whose single marea key holds a list that is decoded element
 * by element through the adapter Moshi resolves for IhmTideItem.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IhmTideDatosBlockJsonAdapter(moshi: Moshi) : JsonAdapter<IhmTideDatosBlock>() {

    private val options: JsonReader.Options = JsonReader.Options.of("marea")

    /**
     * Built from a parameterized List<IhmTideItem> type so that Moshi supplies a collection
     * adapter which delegates each element to the IhmTideItem adapter.
     */
    private val nullableListOfIhmTideItemAdapter: JsonAdapter<List<IhmTideItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IhmTideItem::class.java),
                emptySet(), "marea")

    override fun toString(): String = "GeneratedJsonAdapter(IhmTideDatosBlock)"

    override fun fromJson(reader: JsonReader): IhmTideDatosBlock {

        var marea: List<IhmTideItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null or presence check, so an absent key and an explicit JSON
                    // null both leave marea null.
                    marea = nullableListOfIhmTideItemAdapter.fromJson(reader)
                }
                -1 -> {
                    // Any other key is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IhmTideDatosBlock(
            marea = marea
        )
    }

    override fun toJson(writer: JsonWriter, value_: IhmTideDatosBlock?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("marea")
        // The marea key is always written, even when the list is null.
        nullableListOfIhmTideItemAdapter.toJson(writer, value_.marea)
        writer.endObject()
    }
}
