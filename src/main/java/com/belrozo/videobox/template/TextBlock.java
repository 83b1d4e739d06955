/*
 * Text with an optional style. fromJson reads it from a JsonObject, and writeJson writes it back
 * as an object with "text" and "style" keys, each omitted when null. TextStyle2 parses and writes
 * the style.
 */
package com.belrozo.videobox.template;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// the "description" text in CardContent
public final class TextBlock {
    private String text;

    private TextStyle2 style;

    /**
     * Writes one complete object. The caller must already have written the key, as CardContent
     * does with "description".
     */
    public void writeJson(JsonWriter out) throws IOException {
        out.beginObject();
        if (text != null) {
            out.name("text").value(text);
        }
        if (style != null) {
            out.name("style");
            style.writeJson(out);
        }
        out.endObject();
    }

    public TextBlock() {
        text = null;
        style = null;
    }

    public TextStyle2 getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    private void setStyle(TextStyle2 style) {
        this.style = style;
    }

    /**
     * Text is taken only from a primitive and the style only from an object. So {"text":5} gives
     * the text "5", while {"style":"bold"} leaves the style null. A null json returns null.
     */
    public static TextBlock fromJson(JsonObject json) {
        if (json == null) return null;
        TextBlock textBlock = new TextBlock();
        if (json.has("text")) {
            JsonElement jsonElement = json.get("text");
            if (jsonElement.isJsonPrimitive()) {
                textBlock.setText(jsonElement.getAsString());
            }
        }
        if (json.has("style")) {
            JsonElement jsonElement = json.get("style");
            if (jsonElement.isJsonObject()) {
                textBlock.setStyle(TextStyle2.fromJson(jsonElement.getAsJsonObject()));
            }
        }
        return textBlock;
    }
}
