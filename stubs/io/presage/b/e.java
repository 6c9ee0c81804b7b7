/*
 * Stand-in for the Presage ad SDK's advert (the SDK is not served), built from its JSON:
 * {"id": ..., "params": {...}, "links": {"video_url": ...}}. Gson reads untyped JSON into
 * Double numbers, ArrayList lists and Map objects, the types the video-ad screen casts to.
 */
package io.presage.b;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class e {
    private final Map<String, Object> json;
    private final List<String> events = new ArrayList<String>();

    @SuppressWarnings("unchecked")
    public e(String json) {
        this.json = new Gson().fromJson(json, Map.class);
    }

    /** The advert's id. */
    public String c() {
        return (String) json.get("id");
    }

    /** Its parameters. */
    @SuppressWarnings("unchecked")
    public b<Object> e() {
        return new b<Object>((Map<String, Object>) json.get("params"));
    }

    /** Its links. */
    @SuppressWarnings("unchecked")
    public b<String> d() {
        return new b<String>((Map<String, String>) json.get("links"));
    }

    /** Records an event the screen reports. */
    public synchronized void a(String event) {
        events.add(event);
    }

    /** Records an event that ends the advert's showing. */
    public void b(String event) {
        a(event);
    }

    public synchronized List<String> events() {
        return new ArrayList<String>(events);
    }
}
