/*
 * Appends chunks to a file through its output stream.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileWriterTask {
    public final OutputStream output;

    public FileWriterTask(File file) throws IOException {
        this.output = new FileOutputStream(file, true);
    }
}
