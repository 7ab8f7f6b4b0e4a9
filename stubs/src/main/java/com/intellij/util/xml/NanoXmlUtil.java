// Stand-in for the IDE platform's streaming XML reader (not the real platform).
package com.intellij.util.xml;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import net.n3.nanoxml.IXMLBuilder;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

/** Streams an XML document into a builder with the NanoXML parser; a builder may stop early. */
public class NanoXmlUtil {
  public static void parse(Reader reader, IXMLBuilder builder) {
    try {
      IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
      parser.setBuilder(builder);
      parser.setReader(new StdXMLReader(reader));
      parser.parse();
    } catch (Exception e) {
      // a stopped or malformed document keeps what the builder collected so far
    }
  }
  public static void parse(InputStream input, IXMLBuilder builder) {
    parse(new java.io.InputStreamReader(input, StandardCharsets.UTF_8), builder);
  }
  public static class ParserStoppedException extends RuntimeException {
  }
  public static class IXMLBuilderAdapter implements IXMLBuilder {
    protected static void stop() { throw new ParserStoppedException(); }
    public void startBuilding(String systemID, int lineNr) throws Exception { }
    public void newProcessingInstruction(String target, Reader reader) throws Exception { }
    public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) throws Exception { }
    public void addAttribute(String key, String nsPrefix, String nsURI, String value, String type) throws Exception { }
    public void elementAttributesProcessed(String name, String nsPrefix, String nsURI) throws Exception { }
    public void endElement(String name, String nsPrefix, String nsURI) throws Exception { }
    public void addPCData(Reader reader, String systemID, int lineNr) throws Exception { }
    public Object getResult() throws Exception { return null; }
  }
}
