// Stand-in for the application platform's page-file schema XML node (name, ordered attributes, children, text).
package com.elnovio.simplexml;

import com.elnovio.simplexml.api.IXmlElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class SimpleXmlNode implements IXmlElement<SimpleXmlNode> {
  private String _name;
  private final Map<String, String> _attributes = new LinkedHashMap<String, String>();
  private final List<SimpleXmlNode> _children = new ArrayList<SimpleXmlNode>();
  private SimpleXmlNode _parent;
  private String _text;
  private ParseLocation _location;

  public SimpleXmlNode(String name) {
    _name = name;
  }

  public static SimpleXmlNode parse(InputStream in) {
    try {
      return SimpleXmlParser.parseFile(in);
    } catch (SAXException e) {
      throw new RuntimeException(e);
    }
  }

  public static SimpleXmlNode parse(Path path) {
    try {
      return SimpleXmlParser.parseFile(path.toFile());
    } catch (SAXException e) {
      throw new RuntimeException(e);
    }
  }

  public static SimpleXmlNode parse(File file) {
    return parse(file.toPath());
  }

  public static SimpleXmlNode parse(String text) {
    return SimpleXmlParser.parseString(text);
  }

  public String getName() { return _name; }
  public void setName(String name) { _name = name; }
  public boolean hasAttribute(String attributeName) { return _attributes.containsKey(attributeName); }
  public void setAttribute(String attributeName, String value) {
    if (value == null) {
      _attributes.remove(attributeName);
    } else {
      _attributes.put(attributeName, value);
    }
  }
  public String getAttribute(String attributeName) { return _attributes.get(attributeName); }
  public Set<String> getAttributeNames() { return _attributes.keySet(); }
  public Map<String, String> getAttributes() { return _attributes; }
  public SimpleXmlNode getParent() { return _parent; }
  public String getText() { return _text; }
  public void setText(String text) { _text = text; }

  public void addChild(SimpleXmlNode child) {
    child._parent = this;
    _children.add(child);
  }

  public boolean removeChild(SimpleXmlNode child) {
    child._parent = null;
    return _children.remove(child);
  }

  public List<SimpleXmlNode> getChildren() { return _children; }
  public int getNumChildren() { return _children.size(); }
  public SimpleXmlNode getChild(int index) { return index < _children.size() ? _children.get(index) : null; }

  public SimpleXmlNode getChild(String name) {
    for (SimpleXmlNode child : _children) {
      if (child.getName().equals(name)) {
        return child;
      }
    }
    return null;
  }

  public List<SimpleXmlNode> getChildren(String name) {
    List<SimpleXmlNode> result = new ArrayList<SimpleXmlNode>();
    for (SimpleXmlNode child : _children) {
      if (child.getName().equals(name)) {
        result.add(child);
      }
    }
    return result;
  }

  public ParseLocation getParseLocation() { return _location; }
  public void setParseLocation(ParseLocation location) { _location = location; }

  public void writeTo(Appendable out, String indent) throws IOException {
    out.append(indent).append('<').append(_name);
    for (Map.Entry<String, String> e : _attributes.entrySet()) {
      out.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
    }
    if (_children.isEmpty() && _text == null) {
      out.append("/>\n");
      return;
    }
    out.append('>');
    if (_text != null) {
      out.append(escape(_text));
    }
    if (!_children.isEmpty()) {
      out.append('\n');
      for (SimpleXmlNode child : _children) {
        child.writeTo(out, indent + "  ");
      }
      out.append(indent);
    }
    out.append("</").append(_name).append(">\n");
  }

  public String asString() {
    StringWriter w = new StringWriter();
    try {
      w.append("<?xml version=\"1.0\"?>\n");
      writeTo(w, "");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return w.toString();
  }

  static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  @Override
  public String toString() { return _name + _attributes; }
}
