/*
 * Writes values to JSON and reads them back, through the Gson adapter it wraps.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ValueAdapter extends TypeAdapter<Object> {
    private final TypeAdapter<Object> delegate;

    @SuppressWarnings("unchecked")
    public ValueAdapter(TypeAdapter<?> delegate) {
        this.delegate = (TypeAdapter<Object>) delegate;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return delegate.read(in);
    }
}
