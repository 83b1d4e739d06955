/*
 * Card body with an optional title and description, each holding text and a style. fromJson builds
 * the title inline as a TitleText and the description through TextBlock.fromJson. writeJson emits
 * each part under its key and omits absent parts. The field descripton maps to the JSON key
 * "description" in both directions.
 */
package com.belrozo.videobox.template;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class CardContent {
    private TitleText title;
    private TextBlock descripton;

    /**
     * Writes a single object that the caller places under a key, as ResourceItem does with
     * "information". Null parts are omitted, so an empty card writes as {}.
     */
    public void writeJson(JsonWriter out) throws IOException {
        out.beginObject();
        if (title != null) {
            out.name("title");
            title.writeJson(out);
        }
        if (descripton != null) {
            out.name("description");
            descripton.writeJson(out);
        }
        out.endObject();
    }

    public CardContent() {
        title = null;
        descripton = null;
    }

    public TitleText getTitle() {
        return title;
    }

    private void setTitle(TitleText title) {
        this.title = title;
    }

    public TextBlock getDescription() {
        return descripton;
    }

    private void setDescription(TextBlock descripton) {
        this.descripton = descripton;
    }

    /**
     * A title or description that is not a JSON object is ignored, and that part stays null. A
     * null json returns null.
     */
    public static CardContent fromJson(JsonObject json) {
        if (json == null) return null;
        CardContent r = new CardContent();
        if (json.has("title")) {
            JsonElement jsonElement = json.get("title");
            if (jsonElement.isJsonObject()) {
                // TitleText.fromJson is private, so the title is parsed here
                JsonObject titleJson = jsonElement.getAsJsonObject();
                TitleText titleText = null;
                if (titleJson != null) {
                    // A TitleText is created as soon as "title" is an object, so {"title":{}}
                    // yields a title with null text and style rather than no title.
                    titleText = new TitleText();
                    if (titleJson.has("text")) {
                        JsonElement textElement = titleJson.get("text");
                        if (textElement.isJsonPrimitive()) {
                            titleText.setText(textElement.getAsString());
                        }
                    }
                    if (titleJson.has("style")) {
                        JsonElement styleElement = titleJson.get("style");
                        // The style is taken only from a nested object and parsed by
                        // TextStyle2.fromJson. A plain string style is dropped.
                        if (styleElement.isJsonObject()) {
                            titleText.setStyle(TextStyle2.fromJson(styleElement.getAsJsonObject()));
                        }
                    }
                }
                r.setTitle(titleText);
            }
        }
        if (json.has("description")) {
            JsonElement jsonElement = json.get("description");
            if (jsonElement.isJsonObject()) {
                r.setDescription(TextBlock.fromJson(jsonElement.getAsJsonObject()));
            }
        }
        return r;
    }
}
