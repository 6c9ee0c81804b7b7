/* Stand-in for the Presage ad SDK's advert sections (the SDK is not served): values by key. */
package io.presage.b;

import java.util.HashMap;
import java.util.Map;

public final class b<T> {
    private final Map<String, T> values;

    b(Map<String, T> values) {
        this.values = values != null ? values : new HashMap<String, T>();
    }

    public T b(String key) {
        return values.get(key);
    }

    /** All the values. */
    public Map<String, T> f() {
        return values;
    }
}
