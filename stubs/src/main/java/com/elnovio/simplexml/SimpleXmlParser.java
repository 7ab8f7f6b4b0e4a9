// Stand-in for the application platform's page-file schema XML parser (JDK DOM parser underneath).
package com.elnovio.simplexml;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Path;

public class SimpleXmlParser {
  public static SimpleXmlNode parseFile(InputStream in) throws SAXException {
    return parse(new InputSource(in), null);
  }

  public static SimpleXmlNode parseFile(File file) throws SAXException {
    return parse(new InputSource(file.toURI().toString()), file.toPath());
  }

  public static SimpleXmlNode parseString(String text) {
    try {
      return parse(new InputSource(new StringReader(text)), null);
    } catch (SAXException e) {
      throw new RuntimeException(e);
    }
  }

  static SimpleXmlNode parse(InputSource source, Path path) throws SAXException {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setExpandEntityReferences(false);
      Element root = f.newDocumentBuilder().parse(source).getDocumentElement();
      return convert(root, path);
    } catch (IOException | ParserConfigurationException e) {
      throw new RuntimeException(e);
    }
  }

  private static SimpleXmlNode convert(Element el, Path path) {
    SimpleXmlNode node = new SimpleXmlNode(el.getTagName());
    node.setParseLocation(new ParseLocation(path, -1, -1));
    NamedNodeMap attrs = el.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Node a = attrs.item(i);
      node.setAttribute(a.getNodeName(), a.getNodeValue());
    }
    StringBuilder text = new StringBuilder();
    NodeList kids = el.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++) {
      Node k = kids.item(i);
      if (k instanceof Element) {
        node.addChild(convert((Element) k, path));
      } else if (k.getNodeType() == Node.TEXT_NODE || k.getNodeType() == Node.CDATA_SECTION_NODE) {
        text.append(k.getNodeValue());
      }
    }
    if (text.toString().trim().length() > 0) {
      node.setText(text.toString());
    }
    return node;
  }
}
