// Stand-in for the application platform's command line helpers (not the real platform).
package com.elnovio.commons.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CmdLineUtil {
  public static Process execCmdLine(String cmdLine) throws IOException {
    return Runtime.getRuntime().exec(cmdLine);
  }

  public static void getProcessOutput(Process process, StringBuffer buffer) {
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        buffer.append(line).append('\n');
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
