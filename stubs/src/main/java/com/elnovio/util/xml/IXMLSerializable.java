// Stand-in for the application platform's XML object serialization (not the real platform).
package com.elnovio.util.xml;

import java.io.IOException;

public interface IXMLSerializable {
  String getXSIType();

  Object read(XMLCodec inXML) throws IOException;

  void write(XMLCodec outXML, Object obj) throws IOException;
}
