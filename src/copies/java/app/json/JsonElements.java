package app.json;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import com.google.gson.internal.bind.TypeAdapters;

import java.io.EOFException;
import java.io.IOException;

public final class JsonElements {

    /**
     * Syntax and number-format failures become JsonSyntaxException, and any other I/O failure becomes com.google.gson.JsonIOException.
     */
    public static com.google.gson.JsonElement parse(com.google.gson.stream.JsonReader reader) throws JsonParseException {
        boolean isEmpty = true;
        try {
            reader.peek();
            // Cleared before parsing, so an EOFException from here on means a truncated document,
            // not an empty one.
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // an empty document yields the null element, a truncated one is a syntax error
            if (isEmpty) {
                return com.google.gson.JsonNull.INSTANCE;
            }
            throw new JsonSyntaxException(e);
        } catch (com.google.gson.stream.MalformedJsonException | NumberFormatException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new com.google.gson.JsonIOException(e);
        }
    }

    public static void write(com.google.gson.JsonElement jsonElement, com.google.gson.stream.JsonWriter writer) throws IOException {
        TypeAdapters.JSON_ELEMENT.write(writer, jsonElement);
    }
}
