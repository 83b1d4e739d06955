/*
 * Base class for message template items, holding the type, fall_back text and version that every
 * subclass shares. parseInto copies those three keys from JSON into an item the caller already
 * constructed, then returns that item so the subclass can go on parsing its own keys. writeJson
 * writes only bare fields, so subclasses call it inside their own open object. isSupported checks
 * the type and version against the template object held by PTApp.
 */
package com.belrozo.videobox.template;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate;

import java.io.IOException;

public class TemplateItem {
    protected String type;
    private int version;
    private String fallBack = null;


     private void setFallBack(String fallBack) {
        this.fallBack = fallBack;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

    private int getVersion() {
        return version;
    }

    public final String getFallBack() {
        return fallBack;
    }

    public final void setVersionToOne() {
        this.version = 1;
    }

    public void writeJson(JsonWriter out) throws IOException {
        if (out == null) return;
        if (type != null) {
            out.name("type").value(type);
        }
        if (fallBack != null) {
            out.name("fall_back").value(fallBack);
        }
        // version defaults to 0, so it is written even when the parsed JSON had no "version" key.
        if (version >= 0) {
            out.name("version").value(version);
        }
    }

    public TemplateItem() {
        fallBack = null;
    }

    /**
     * Returns null only for a null json. Otherwise it returns the same item it was given, now
     * filled in.
     */
    public static <T extends TemplateItem> T parseInto(JsonObject json, T item) {
        if (json == null) return null;
        if (json.has("type")) {
            JsonElement jsonElement = json.get("type");
            if (jsonElement.isJsonPrimitive()) {
                item.type = jsonElement.getAsString();
            }
        }
        if (json.has("fall_back")) {
            JsonElement jsonElement = json.get("fall_back");
            if (jsonElement.isJsonPrimitive()) {
                ((TemplateItem) item).fallBack = jsonElement.getAsString();
            }
        }
        if (json.has("version")) {
            JsonElement jsonElement = json.get("version");
            // A present "version" is read with getAsInt whatever its JSON kind, so a value that is
            // neither a number nor a numeric string throws.
            if (jsonElement != null) {
                ((TemplateItem) item).version = jsonElement.getAsInt();
            }
        }
        return item;
    }

    public final boolean isSupported() {
        ZoomMessageTemplate template = PTApp.getInstance().getZoomMessageTemplate();
        // Without a template object, every item reports unsupported.
        if (template == null)
            return false;
        return template.isSupportItem(this.type, version);
    }
}
