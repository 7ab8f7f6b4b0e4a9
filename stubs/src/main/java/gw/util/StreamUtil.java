// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class StreamUtil {
  public static void close(Closeable... closeables) {
    for (Closeable c : closeables) {
      try {
        if (c != null) c.close();
      } catch (IOException e) {
        // nothing to do
      }
    }
  }

  public static Reader getInputStreamReader(InputStream in) { return new InputStreamReader(in, StandardCharsets.UTF_8); }

  public static byte[] toBytes(CharSequence text) { return text.toString().getBytes(StandardCharsets.UTF_8); }

  public static String toString(byte[] bytes) { return new String(bytes, StandardCharsets.UTF_8); }

  public static String readText(InputStream in, String charsetName) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toString(charsetName);
  }
}
