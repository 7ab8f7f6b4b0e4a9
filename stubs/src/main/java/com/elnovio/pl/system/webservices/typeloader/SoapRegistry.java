// Stand-in for the application platform's web service registry (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.pl.config.PLConfigResourceKeys;
import org.xml.sax.InputSource;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the web service collections of the web services folders.
 */
public class SoapRegistry {
  public static IEndPoint parse(File file) {
    EndPoint endPoint = EndPoint.read(new InputSource(file.toURI().toString()));
    endPoint._ext = file.getName().substring(file.getName().lastIndexOf('.'));
    return endPoint;
  }

  public static IEndPoint parseText(String text) {
    return EndPoint.read(new InputSource(new StringReader(text)));
  }

  public static IEndPoint createEndpoint(String name, String wsdlLocation) {
    EndPoint endPoint = new EndPoint(name);
    endPoint.setWsdlLocation(wsdlLocation);
    return endPoint;
  }

  /**
   * The collections visible from the module, the highest module winning for one file name.
   */
  public static List<IEndPoint> getEndPointsForModule(String module) {
    final List<IEndPoint> result = new ArrayList<IEndPoint>();
    PLConfigResourceKeys.SOAP_REGISTRY_DIR.getDir().eachFileForModule(new FileBlock() {
      public void run(File file) {
        if (file.isFile() && (file.getName().endsWith(".xml") || file.getName().endsWith(".wsc"))) {
          result.add(parse(file));
        }
      }
    }, module);
    return result;
  }
}
