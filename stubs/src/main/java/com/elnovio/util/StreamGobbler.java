// Stand-in for the application platform's process output reader (not the real platform).
package com.elnovio.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end on its own thread.
 */
public class StreamGobbler extends Thread {
  private final InputStream _in;

  public StreamGobbler(InputStream in) {
    _in = in;
    setDaemon(true);
  }

  public void run() {
    byte[] buf = new byte[4096];
    try {
      while (_in.read(buf) >= 0) {
        // discard
      }
    } catch (IOException e) {
      // stream closed
    }
  }
}
