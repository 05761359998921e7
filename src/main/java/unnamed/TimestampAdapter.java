/*
 * A Timestamp through the Date adapter: written as the date, read back as a Timestamp of the same
 * milliseconds.
 */
package unnamed;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public final class TimestampAdapter extends ValueAdapter {
    public TimestampAdapter(ValueAdapter dateAdapter) {
        super(dateAdapter);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        Date date = (Date) super.read(in);
        return date == null ? null : new Timestamp(date.getTime());
    }
}
