/*
 * Retrofit converter factory that hands every response body to a DecodeResponseBodyConverter,
 * built from one shared Gson and the adapter for the type the service method declares.
 */
package com.EldaLio.remote.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class DecodeConverterFactory extends Converter.Factory {
    /**
     * One Gson instance reused by every converter this factory makes.
     */
    private final Gson gson = new Gson();

    public static DecodeConverterFactory create() {
        return new DecodeConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new DecodeResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
