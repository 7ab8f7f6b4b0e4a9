// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import java.io.OutputStream;

public class XMLWriterFactory {
  public XMLWriter newXMLWriter(OutputStream out) { return new XMLWriter(out); }
}
