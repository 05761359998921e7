/*
 * Finds the adapter for a type: the first of its factories that handles it, else Gson's own, with
 * dates written to the millisecond.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

public final class AdapterRegistry {
    private final List<AdapterFactory> factories;
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    public AdapterRegistry(AdapterFactory... factories) {
        this.factories = Arrays.asList(factories);
    }

    public ValueAdapter getAdapter(TypeKey typeKey) {
        for (AdapterFactory factory : factories) {
            ValueAdapter adapter = factory.create(this, typeKey);
            if (adapter != null) return adapter;
        }
        return new ValueAdapter(gson.getAdapter(typeKey.rawType));
    }
}
