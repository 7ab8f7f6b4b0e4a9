// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

public interface XMLNodeFactory<T> {
  T createNode(QName qname, T parent, Attributes attributes);
}
