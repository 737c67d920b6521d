/*
 * Builds the Gson used for sync JSON, adding the quote color adapters and a Long reader that
 * accepts decimal and exponent notation.
 */
package com.zalratec.books.data.db.synchronization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zalratec.books.gui.misc.QuoteColor;

import java.lang.reflect.Type;

public class SyncGsonHelper {

    /** Gson для синхронизации: Long читается через Double, поэтому принимается и дробная запись числа
     */
    public static Gson getSyncGson() {
        // A new instance is built on each call. HTML escaping is off, so characters such as < and
        // & are written as they are.
        return new GsonBuilder()
                .registerTypeAdapter(QuoteColor.class, new QuoteSyncSerializeHelper.QuoteColorDtoSerializer())
                .registerTypeAdapter(QuoteColor.class, new QuoteSyncSerializeHelper.QuoteColorDtoDeserializer())
                .registerTypeAdapter(Long.class, new LongDeserializer())
                .disableHtmlEscaping()
                .create();
    }


    public static class LongDeserializer implements JsonDeserializer<Long> {

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // The text is parsed as a double and truncated toward zero, so 12.9 reads as 12 and
            // 1.5E3 as 1500.
            return Double.valueOf(json.getAsJsonPrimitive().getAsString()).longValue();
        }

    }

}
