/*
 * Supplies an adapter only for java.sql.Timestamp, built around the registry's Date adapter. Every
 * other type gets null.
 */
package unnamed;

import java.sql.Timestamp;
import java.util.Date;

public class TimestampTypeAdapterFactory implements AdapterFactory {
    @Override
    public final ValueAdapter create(AdapterRegistry gson, TypeKey typeToken) {
        if (typeToken.rawType != Timestamp.class) {
            return null;
        }
        // Timestamps are handled through the Date adapter.
        final ValueAdapter dateAdapter = gson.getAdapter(new TypeKey(Date.class));
        return new TimestampAdapter(dateAdapter);
    }
}
