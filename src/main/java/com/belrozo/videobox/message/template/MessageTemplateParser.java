/*
 * Parses a JSON string into a MessageTemplate, returning null for a null or empty string, for a
 * root that is not a JSON object such as an array, or for any exception from parsing or from
 * MessageTemplate.fromJson, which is logged.
 */
package com.belrozo.videobox.message.template;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrozo.videobox.template.MessageTemplate;

import us.zoom.androidlib.util.ZMLog;

public final class MessageTemplateParser {
    private static final String TAG = "MessageTemplateParse";

    public static MessageTemplate parse3(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            JsonParser parser = new JsonParser();
            JsonElement rootElement = parser.parse(str);
            if (rootElement.isJsonObject()) {
                JsonObject jsonObject = rootElement.getAsJsonObject();
                return MessageTemplate.fromJson(jsonObject);
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e.getMessage());
        }

        return null;
    }
}
