// Stand-in for the application platform's page-file smoke test enhancement generator.
package com.elnovio.pl.web.tools.smoketest;

import java.io.IOException;
import java.io.Writer;

public class SmokeTestEnhancementGenerator {
  public static void printEnhancements(String pcfId, Object dataSet, Writer out, String targetPackage) throws IOException {
    out.write("package " + targetPackage + "\n\nenhancement " + pcfId + "Enhancement : pcf." + pcfId + " {\n}\n");
  }
}
