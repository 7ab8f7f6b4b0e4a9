// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

public interface IXMLNodeFormat {
  IXMLNodeFormat DEFAULT = () -> false;
  IXMLNodeFormat DIFF_FRIENDLY = () -> true;

  /** True when each attribute goes on a line of its own. */
  boolean isAttributePerLine();
}
