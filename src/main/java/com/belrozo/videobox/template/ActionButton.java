/*
 * Models one button of a message template: its text, a value and a style string. fromJson reads
 * these from a Gson JsonObject and writeJson writes them back. applyStyle maps the style onto a
 * TextView's background, text colour and enabled state, and isDisabled reports the disabled style.
 * The setters are private, so fields get values only from fromJson, except that applyStyle can
 * fill in the default style.
 */
package com.belrozo.videobox.template;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import us.zoom.videomeetings.R;

public final class ActionButton {
    public static final String STYLE_DEFAULT  = "default";
    public static final String STYLE_DANGER   = "danger";
    public static final String STYLE_PRIMARY  = "primary";
    public static final String STYLE_DISABLED = "disabled";

    private String text;
    private String value;
    private String style;

    /**
     * Writes one JSON object and omits null fields, so a button parsed from {"text":"OK"} writes
     * back as {"text":"OK"}. The writer must already be where a value is expected, such as inside
     * the items array.
     */
    public void writeJson(JsonWriter out) throws IOException {
        out.beginObject();
        if (text != null) {
            out.name("text").value(text);
        }
        if (style != null) {
            out.name("style").value(style);
        }
        if (value != null) {
            out.name("value").value(value);
        }
        out.endObject();
    }

    public ActionButton() {
        text = null;
        value = null;
        style = null;
    }

    public String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private void setStyle(String style) {
        this.style = style;
    }

    private String getStyle() {
        return style;
    }

    /**
     * The match ignores case, so "Disabled" also counts. A null style returns false.
     */
    public boolean isDisabled() {
        if (STYLE_DISABLED.equalsIgnoreCase(style)) {
            return true;
        }
        return false;
    }

    /**
     * Each key is copied only when it is a JSON primitive, so a nested object, array or JSON null
     * leaves that field null. Numbers and booleans are kept in string form; for example "value": 3
     * becomes "3".
     */
    public static ActionButton fromJson(JsonObject json) {
        if (json == null) return null;
        ActionButton btn = new ActionButton();
        if (json.has("text")) {
            JsonElement jsonElement = json.get("text");
            if (jsonElement.isJsonPrimitive()) {
                btn.setText(jsonElement.getAsString());
            }
        }
        if (json.has("value")) {
            JsonElement jsonElement = json.get("value");
            if (jsonElement.isJsonPrimitive()) {
                btn.setValue(jsonElement.getAsString());
            }
        }
        if (json.has("style")) {
            JsonElement jsonElement = json.get("style");
            if (jsonElement.isJsonPrimitive()) {
                btn.setStyle(jsonElement.getAsString());
            }
        }
        return btn;
    }

    public void applyStyle(TextView view) {
        if (view == null) return;
        // A null or empty style is replaced with the default on this object itself, so a later
        // writeJson emits "style":"default".
        if (TextUtils.isEmpty(this.style)) {
            this.style = STYLE_DEFAULT;
        }
        // The view is enabled first so that a view reused from a disabled button becomes enabled
        // again for the three known styles.
        view.setEnabled(true);
        if (STYLE_DANGER.equalsIgnoreCase(this.style)) {
            view.setBackgroundResource(
                    R.drawable.zm_msg_template_action_btn_danger_bg);
            view.setTextColor(androidx.core.content.b_2.e(view.getContext(),
                    R.color.zm_msg_template_action_danger_btn_text_color));
        } else if (STYLE_PRIMARY.equalsIgnoreCase(this.style)) {
            view.setBackgroundResource(
                    R.drawable.zm_msg_template_action_btn_primary_bg);
            view.setTextColor(androidx.core.content.b_2.e(view.getContext(),
                    R.color.zm_msg_template_action_primary_btn_text_color));
        } else if (STYLE_DEFAULT.equalsIgnoreCase(this.style)) {
            view.setBackgroundResource(
                    R.drawable.zm_msg_template_action_btn_normal_bg);
            view.setTextColor(androidx.core.content.b_2.e(view.getContext(),
                    R.color.zm_msg_template_action_normal_btn_text_color));
        } else {
            // Any other style, including "disabled", only disables the view. The background and
            // text colour are left as they were.
            view.setEnabled(false);
        }
    }
}
