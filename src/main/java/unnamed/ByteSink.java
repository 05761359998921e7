/*
 * Byte output that accepts writes and can be flushed and closed.
 */
package unnamed;

public interface ByteSink {
   void start() throws Exception;

   void flush() throws InterruptedException;

   void close();

   void write(byte[] data) throws Exception;
}
