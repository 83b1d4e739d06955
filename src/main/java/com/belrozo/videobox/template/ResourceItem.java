/*
 * Template item that describes a linked resource: a resource URL, an image URL, an extension, a
 * size, an event id and an optional CardContent block. fromJson fills the shared base fields
 * through TemplateItem.parseInto and then reads its own keys. writeJson writes the shared fields
 * and its own fields into one object. Its own fields get values only through fromJson, since their
 * setters are private.
 */
package com.belrozo.videobox.template;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ResourceItem extends TemplateItem {
	private String resourceUrl;
   
    private String imgUrl;
   
    private String ext;
   
    /**
     * The constructor sets this to -1, which marks the size as unset and keeps "size" out of
     * writeJson.
     */
    private long size;
   
    private CardContent information;
   
    private String eventId;

    @Override
    public void writeJson(JsonWriter out) throws IOException {
        // Nothing is written for a null writer. The base fields are written after beginObject
        // because TemplateItem.writeJson opens no object of its own.
        if (out == null) return;
        out.beginObject();
        super.writeJson(out);
        if (resourceUrl != null) {
            out.name("resource_url").value(resourceUrl);
        }
        if (imgUrl != null) {
            out.name("img_url").value(imgUrl);
        }
        if (ext != null) {
            out.name("ext").value(ext);
        }
        // Only negative sizes are skipped. For example, a parsed "size": 0 writes back as
        // "size":0, while the default -1 writes nothing.
        if (size >= 0) {
            out.name("size").value(size);
        }
        if (information != null) {
            out.name("information");
            information.writeJson(out);
        }
        if (eventId != null) {
            out.name("event_id").value(eventId);
        }
        out.endObject();
    }
	
	public ResourceItem() {	
		this.resourceUrl = null;
        imgUrl = null;
        ext = null;
        size = -1;
        information = null;
        eventId = null;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}
	
	private void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}
	
	private void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getExt() {
		return ext;
	}
	
	private void setExt(String ext) {
		this.ext = ext;
	}

	public long getSize() {
		return size;
	}
	
	private void setSize(long size) {
		this.size = size;
	}

	public CardContent getInformation() {
		return information;
	}
	
	private void setInformation(CardContent information) {
		this.information = information;
	}

	private String getEventId() {
		return eventId;
	}
	
	private void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
    /**
     * Each key is read on its own. A missing or non-primitive key leaves that field at its
     * constructor default, so an object with only "type" yields null strings, size -1 and no
     * information.
     */
    public static ResourceItem fromJson(JsonObject json) {
        if (json == null) return null;
        ResourceItem resourceItem = TemplateItem.parseInto(json, new ResourceItem());
        if (resourceItem == null) return null;
        if (json.has("resource_url")) {
            JsonElement jsonElement = json.get("resource_url");
            if (jsonElement.isJsonPrimitive()) {
				resourceItem.setResourceUrl(jsonElement.getAsString());
            }
        }
        if (json.has("img_url")) {
            JsonElement jsonElement = json.get("img_url");
            if (jsonElement.isJsonPrimitive()) {
				resourceItem.setImgUrl(jsonElement.getAsString());
            }
        }
        if (json.has("ext")) {
            JsonElement jsonElement = json.get("ext");
            if (jsonElement.isJsonPrimitive()) {
				resourceItem.setExt(jsonElement.getAsString());
            }
        }
        if (json.has("size")) {
            JsonElement jsonElement = json.get("size");
            if (jsonElement.isJsonPrimitive()) {
				// getAsLong accepts numeric strings such as "2048", but throws on non-numeric
				// text, which aborts the parse.
				resourceItem.setSize(jsonElement.getAsLong());
            }
        }
        if (json.has("event_id")) {
            JsonElement jsonElement = json.get("event_id");
            if (jsonElement.isJsonPrimitive()) {
				resourceItem.setEventId(jsonElement.getAsString());
            }
        }
        // Information is read only from an object. CardContent.fromJson leaves any part it cannot
        // read as null.
        if (json.has("information")) {
            JsonElement jsonElement = json.get("information");
            if (jsonElement.isJsonObject()) {
				resourceItem.setInformation(CardContent.fromJson(jsonElement.getAsJsonObject()));
            }
        }
        return resourceItem;
    }
}
