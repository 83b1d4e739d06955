/*
 * Title text with an optional style, which writeJson writes as an object whose null parts are
 * omitted. Unlike TextBlock, its setters are public so CardContent can fill it while parsing, and
 * its own fromJson is private.
 */
package com.belrozo.videobox.template;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// "Title" in CardContent
public final class TitleText {
	private String text;
   
    private TextStyle2 style; 
   
    /**
     * Expects the caller to have written the key first, as CardContent does with "title".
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
	
	public TitleText() {
		text = null;
        style = null;
	}

	public TextStyle2 getStyle() {
		return style;
	}

	public String getText() {
		return text;
	}
	
	public void setText( String text) {
		this.text = text;
	}
	
	public void setStyle( TextStyle2 style) {
		this.style = style;
	}
	
	/**
	 * Follows the same rules as CardContent's inline title parse: text only from a primitive,
	 * style only from an object, and null for a null json.
	 */
	private static TitleText fromJson(JsonObject json) {
        if (json == null) return null;
        TitleText titleitem = new TitleText();
        if (json.has("text")) {
            JsonElement jsonElement = json.get("text");
            if (jsonElement.isJsonPrimitive()) {
                titleitem.setText(jsonElement.getAsString());
            }
        }
        if (json.has("style")) {
            JsonElement jsonElement = json.get("style");
            if (jsonElement.isJsonObject()) {
                titleitem.setStyle(TextStyle2.fromJson(jsonElement.getAsJsonObject()));
            }
        }
        return titleitem;
    }
}
