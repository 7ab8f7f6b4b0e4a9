// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import javax.xml.namespace.QName;

public class XMLUtilities {
  public static String qnameToString(QName qname) {
    String prefix = qname.getPrefix();
    return prefix == null || prefix.isEmpty() ? qname.getLocalPart() : prefix + ":" + qname.getLocalPart();
  }

  public static String escape(String text, boolean attribute) {
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append(attribute ? "&quot;" : "\""); break;
        case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
