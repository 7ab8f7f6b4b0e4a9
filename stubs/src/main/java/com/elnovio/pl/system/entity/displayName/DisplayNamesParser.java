// Stand-in for the application platform's entity display name parser (not the real platform).
package com.elnovio.pl.system.entity.displayName;

import gw.xml.XMLNodeFactory;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;
import org.xml.sax.Attributes;
import javax.xml.namespace.QName;
import java.io.File;

public class DisplayNamesParser {
  /**
   * Reads an entity display name file.
   */
  public static EntityNode parseEntity(File file) {
    return (EntityNode) new XMLParser<PLXMLNode>(new XMLNodeFactory<PLXMLNode>() {
      public PLXMLNode createNode(QName qname, PLXMLNode parent, Attributes attributes) {
        String name = qname.getLocalPart();
        if (name.equals("Entity")) {
          return new EntityNode();
        } else if (name.equals("Columns")) {
          return new ColumnsNode();
        } else if (name.equals("Column")) {
          return new ColumnNode();
        } else if (name.equals("DisplayName")) {
          return new DisplayNameNode();
        }
        return null;
      }
    }).parseFile(file);
  }
}
