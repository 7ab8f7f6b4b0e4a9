// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads an XML document with the JDK's SAX parser into nodes that a {@link XMLNodeFactory} makes,
 * one per element. Elements for which the factory gives null are skipped with their content.
 */
public class XMLParser<T> {
  private final XMLNodeFactory<T> _factory;

  @SuppressWarnings("unchecked")
  public XMLParser(XMLNodeFactory<? extends T> factory) { _factory = (XMLNodeFactory<T>) factory; }

  public T parseFile(File file) {
    try (InputStream in = new FileInputStream(file)) {
      byte[] bytes = in.readAllBytes();
      return parse(_factory, new InputSource(new ByteArrayInputStream(bytes)), file, new String(bytes, StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new XMLParseException("Could not read " + file, e);
    }
  }

  public T parseInputStream(InputStream in, String location) {
    byte[] bytes;
    try {
      bytes = in.readAllBytes();
    } catch (IOException e) {
      throw new XMLParseException("Could not read " + location, e);
    }
    InputSource source = new InputSource(new ByteArrayInputStream(bytes));
    source.setSystemId(location);
    return parse(_factory, source, null, new String(bytes, StandardCharsets.UTF_8));
  }

  public T parseString(String text, String location) {
    return parseInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), location);
  }

  /** Reads the file into plain {@link XMLNode}s. */
  public static XMLNode parseFile(File file, List<?> ignored) {
    return new XMLParser<XMLNode>((qname, parent, attributes) -> new XMLNode()).parseFile(file);
  }

  /** Parses the source; the nodes must be {@link AbstractXMLNode}s. */
  public static <T> T parse(final XMLNodeFactory<T> factory, InputSource source, final File file) {
    return parse(factory, source, file, null);
  }

  /**
   * Parses the source; the nodes must be {@link AbstractXMLNode}s. Given the document's text, each
   * node also keeps the spacing before its attributes and the root keeps the XML declaration, so
   * that writing it back keeps the layout it was read in.
   */
  @SuppressWarnings("unchecked")
  private static <T> T parse(final XMLNodeFactory<T> factory, InputSource source, final File file, final String text) {
    final int[] lineStarts = text == null ? null : lineStarts(text);
    final boolean intern = factory instanceof XMLInternData && ((XMLInternData) factory).shouldIntern();
    final Object[] root = new Object[1];
    DefaultHandler2 handler = new DefaultHandler2() {
      private final Deque<AbstractXMLNode> _stack = new ArrayDeque<AbstractXMLNode>();
      private final Deque<StringBuilder> _text = new ArrayDeque<StringBuilder>();
      private Locator _locator;
      private int _skipDepth;
      private String _pendingComment;

      @Override
      public void setDocumentLocator(Locator locator) { _locator = locator; }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (_skipDepth > 0) {
          _skipDepth++;
          return;
        }
        int colon = qName.indexOf(':');
        QName qname = colon < 0 ? new QName(qName) : new QName("", qName.substring(colon + 1), qName.substring(0, colon));
        AbstractXMLNode parent = _stack.peek();
        T created = factory.createNode(qname, (T) parent, attributes);
        if (!(created instanceof AbstractXMLNode)) {
          _skipDepth = 1;
          return;
        }
        AbstractXMLNode node = (AbstractXMLNode) created;
        node.setElementName(intern ? qName.intern() : qName);
        for (int i = 0; i < attributes.getLength(); i++) {
          String name = attributes.getQName(i);
          String value = attributes.getValue(i);
          node.getAttributes().put(intern ? name.intern() : name, value);
        }
        node.parseSetLocation(new FileNameAndLineNumber(file, _locator == null ? 0 : _locator.getLineNumber()));
        if (lineStarts != null && _locator != null) {
          node.parseSetAttributeSpacing(attributeSpacing(text, lineStarts, _locator.getLineNumber(), _locator.getColumnNumber(), qName));
          if (parent == null && text.startsWith("<?xml")) node.parseSetDeclaration(text.substring(0, text.indexOf("?>") + 2));
        }
        if (_pendingComment != null) {
          node.setComment(_pendingComment);
          _pendingComment = null;
        }
        if (parent != null) {
          parent.addChild(node);
        } else {
          root[0] = node;
        }
        _stack.push(node);
        _text.push(new StringBuilder());
      }

      @Override
      public void characters(char[] ch, int start, int length) {
        if (_skipDepth == 0 && !_text.isEmpty()) _text.peek().append(ch, start, length);
      }

      @Override
      public void comment(char[] ch, int start, int length) {
        if (_skipDepth == 0) _pendingComment = new String(ch, start, length);
      }

      @Override
      public void endElement(String uri, String localName, String qName) {
        if (_skipDepth > 0) {
          _skipDepth--;
          return;
        }
        AbstractXMLNode node = _stack.pop();
        String text = _text.pop().toString();
        if (!text.trim().isEmpty()) node.setText(text);
        _pendingComment = null;
      }
    };
    try {
      SAXParserFactory spf = SAXParserFactory.newInstance();
      SAXParser parser = spf.newSAXParser();
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
      parser.parse(source, handler);
    } catch (SAXException e) {
      throw new XMLParseException((file != null ? file + ": " : "") + e.getMessage(), e);
    } catch (Exception e) {
      throw new XMLParseException(e);
    }
    return (T) root[0];
  }

  private static int[] lineStarts(String text) {
    List<Integer> starts = new ArrayList<Integer>();
    starts.add(0);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n' || (c == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n'))) starts.add(i + 1);
    }
    int[] result = new int[starts.size()];
    for (int i = 0; i < result.length; i++) result[i] = starts.get(i);
    return result;
  }

  /**
   * The white space before each attribute of the start tag that ends just before the given line and
   * column (where the parser reports a start tag), by attribute name; null where the tag is not found.
   */
  private static Map<String, String> attributeSpacing(String text, int[] lineStarts, int line, int column, String qName) {
    if (line < 1 || line > lineStarts.length || column < 1) return null;
    int end = lineStarts[line - 1] + column - 1;
    int start = end > text.length() ? -1 : text.lastIndexOf('<', end - 1);
    if (start < 0 || !text.startsWith("<" + qName, start)) return null;
    Map<String, String> spacing = new LinkedHashMap<String, String>();
    Matcher m = ATTRIBUTE.matcher(text.substring(start + 1 + qName.length(), end));
    while (m.find()) spacing.put(m.group(2), m.group(1));
    return spacing;
  }

  private static final Pattern ATTRIBUTE = Pattern.compile("(\\s+)([^\\s=/>]+)\\s*=\\s*(?:\"[^\"]*\"|'[^']*')");
}
