// Stand-in for the application platform's page-file smoke test data set generator.
package com.elnovio.pl.web.tools.smoketest;

import java.io.IOException;
import java.io.Writer;

public class DataSetGenerator {
  public static StringBuilder printDataSetAndReturnEnhancements(String pcfId, String dataSetName, Writer out) throws IOException {
    out.write("class " + dataSetName + "DataSet {\n}\n");
    return new StringBuilder();
  }
}
