/*
 * Retrofit converter that reads the response body through the supplied Gson TypeAdapter with a
 * lenient JsonReader, and closes the body on every path. If the adapter throws
 * JsonSyntaxException, it reads the rest of the stream. When that rest is empty, it parses a fixed
 * failure JSON in its place. Any other outcome of the recovery returns null.
 */
package com.EldaLio.remote.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DecodeResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private Gson gson;
    private TypeAdapter<T> adapter;

    DecodeResponseBodyConverter() {
    }

    DecodeResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody response) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(response.charStream());
        // Lenient mode lets the reader accept JSON that strict parsing would reject, such as
        // unquoted names or single-quoted strings.
        jsonReader.setLenient(true);
        try {
            try {
                return adapter.read(jsonReader);
            } catch (JsonSyntaxException jsonEx) {
                // Only an empty remainder triggers the fallback object; a non-empty one is dropped
                // and the method returns null.
                String json = readIntoString(response.charStream());
                //json直接写到这儿
                if ("".equals(json)) {
                    jsonReader = gson.newJsonReader(new StringReader("{\"Result\": false, \"Msg\": \"unknown error:3\",\"Data\":null}"));
                    jsonReader.setLenient(true);
                    return adapter.read(jsonReader);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Throwable th) {
            // any failure while recovering falls through to a null result
        } finally {
            response.close();
        }
        return null;
    }

    public String readIntoString(Reader reader) throws IOException {
        if (reader == null) {
            return null;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            char[] tmp = new char[1000];
            // The loop stops as soon as ready() reports no buffered input, so the string holds
            // only what was immediately available. The reader is closed whether reading succeeds
            // or fails.
            while (reader.ready()) {
                int numChars = reader.read(tmp);
                stringBuilder.append(tmp, 0, numChars);
            }
            return stringBuilder.toString();
        } catch (Exception ex) {
            return "{ \"Result\":false,\"Msg\":\"unknown error:2\", \"Data\":null}";
        } finally {
            reader.close();
        }
    }
}
