/*
 * Gson adapters that write a quote color as its numeric serialization value and read it back from
 * either that number or the enum constant name.
 */
package com.zalratec.books.data.db.synchronization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zalratec.books.gui.misc.QuoteColor;

import java.lang.reflect.Type;

public class QuoteSyncSerializeHelper {

    public static class QuoteColorDtoSerializer implements JsonSerializer<QuoteColor> {

        @Override
        public JsonElement serialize(QuoteColor quoteColor, Type type, JsonSerializationContext jsonSerializationContext) {
            int color = quoteColor.getSerializationValue();
            return new JsonPrimitive(color);
        }

    }

    /**
     * Reading starts from BLUE and keeps it when nothing matches. A number is looked up among the
     * serialization values, and text that is not a number is tried as a constant name. An unknown
     * number or an unknown name both give BLUE instead of an error.
     */
    public static class QuoteColorDtoDeserializer implements JsonDeserializer<QuoteColor> {

        @Override
        public QuoteColor deserialize(JsonElement json, Type type,
                                      JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            QuoteColor readValue = QuoteColor.BLUE;
            String jsonValue = json.getAsString();

            try {
                int intValue = Integer.parseInt(jsonValue);

                for (final QuoteColor quoteColor : QuoteColor.values()) {
                    if (quoteColor.getSerializationValue() == intValue) {
                        readValue = quoteColor;
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                try {
                    readValue = QuoteColor.valueOf(jsonValue);
                } catch (IllegalArgumentException ignored) {
                }
            }

            return readValue;
        }

    }

}
