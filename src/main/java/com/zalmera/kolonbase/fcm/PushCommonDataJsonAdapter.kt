/*
 * Converts PushCommonData to and from JSON through Moshi. fromJson accepts fields in any order and
 * records in a bitmask which defaultable properties were read. When all of them appeared, it calls
 * the primary constructor; otherwise it calls a reflective constructor that applies Kotlin
 * defaults to the missing ones. toJson writes all six properties, nulls included.
 */
package com.zalmera.kolonbase.fcm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PushCommonDataJsonAdapter(moshi: Moshi) : JsonAdapter<PushCommonData>() {
  /**
   * The index selectName returns for each name picks the branch in fromJson, so this order must
   * match it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title",
      "message", "imageUrl", "link", "badge")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "badge")

  @Volatile
  private var constructorRef: Constructor<PushCommonData>? = null

  override fun fromJson(reader: JsonReader): PushCommonData {
    reader.beginObject()
    var type: String? = null
    var title: String? = null
    var message: String? = null
    var imageUrl: String? = null
    var link: String? = null
    // The 0 is a placeholder: if badge is absent its mask bit stays set and the constructor
    // supplies the default of 1.
    var badge: Int = 0
    // Starts as all ones; reading property n clears bit n, e.g. title clears bit 1 through
    // 0xfffffffd.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null type throws here; a missing type is caught below by missingProperty.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)
        }
        1 -> {
          // An explicit "title": null clears the bit, so title ends up null rather than the
          // default "".
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          badge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badge",
              "badge", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 1 to 5 are all cleared, i.e. title, message, imageUrl, link and badge
    // were all read, which makes reflection unnecessary.
    if (mask0 == 0xffffffc1.toInt()) {
      return PushCommonData(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          title = title,
          message = message,
          imageUrl = imageUrl,
          link = link,
          badge = badge)
    }
    // For {"type":"a"} mask0 stays -1, giving title "", message "", imageUrl null, link null and
    // badge 1.
    @Suppress("UNCHECKED_CAST") val constructorRef = this.constructorRef ?:
        PushCommonData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    return constructorRef.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        title,
        message,
        imageUrl,
        link,
        badge,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: PushCommonData?) {
    if (value_ == null) {
      // Nullable values must go through nullSafe(), which handles null before this method runs.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("imageUrl")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value_.link)
    writer.name("badge")
    intAdapter.toJson(writer, value_.badge)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"PushCommonData"})"
}
