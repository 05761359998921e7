/*
 * Copies a picked document into the app's cache dir under its display name, then answers on the
 * main thread with its path and name (DispatchTask 1), or with the read error (DispatchTask 2).
 * kind 8 is the photo copy.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopyTask implements Runnable {
    public final Activity activity;
    public final Uri uri;
    public final MethodResult result;
    public final int kind;

    public FileCopyTask(Activity activity, Uri uri, MethodResult result, int kind) {
        this.activity = activity;
        this.uri = uri;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any failure, including the name query, is reported through DispatchTask 2 on the UI
        // thread.
        try {
            // getName keeps only the final segment, so the copy lands directly in the cache dir;
            // an existing file with that name is overwritten.
            File file = new File(activity.getCacheDir(), displayName());
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                // openInputStream can return null; turning that into an exception sends it down
                // the error path.
                if (in == null) throw new FileNotFoundException(uri.toString());
                byte[] buffer = new byte[8192];
                // read may fill less than the buffer, so only count bytes are written each pass,
                // until -1 marks the end.
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                }
            }
            // Posted after both streams are closed, so the file is complete when the result is
            // answered.
            activity.runOnUiThread(new DispatchTask(1, result, file));
        } catch (Exception e) {
            activity.runOnUiThread(new DispatchTask(2, result, e));
        }
    }

    private String displayName() {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Only the first row is used; a missing or null name falls back to the URI.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        }
        // e.g. a last segment "docs/report.pdf" gives "report.pdf"; a URI with no path gives
        // "picked".
        String last = uri.getLastPathSegment();
        return last != null ? new File(last).getName() : "picked";
    }
}
