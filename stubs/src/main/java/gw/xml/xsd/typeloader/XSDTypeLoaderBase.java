// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.xsd.typeloader;

public class XSDTypeLoaderBase {
  public static void refreshSchemasFromAllTypeLoaders() {}
}
