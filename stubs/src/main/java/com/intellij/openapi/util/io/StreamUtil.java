// Stand-in for the IDE platform's stream utilities (not the real platform).
package com.intellij.openapi.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class StreamUtil {
  public static String readText(InputStream in, String charsetName) throws IOException {
    return new String(in.readAllBytes(), Charset.forName(charsetName));
  }
}
