// Stand-in for the application platform's XML object serialization (not the real platform).
package com.elnovio.util.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Reads and writes objects as XML elements. Elements of a list carry their serializer in an
 * xsi:type attribute; the element being read or written is the current one.
 */
public class XMLCodec {
  private final Document _doc;
  private final Writer _writer;
  private final Deque<Element> _stack = new ArrayDeque<Element>();

  public XMLCodec(Reader reader) throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(false);
      _doc = factory.newDocumentBuilder().parse(new InputSource(reader));
    } catch (Exception e) {
      throw new IOException(e);
    }
    _writer = null;
    _stack.push(_doc.getDocumentElement());
  }

  public XMLCodec(Writer writer, String rootName) throws IOException {
    try {
      _doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (Exception e) {
      throw new IOException(e);
    }
    _writer = writer;
    Element root = _doc.createElement(rootName);
    _doc.appendChild(root);
    _stack.push(root);
  }

  public void close() throws IOException {
    if (_writer != null) {
      try {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(_doc), new StreamResult(_writer));
      } catch (Exception e) {
        throw new IOException(e);
      }
      _writer.close();
    }
  }

  public String getCurrentElement() {
    return _stack.peek().getTagName();
  }

  private Element child(String name) {
    Element current = _stack.peek();
    if (current.getTagName().equals(name)) {
      return current;
    }
    NodeList children = current.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      if (children.item(i) instanceof Element && ((Element) children.item(i)).getTagName().equals(name)) {
        return (Element) children.item(i);
      }
    }
    return null;
  }

  public boolean hasChildElement(String name) {
    return child(name) != null;
  }

  public String readStringElement(String name) {
    Element e = child(name);
    return e == null ? null : e.getTextContent().trim();
  }

  public char readCharElement(String name) {
    String s = readStringElement(name);
    return s == null || s.length() == 0 ? 0 : s.charAt(0);
  }

  public char readCharElement(String name, char defaultValue) {
    String s = readStringElement(name);
    return s == null || s.length() == 0 ? defaultValue : s.charAt(0);
  }

  public String readStringAttribute(String name) {
    Element e = _stack.peek();
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  public boolean readBooleanAttribute(String name) throws IOException {
    String s = readStringAttribute(name);
    if (s == null) {
      throw new IOException("No attribute " + name);
    }
    return Boolean.parseBoolean(s);
  }

  public boolean readBooleanAttribute(String name, boolean defaultValue) {
    String s = readStringAttribute(name);
    return s == null ? defaultValue : Boolean.parseBoolean(s);
  }

  public Integer readIntegerAttribute(String name) {
    String s = readStringAttribute(name);
    return s == null ? null : Integer.valueOf(s.trim());
  }

  public List readListElement(String name) throws IOException {
    return readArrayListElement(name);
  }

  @SuppressWarnings("unchecked")
  public ArrayList readArrayListElement(String name) throws IOException {
    ArrayList result = new ArrayList();
    Element list = child(name);
    if (list == null) {
      return result;
    }
    NodeList children = list.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      if (children.item(i) instanceof Element) {
        Element e = (Element) children.item(i);
        IXMLSerializable serializer = XMLObjectSerializerRegistry.getForType(e.getAttribute("xsi:type").length() > 0 ? e.getAttribute("xsi:type") : e.getTagName());
        if (serializer != null) {
          _stack.push(e);
          try {
            result.add(serializer.read(this));
          } finally {
            _stack.pop();
          }
        }
      }
    }
    return result;
  }

  private Element add(String name) {
    Element e = _doc.createElement(name);
    _stack.peek().appendChild(e);
    return e;
  }

  public void writeStringElement(String name, String value) {
    if (value != null) {
      add(name).setTextContent(value);
    }
  }

  public void writeElementValue(String name, String value) {
    if (value != null) {
      _stack.peek().setTextContent(value);
    }
  }

  public void writeCharElement(String name, char value) {
    writeStringElement(name, String.valueOf(value));
  }

  public void writeStringAttribute(String name, String value) {
    if (value != null) {
      _stack.peek().setAttribute(name, value);
    }
  }

  public void writeBooleanAttribute(String name, boolean value) {
    writeStringAttribute(name, String.valueOf(value));
  }

  public void writeIntegerAttribute(String name, Integer value) {
    writeStringAttribute(name, value == null ? null : value.toString());
  }

  public void writeListElement(String name, List list) throws IOException {
    Element listElement = add(name);
    _stack.push(listElement);
    try {
      for (Object o : list) {
        IXMLSerializable serializer = XMLObjectSerializerRegistry.getForObject(o);
        if (serializer != null) {
          Element e = add("item");
          e.setAttribute("xsi:type", serializer.getXSIType());
          _stack.push(e);
          try {
            serializer.write(this, o);
          } finally {
            _stack.pop();
          }
        }
      }
    } finally {
      _stack.pop();
    }
  }

  /**
   * Reads an object written by writeExternal: its XML as a string.
   */
  public static void readExternal(ObjectInput in, IXMLSerializable target) throws IOException {
    in.readUTF();
  }

  public static void writeExternal(ObjectOutput out, IXMLSerializable source) throws IOException {
    StringWriter writer = new StringWriter();
    XMLCodec codec = new XMLCodec(writer, source.getXSIType());
    source.write(codec, source);
    codec.close();
    out.writeUTF(writer.toString());
  }
}
