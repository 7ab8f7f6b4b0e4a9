// Stand-in for the application platform's plugin registry parser (not the real platform).
package com.elnovio.pl.system.integration.plugins;

import com.elnovio.pl.plugin.schema.ParamNode;
import com.elnovio.pl.plugin.schema.PluginGosuNode;
import com.elnovio.pl.plugin.schema.PluginJavaNode;
import com.elnovio.pl.plugin.schema.PluginNode;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;
import org.xml.sax.Attributes;
import javax.xml.namespace.QName;
import java.io.File;

public class PluginNodeParser {
  /**
   * Reads a plugin registry file.
   */
  public static PluginNode parsePlugin(File file, Object context) {
    return (PluginNode) new XMLParser<PLXMLNode>(new XMLNodeFactory<PLXMLNode>() {
      public PLXMLNode createNode(QName qname, PLXMLNode parent, Attributes attributes) {
        String name = qname.getLocalPart();
        if (name.equals("plugin")) {
          return new PluginNode();
        } else if (name.equals("plugin-java")) {
          return new PluginJavaNode();
        } else if (name.equals("plugin-gosu")) {
          return new PluginGosuNode();
        } else if (name.equals("param")) {
          return new ParamNode();
        }
        return null;
      }
    }).parseFile(file);
  }
}
