// Stand-in for the application platform's line callback (not the real platform).
package com.elnovio.commons.io;

public interface LineBlock {
  void run(String line);
}
