/*
 * Creates the Retrofit API client. Requests go to Tool.baseUrl, calls are adapted to RxJava 2
 * types, and every body goes through a Gson TypeAdapter chosen for its declared type. The
 * converter factory never returns null, so it serves every response and request-body type and no
 * other converter is asked.
 */
package com.solriza.eartheye.api

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.solriza.eartheye.tool.Tool

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Builds the ApiService on Tool.baseUrl; each reply is unwrapped by DecoderResponseConverter.
 */
object ApiManager {

    fun provideApiService(): ApiService {
        // A new Retrofit instance and service are built on each call, and nothing is cached here.
        return Retrofit.Builder()
            .baseUrl(Tool.baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(DecoderConverterFactory(Gson()))
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Reads every response body through DecoderResponseConverter and writes request bodies as
     * JSON through EncoderGsonRequestBodyConverter.
     */
    class DecoderConverterFactory(private val gson: Gson) : Converter.Factory() {

        override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *> {
            // Retrofit caches each service method, so this adapter is resolved once per method and
            // then reused for every reply to it.
            val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
            return DecoderResponseConverter(adapter)
        }

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<Annotation>,
            methodAnnotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody> {
            val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
            return EncoderGsonRequestBodyConverter(gson, adapter)
        }
    }
}
