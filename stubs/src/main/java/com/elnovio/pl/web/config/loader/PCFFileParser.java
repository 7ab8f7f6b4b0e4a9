// Stand-in for the application platform's page-file parser: each element becomes an instance of its schema node class.
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.web.config.metadata.PCFParseException;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLParseException;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;
import gw.xml.parser2.SchemaValidationResults;
import org.xml.sax.SAXParseException;

import java.io.File;

public class PCFFileParser {
  private static final String[] NODE_PACKAGES = {"com.elnovio.pl.web.schema.current", "com.elnovio.cc.web.schema.current"};
  private static XmlSchemaInfo _nodeClasses;

  private static synchronized XmlSchemaInfo nodeClasses() {
    if (_nodeClasses == null) {
      _nodeClasses = new XmlSchemaInfo(null, PCFFileParser.class.getClassLoader(), NODE_PACKAGES);
    }
    return _nodeClasses;
  }

  /** An element that the schema has no node class for; verifying the page reports it. */
  public static class UnknownElementNode extends AbstractPCFXMLNode {
    @Override
    public SchemaValidationResults validateSchema() {
      SchemaValidationResults results = super.validateSchema();
      results.getErrors().add(new PCFParseException(getElementName() + " is not allowed in " + getParent().getElementName(), this, null));
      return results;
    }
  }

  /** Makes the node of the class named after the element ("Page" gives PageNode); unknown elements give an UnknownElementNode. */
  public static XMLNodeFactory<PLXMLNode> getXmlNodeFactory() {
    return (qname, parent, attributes) -> {
      Class<?> c = nodeClasses().getElementType(qname.getLocalPart());
      try {
        return c != null ? (PLXMLNode) c.getDeclaredConstructor().newInstance() : new UnknownElementNode();
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    };
  }

  public static PCFNode parseFile(File file, XMLNodeFactory<PLXMLNode> factory, PCFNodeMap nodeMap, boolean includeCommented) throws SAXParseException {
    PLXMLNode root;
    try {
      root = new PLXMLParser<PLXMLNode>(factory).parseFile(file);
    } catch (XMLParseException e) {
      if (e.getCause() instanceof SAXParseException) {
        throw (SAXParseException) e.getCause();
      }
      throw e;
    }
    if (!(root instanceof PCFNode)) {
      throw new XMLParseException(file + ": the document element is " + (root == null ? null : root.getElementName()) + ", not PCF");
    }
    PCFNode pcf = (PCFNode) root;
    if (!includeCommented) {
      for (PLXMLNode child : new java.util.ArrayList<PLXMLNode>(pcf.getChildren())) {
        if (child.isCommented()) {
          pcf.removeChild(child);
        }
      }
    }
    if (nodeMap != null) {
      nodeMap.addFile(file, pcf);
    }
    return pcf;
  }

  public static PCFNode parseFileWithCommentedElements(File file) throws SAXParseException {
    return parseFile(file, getXmlNodeFactory(), null, true);
  }
}
