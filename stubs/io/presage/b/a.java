/* Stand-in for the Presage ad SDK's advert store (the SDK is not served): the adverts held, by id. */
package io.presage.b;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class a {
    private static final a STORE = new a();

    private final Map<String, e> adverts = new LinkedHashMap<String, e>();

    public static a a() {
        return STORE;
    }

    public synchronized e a(String id) {
        return adverts.get(id);
    }

    /** Holds an advert, replacing one with the same id. */
    public synchronized void a(e advert) {
        adverts.put(advert.c(), advert);
    }

    public synchronized List<e> b() {
        return new ArrayList<e>(adverts.values());
    }
}
