/*
 * Converts CombinedCoastalData to and from JSON objects using Moshi. fromJson walks the object's
 * names once, matches each against a fixed name table, and keeps each value in a local. Two bit
 * masks record which properties with default values actually appeared. If all of them appeared, it
 * calls the constructor directly; otherwise it looks up and caches the Kotlin default-argument
 * constructor, which takes the masks, so absent properties get their declared defaults. toJson
 * writes every property through the same sub-adapters, which are resolved once when the adapter is
 * built.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Uses the Moshi instance only to resolve the per-type adapters held in the fields below, so no
 * adapter lookup happens during a read or write.
 */
class CombinedCoastalDataJsonAdapter(

    moshi: Moshi

) : JsonAdapter<CombinedCoastalData>() {
  /**
   * selectName returns a name's position in this table, or -1 if the name is absent. Each position
   * must match a branch in fromJson and the property's constructor position; for example
   * "elevation" is 32, which becomes bit 0 of mask1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("latitude",
      "longitude", "spotName", "timestamp", "currentTemp", "feelsLike", "humidity",
      "precipitation", "weatherCode", "windSpeedKnots", "windDirection", "uvIndex",
      "waveHeight", "wavePeriod", "waveDirection", "hourlyForecast", "tidePrediction",
      "dailyForecasts", "spotWindSpeedKnots", "spotWindDirection", "solarInfo", "tideStatus",
      "dailyTempMax", "dailyTempMin", "dailyFeelsLikeMax", "dailyFeelsLikeMin",
      "dailyPrecipitationProbabilityMax", "dailyPrecipitationSum", "dailyWindSpeedMaxKnots",
      "dailyWindDirectionDominant", "pressureMsl", "dailyPressureMsl", "elevation")

  /**
   * One Double adapter serves every non-null Double property. The name argument only labels errors
   * if Moshi cannot build the adapter, so "latitude" does not tie it to that property.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "spotName")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "timestamp")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "humidity")

  /**
   * Requests the boxed Double type, so the resolved adapter reads and writes null, unlike
   * doubleAdapter.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "waveHeight")

  /**
   * The List element type is built with Types.newParameterizedType. A JSON null for hourlyForecast
   * is rejected in fromJson, not by this adapter.
   */
  private val listOfHourlyForecastItemAdapter:
      JsonAdapter<List<HourlyForecastItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HourlyForecastItem::class.java),
      emptySet(), "hourlyForecast")

  private val nullableTidePredictionAdapter: JsonAdapter<TidePrediction?> =
      moshi.adapter(TidePrediction::class.java, emptySet(), "tidePrediction")

  /**
   * Each element of dailyForecasts is itself a full CombinedCoastalData object, so the same
   * required and optional rules apply one level down.
   */
  private val nullableListOfCombinedCoastalDataAdapter:
      JsonAdapter<List<CombinedCoastalData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CombinedCoastalData::class.java),
      emptySet(), "dailyForecasts")

  private val solarInfoAdapter: JsonAdapter<SolarInfo> = moshi.adapter(SolarInfo::class.java,
      emptySet(), "solarInfo")

  /**
   * This adapter's result is treated as non-null, yet tideStatus also has a default, so fromJson
   * handles it both ways.
   */
  private val officialTideStatusAdapter: JsonAdapter<OfficialTideStatus> =
      moshi.adapter(OfficialTideStatus::class.java, emptySet(), "tideStatus")

  /**
   * Uses the boxed Int type so that dailyPrecipitationProbabilityMax can be null, unlike
   * intAdapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "dailyPrecipitationProbabilityMax")

  @Volatile
  private var constructorRef: Constructor<CombinedCoastalData>? = null

  /**
   * The capacity of 41 is the exact length of the result: "GeneratedJsonAdapter" (20) + "(" (1) +
   * "CombinedCoastalData" (19) + ")" (1).
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CombinedCoastalData").append(')') }

  /**
   * Reads one JSON object. Required properties must appear with a non-null value, nullable ones
   * may be absent or null, and unknown names are skipped. An explicit null for a non-null property
   * throws via Util.unexpectedNull; a required property that never appears throws via
   * Util.missingProperty.
   */
  override fun fromJson(reader: JsonReader): CombinedCoastalData {
    var latitude: Double? = null
    var longitude: Double? = null
    var spotName: String? = null
    var timestamp: Long? = null
    var currentTemp: Double? = null
    var feelsLike: Double? = null
    var humidity: Int? = null
    var precipitation: Double? = null
    var weatherCode: Int? = null
    var windSpeedKnots: Double? = null
    var windDirection: Double? = null
    var uvIndex: Double? = null
    var waveHeight: Double? = null
    var wavePeriod: Double? = null
    var waveDirection: Double? = null
    var hourlyForecast: List<HourlyForecastItem>? = null
    var tidePrediction: TidePrediction? = null
    var dailyForecasts: List<CombinedCoastalData>? = null
    var spotWindSpeedKnots: Double? = null
    var spotWindDirection: Double? = null
    var solarInfo: SolarInfo? = null
    var tideStatus: OfficialTideStatus? = null
    var dailyTempMax: Double? = null
    var dailyTempMin: Double? = null
    var dailyFeelsLikeMax: Double? = null
    var dailyFeelsLikeMin: Double? = null
    var dailyPrecipitationProbabilityMax: Int? = null
    var dailyPrecipitationSum: Double? = null
    var dailyWindSpeedMaxKnots: Double? = null
    var dailyWindDirectionDominant: Double? = null
    var pressureMsl: Double? = null
    var dailyPressureMsl: Double? = null
    var elevation: Double? = null
    // Every bit starts set. A branch for a property with a default clears the bit at that
    // property's constructor position: positions 0–31 use mask0 and position 32 uses mask1. A bit
    // still set later tells the default-argument constructor to use that property's default. For
    // example, tidePrediction at position 16 clears 0x00010000.
    var mask0 = -1
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name lands in its branch again and overwrites the earlier value; its mask bit
      // simply stays cleared.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested arrays and objects included, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here at once with the property's name. This is separate
          // from the absent case, which is checked after the loop.
          latitude = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("latitude", "latitude", reader)
        }
        1 -> {
          longitude = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("longitude", "longitude", reader)
        }
        2 -> {
          spotName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("spotName",
              "spotName", reader)
        }
        3 -> {
          timestamp = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("timestamp", "timestamp", reader)
        }
        4 -> {
          currentTemp = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("currentTemp", "currentTemp", reader)
        }
        5 -> {
          feelsLike = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("feelsLike", "feelsLike", reader)
        }
        6 -> {
          humidity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("humidity",
              "humidity", reader)
        }
        7 -> {
          precipitation = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("precipitation", "precipitation", reader)
        }
        8 -> {
          weatherCode = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("weatherCode", "weatherCode", reader)
        }
        9 -> {
          windSpeedKnots = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("windSpeedKnots", "windSpeedKnots", reader)
        }
        10 -> {
          windDirection = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windDirection",
              "windDirection", reader)
        }
        11 -> {
          uvIndex = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uvIndex",
              "uvIndex", reader)
        }
        12 -> {
          // waveHeight, wavePeriod and waveDirection accept null and clear no mask bit, so they
          // have no default. When absent they reach the constructor as null.
          waveHeight = nullableDoubleAdapter.fromJson(reader)
        }
        13 -> {
          wavePeriod = nullableDoubleAdapter.fromJson(reader)
        }
        14 -> {
          waveDirection = nullableDoubleAdapter.fromJson(reader)
        }
        15 -> {
          hourlyForecast = listOfHourlyForecastItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hourlyForecast", "hourlyForecast", reader)
        }
        16 -> {
          tidePrediction = nullableTidePredictionAdapter.fromJson(reader)
          // Clearing bit 16 records that the JSON supplied tidePrediction, even as null. An
          // explicit null therefore overrides the default instead of falling back to it.
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          dailyForecasts = nullableListOfCombinedCoastalDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          spotWindSpeedKnots = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          spotWindDirection = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          // solarInfo is required and has no default, so its bit 20 is never cleared. That is why
          // bit 20 is set in the 0x10ffff check below.
          solarInfo = solarInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solarInfo",
              "solarInfo", reader)
        }
        21 -> {
          tideStatus = officialTideStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tideStatus",
              "tideStatus", reader)
          // tideStatus rejects null like a required property but still clears bit 21. Its default
          // is used only when the name is absent altogether.
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          dailyTempMax = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          dailyTempMin = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          dailyFeelsLikeMax = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          dailyFeelsLikeMin = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          dailyPrecipitationProbabilityMax = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          dailyPrecipitationSum = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          dailyWindSpeedMaxKnots = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          dailyWindDirectionDominant = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          pressureMsl = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        31 -> {
          dailyPressureMsl = nullableDoubleAdapter.fromJson(reader)
          // 0x7fffffff clears bit 31, the sign bit, and already fits in an Int, so it needs no
          // toInt conversion like the other masks.
          mask0 = mask0 and 0x7fffffff
        }
        32 -> {
          elevation = nullableDoubleAdapter.fromJson(reader)
          // elevation is position 32, the first position past mask0, so its bit is bit 0 of mask1.
          mask1 = mask1 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // 0x10ffff keeps bits 0–15 and bit 20 set, the positions without defaults, with every
    // defaultable bit of mask0 cleared; -0x2 is mask1 with bit 0 cleared. So this branch runs only
    // when every defaulted property appeared. Example: an object lacking only elevation ends with
    // mask1 = -1 and takes the reflective path below.
    if (mask0 == 0x10ffff && mask1 == -0x2) {
      // The cast of tideStatus holds on this branch, because bit 21 is cleared only after its
      // branch stored a non-null value.
      @Suppress("UNCHECKED_CAST")
      return CombinedCoastalData(
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        spotName = spotName ?: throw Util.missingProperty("spotName", "spotName", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        currentTemp = currentTemp ?: throw Util.missingProperty("currentTemp", "currentTemp",
            reader),
        feelsLike = feelsLike ?: throw Util.missingProperty("feelsLike", "feelsLike", reader),
        humidity = humidity ?: throw Util.missingProperty("humidity", "humidity", reader),
        precipitation = precipitation ?: throw Util.missingProperty("precipitation",
            "precipitation", reader),
        weatherCode = weatherCode ?: throw Util.missingProperty("weatherCode", "weatherCode",
            reader),
        windSpeedKnots = windSpeedKnots ?: throw Util.missingProperty("windSpeedKnots",
            "windSpeedKnots", reader),
        windDirection = windDirection ?: throw Util.missingProperty("windDirection",
            "windDirection", reader),
        uvIndex = uvIndex ?: throw Util.missingProperty("uvIndex", "uvIndex", reader),
        waveHeight = waveHeight,
        wavePeriod = wavePeriod,
        waveDirection = waveDirection,
        hourlyForecast = hourlyForecast ?: throw Util.missingProperty("hourlyForecast",
            "hourlyForecast", reader),
        tidePrediction = tidePrediction,
        dailyForecasts = dailyForecasts,
        spotWindSpeedKnots = spotWindSpeedKnots,
        spotWindDirection = spotWindDirection,
        solarInfo = solarInfo ?: throw Util.missingProperty("solarInfo", "solarInfo", reader),
        tideStatus = tideStatus as OfficialTideStatus,
        dailyTempMax = dailyTempMax,
        dailyTempMin = dailyTempMin,
        dailyFeelsLikeMax = dailyFeelsLikeMax,
        dailyFeelsLikeMin = dailyFeelsLikeMin,
        dailyPrecipitationProbabilityMax = dailyPrecipitationProbabilityMax,
        dailyPrecipitationSum = dailyPrecipitationSum,
        dailyWindSpeedMaxKnots = dailyWindSpeedMaxKnots,
        dailyWindDirectionDominant = dailyWindDirectionDominant,
        pressureMsl = pressureMsl,
        dailyPressureMsl = dailyPressureMsl,
        elevation = elevation
      )
    }
    // Reflective path. The parameter list is the 33 property types, then two Int masks and the
    // marker type. Types must match exactly: primitive for non-null numbers and boxed for nullable
    // ones, or getDeclaredConstructor throws NoSuchMethodException.
    val localConstructor: Constructor<CombinedCoastalData> = this.constructorRef ?:
        CombinedCoastalData::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
        Double::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
        Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
        Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
        Double::class.javaObjectType, Double::class.javaObjectType,
        Double::class.javaObjectType, List::class.java, TidePrediction::class.java,
        List::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
        SolarInfo::class.java, OfficialTideStatus::class.java, Double::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType,
        Double::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Caches the constructor, so the reflective lookup happens at most once per adapter apart
        // from concurrent first calls.
        this.constructorRef = it }
    // Absent required values still throw here. A defaulted property such as tideStatus may be
    // passed as null, because its set mask bit makes the constructor use the default instead.
    // Arguments must follow the constructor's parameter order exactly. The trailing null fills the
    // marker parameter.
    return localConstructor.newInstance(
        latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        spotName ?: throw Util.missingProperty("spotName", "spotName", reader),
        timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        currentTemp ?: throw Util.missingProperty("currentTemp", "currentTemp", reader),
        feelsLike ?: throw Util.missingProperty("feelsLike", "feelsLike", reader),
        humidity ?: throw Util.missingProperty("humidity", "humidity", reader),
        precipitation ?: throw Util.missingProperty("precipitation", "precipitation", reader),
        weatherCode ?: throw Util.missingProperty("weatherCode", "weatherCode", reader),
        windSpeedKnots ?: throw Util.missingProperty("windSpeedKnots", "windSpeedKnots", reader),
        windDirection ?: throw Util.missingProperty("windDirection", "windDirection", reader),
        uvIndex ?: throw Util.missingProperty("uvIndex", "uvIndex", reader),
        waveHeight,
        wavePeriod,
        waveDirection,
        hourlyForecast ?: throw Util.missingProperty("hourlyForecast", "hourlyForecast", reader),
        tidePrediction,
        dailyForecasts,
        spotWindSpeedKnots,
        spotWindDirection,
        solarInfo ?: throw Util.missingProperty("solarInfo", "solarInfo", reader),
        tideStatus,
        dailyTempMax,
        dailyTempMin,
        dailyFeelsLikeMax,
        dailyFeelsLikeMin,
        dailyPrecipitationProbabilityMax,
        dailyPrecipitationSum,
        dailyWindSpeedMaxKnots,
        dailyWindDirectionDominant,
        pressureMsl,
        dailyPressureMsl,
        elevation,
        mask0,
        mask1,
        null
    )
  }

  /**
   * Writes every property under the same names fromJson reads, in the name table's order. A null
   * value_ throws; wrapping this adapter with nullSafe() writes JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: CombinedCoastalData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("spotName")
    stringAdapter.toJson(writer, value_.spotName)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("currentTemp")
    doubleAdapter.toJson(writer, value_.currentTemp)
    writer.name("feelsLike")
    doubleAdapter.toJson(writer, value_.feelsLike)
    writer.name("humidity")
    intAdapter.toJson(writer, value_.humidity)
    writer.name("precipitation")
    doubleAdapter.toJson(writer, value_.precipitation)
    writer.name("weatherCode")
    intAdapter.toJson(writer, value_.weatherCode)
    writer.name("windSpeedKnots")
    doubleAdapter.toJson(writer, value_.windSpeedKnots)
    writer.name("windDirection")
    doubleAdapter.toJson(writer, value_.windDirection)
    writer.name("uvIndex")
    doubleAdapter.toJson(writer, value_.uvIndex)
    writer.name("waveHeight")
    // Nullable properties are passed as they are. A null value goes through the writer's null
    // handling, which drops the name as well when serializeNulls is off.
    nullableDoubleAdapter.toJson(writer, value_.waveHeight)
    writer.name("wavePeriod")
    nullableDoubleAdapter.toJson(writer, value_.wavePeriod)
    writer.name("waveDirection")
    nullableDoubleAdapter.toJson(writer, value_.waveDirection)
    writer.name("hourlyForecast")
    listOfHourlyForecastItemAdapter.toJson(writer, value_.hourlyForecast)
    writer.name("tidePrediction")
    nullableTidePredictionAdapter.toJson(writer, value_.tidePrediction)
    writer.name("dailyForecasts")
    // Each daily forecast is written as a full nested object carrying all of its own properties.
    nullableListOfCombinedCoastalDataAdapter.toJson(writer, value_.dailyForecasts)
    writer.name("spotWindSpeedKnots")
    nullableDoubleAdapter.toJson(writer, value_.spotWindSpeedKnots)
    writer.name("spotWindDirection")
    nullableDoubleAdapter.toJson(writer, value_.spotWindDirection)
    writer.name("solarInfo")
    solarInfoAdapter.toJson(writer, value_.solarInfo)
    writer.name("tideStatus")
    // tideStatus is always non-null on the object, so it is written with the non-null adapter even
    // though fromJson allows it to be absent.
    officialTideStatusAdapter.toJson(writer, value_.tideStatus)
    writer.name("dailyTempMax")
    nullableDoubleAdapter.toJson(writer, value_.dailyTempMax)
    writer.name("dailyTempMin")
    nullableDoubleAdapter.toJson(writer, value_.dailyTempMin)
    writer.name("dailyFeelsLikeMax")
    nullableDoubleAdapter.toJson(writer, value_.dailyFeelsLikeMax)
    writer.name("dailyFeelsLikeMin")
    nullableDoubleAdapter.toJson(writer, value_.dailyFeelsLikeMin)
    writer.name("dailyPrecipitationProbabilityMax")
    nullableIntAdapter.toJson(writer, value_.dailyPrecipitationProbabilityMax)
    writer.name("dailyPrecipitationSum")
    nullableDoubleAdapter.toJson(writer, value_.dailyPrecipitationSum)
    writer.name("dailyWindSpeedMaxKnots")
    nullableDoubleAdapter.toJson(writer, value_.dailyWindSpeedMaxKnots)
    writer.name("dailyWindDirectionDominant")
    nullableDoubleAdapter.toJson(writer, value_.dailyWindDirectionDominant)
    writer.name("pressureMsl")
    nullableDoubleAdapter.toJson(writer, value_.pressureMsl)
    writer.name("dailyPressureMsl")
    nullableDoubleAdapter.toJson(writer, value_.dailyPressureMsl)
    writer.name("elevation")
    nullableDoubleAdapter.toJson(writer, value_.elevation)
    writer.endObject()
  }
}
