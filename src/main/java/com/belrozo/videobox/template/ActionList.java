/*
 * Template item that holds a list of action buttons, a limit and an event id. fromJson first fills
 * the shared type, fall_back and version fields through TemplateItem.parseInto, then reads its own
 * keys, parsing each "items" entry with ActionButton.fromJson. writeJson opens an object, lets the
 * superclass write the shared fields into it, and then adds its own fields.
 */
package com.belrozo.videobox.template;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ActionList extends TemplateItem {
    private int limit;
    private String eventId;
    private List<ActionButton> items;

    @Override
    public void writeJson(JsonWriter out) throws IOException {
        // Returns without writing when out is null. The base writeJson writes only bare name/value
        // pairs, so it must run after beginObject and before endObject.
        if (out == null) return;
        out.beginObject();
        super.writeJson(out);
        // limit starts at 0 and is written whenever it is not negative, so a list parsed without
        // "limit" still writes "limit":0.
        if (limit >= 0) {
            out.name("limit").value(limit);
        }
        if (eventId != null) {
            out.name("event_id").value(eventId);
        }
        // The "items" key is left out only when no list was parsed. An empty JSON array
        // round-trips as an empty array.
        if (items != null) {
            out.name("items");
            out.beginArray();
            for (ActionButton button : items) {
                button.writeJson(out);
            }
            out.endArray();
        }
        out.endObject();
    }

    public ActionList() {
        eventId = null;
    }

    public List<ActionButton> getItems() {
        return items;
    }

    private void setItems(List<ActionButton> items) {
        this.items = items;
    }

    public int getLimit() {
        return limit;
    }

    private void setLimit(int limit) {
        this.limit = limit;
    }

    private void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public static ActionList fromJson(JsonObject json) {
        if (json == null) return null;
        ActionList actionList = TemplateItem.parseInto(json, new ActionList());
        if (actionList == null) return null;
        if (json.has("limit")) {
            JsonElement jsonElement = json.get("limit");
            if (jsonElement.isJsonPrimitive()) {
                // getAsInt accepts a number or a numeric string such as "3", but throws on text
                // such as "ten".
                actionList.setLimit(jsonElement.getAsInt());
            }
        }
        if (json.has("event_id")) {
            JsonElement jsonElement = json.get("event_id");
            if (jsonElement.isJsonPrimitive()) {
                actionList.setEventId(jsonElement.getAsString());
            }
        }

        if (json.has("items")) {
            JsonElement jsonElement = json.get("items");
            if (jsonElement.isJsonArray()) {
                List<ActionButton> actionButtonList = new ArrayList<>();
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                // Every entry must be a JSON object. getAsJsonObject throws for a string, number
                // or null entry, which aborts the whole parse.
                for (int i = 0; i < jsonArray.size(); i++) {
                    actionButtonList.add(ActionButton.fromJson(jsonArray.get(i).getAsJsonObject()));
                }
                actionList.setItems(actionButtonList);
            }
        }
        return actionList;
    }

}
