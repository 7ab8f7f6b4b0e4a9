// Stand-in for the application platform's metadata node factory (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.IncludeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodelocalizationNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import gw.xml.XMLNodeFactory;
import gw.xml.parser2.PLXMLNode;
import org.xml.sax.Attributes;
import javax.xml.namespace.QName;

/**
 * Creates the typelist schema node for each element of a typelist file (.tti, .tix, .ttx).
 */
public class MetadataNodeFactory implements XMLNodeFactory<PLXMLNode> {
  private boolean _parsingTypelists;

  public void setParsingTypelists() {
    _parsingTypelists = true;
  }

  public PLXMLNode createNode(QName qname, PLXMLNode parent, Attributes attributes) {
    String name = qname.getLocalPart();
    if (name.equals("typelist")) {
      return new TypelistNode();
    } else if (name.equals("typelistextension")) {
      return new ExternalTypelistExtensionNode();
    } else if (name.equals("typecode")) {
      return new TypecodeNode();
    } else if (name.equals("category")) {
      return new CategoryNode();
    } else if (name.equals("categorylist")) {
      return new CategorylistNode();
    } else if (name.equals("localization")) {
      return new TypecodelocalizationNode();
    } else if (name.equals("typefilter")) {
      return new TypefilterNode();
    } else if (name.equals("include")) {
      return new IncludeNode();
    } else if (name.equals("exclude")) {
      return new ExcludeNode();
    }
    return null;
  }
}
