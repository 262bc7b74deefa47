/*
 * Reads and writes IhmTideItem, where hora, altura and tipo are required non-null strings and
 * fecha is optional. fromJson collects fields into local holders and records in a bit mask whether
 * fecha appeared. If fecha appeared, the primary constructor is called directly. Otherwise a
 * reflectively found default-argument constructor is invoked with the mask so that Kotlin fills in
 * fecha's default, and that constructor is cached in constructorRef after first use.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IhmTideItemJsonAdapter(moshi: Moshi) : JsonAdapter<IhmTideItem>() {

    private val options: JsonReader.Options = JsonReader.Options.of("fecha", "hora", "altura", "tipo")

    /**
     * Accepts JSON null, so an explicit null for fecha is kept instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "fecha")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "hora")

    @Volatile
    private var constructorRef: Constructor<IhmTideItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(IhmTideItem)"

    override fun fromJson(reader: JsonReader): IhmTideItem {
        var fecha: String? = null
        var hora: String? = null
        var altura: String? = null
        var tipo: String? = null
        // Starts with all bits set; bit 0 stands for fecha and stays set while fecha still needs
        // its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fecha = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0 even when the value is JSON null: -1 and 1.inv() gives -2, the
                    // value tested after the loop.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    hora = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hora", "hora", reader)
                }
                2 -> {
                    altura = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("altura", "altura", reader)
                }
                3 -> {
                    tipo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tipo", "tipo", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value of -2 means every defaulted parameter was supplied, so no reflection is needed.
        if (mask0 == -2) {
            return IhmTideItem(
                fecha = fecha,
                hora = hora ?: throw Util.missingProperty("hora", "hora", reader),
                altura = altura ?: throw Util.missingProperty("altura", "altura", reader),
                tipo = tipo ?: throw Util.missingProperty("tipo", "tipo", reader)
            )
        }

        // "fecha" was absent: use the synthetic defaults constructor so it takes its default value
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter types are the four properties, followed by the Int mask and the marker
            // type that Kotlin's default-argument constructor takes.
            localConstructor = IhmTideItem::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }
        val localHora = hora ?: throw Util.missingProperty("hora", "hora", reader)
        val localAltura = altura ?: throw Util.missingProperty("altura", "altura", reader)
        val localTipo = tipo ?: throw Util.missingProperty("tipo", "tipo", reader)

        // mask0 is still -1 at this point, which tells the constructor to replace fecha with its
        // default. The trailing null fills the marker slot.
        return localConstructor.newInstance(fecha, localHora, localAltura, localTipo, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: IhmTideItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fecha")
        nullableStringAdapter.toJson(writer, value_.fecha)
        writer.name("hora")
        stringAdapter.toJson(writer, value_.hora)
        writer.name("altura")
        stringAdapter.toJson(writer, value_.altura)
        writer.name("tipo")
        stringAdapter.toJson(writer, value_.tipo)
        writer.endObject()
    }
}
