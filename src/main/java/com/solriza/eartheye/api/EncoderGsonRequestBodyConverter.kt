/*
 * Retrofit converter that serializes a value to UTF-8 JSON with the given Gson type adapter and
 * returns it as an application/json request body.
 */
package com.solriza.eartheye.api

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer

import retrofit2.Converter

class EncoderGsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), Charset.forName("UTF-8"))
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter also flushes the OutputStreamWriter into the buffer. Without
        // this, characters still buffered in the writer would be missing from readByteString.
        jsonWriter.close()
        return RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            buffer.readByteString()
        )
    }
}
