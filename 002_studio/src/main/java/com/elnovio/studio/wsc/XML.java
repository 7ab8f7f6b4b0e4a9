/*
 * Shared XML helpers for parsing and querying WSDL, schema and suite-config documents. One
 * namespace-aware DocumentBuilder and one XPath bound to the prefixes xs, wsdl, soap and sc are
 * built at class load and reused. open serializes parsing on the builder, and compile serializes
 * compilation on the class. The xpath overloads compile an expression with optional positional
 * variables and evaluate it to nodes or a typed value, while byTag, byTags, qname and parseQName
 * work directly on DOM nodes.
 */
package com.elnovio.studio.wsc;

import com.google.common.base.MoreObjects;
import com.google.common.base.Supplier;
import com.google.common.primitives.Primitives;
import com.jgoodies.common.base.Strings;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XML {
  public static final String SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";
  public static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
  public static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
  public static final String SUITE_CONFIG_NS = "http://elnovio.com/config/suite/suite-config/";
  /**
   * These prefixes match the ones bound in makeXPath.
   */
  public static final QName SCHEMA_QNAME = new QName(SCHEMA_NS, "schema", "xs");
  public static final QName DEFINITIONS_QNAME = new QName(WSDL_NS, "definitions", "wsdl");

  public static final XPath XPATH = makeXPath();

  /**
   * Shared by every caller, which is why open locks on it while parsing.
   */
  public static final DocumentBuilder DOCUMENT_BUILDER;
  static {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    try {
      // Do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DOCUMENT_BUILDER = factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e) {
      throw new RuntimeException(e);
    }
  }

  private static XPath makeXPath() {
    XPathFactory xPathfactory = XPathFactory.newInstance();
    XPath xpath = xPathfactory.newXPath();
    Map<String, String> nsMapping = new HashMap<>();
    nsMapping.put("xs", SCHEMA_NS);
    nsMapping.put("wsdl", WSDL_NS);
    nsMapping.put("soap", SOAP_NS);
    nsMapping.put("sc", SUITE_CONFIG_NS);
    xpath.setNamespaceContext(new MappedNamespaceContext(nsMapping));
    return xpath;
  }

  public static XPathExpression compile(String expr) {
    return compile(expr, null);
  }

  /**
   * Synchronized because XPATH is shared. reset clears both the namespace context and any variable
   * resolver, so the context is saved and restored, and a resolver from an earlier call never
   * carries over.
   */
  public static synchronized XPathExpression compile(String expr, XPathVariableResolver variableResolver) {
    try {
      NamespaceContext nsContext = XPATH.getNamespaceContext();
      XPATH.reset();
      XPATH.setNamespaceContext(nsContext);
      if (variableResolver != null) {
        XPATH.setXPathVariableResolver(variableResolver);
      }
      return XPATH.compile(expr);
    }
    catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }
  }

  public static Nodes xpath(Object ctx, XPathExpression xpath) {
    return new Nodes(eval(xpath, ctx));
  }

  public static Document open(Supplier<InputStream> source) {
    try (InputStream in = source.get()) {
      // A DocumentBuilder is not thread-safe, so concurrent parses are serialized on it.
      synchronized (DOCUMENT_BUILDER) {
        return DOCUMENT_BUILDER.parse(in);
      }
    }
    catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw ExceptionHandling.wrapAsRuntimeException(e);
    }
  }

  /**
   * Maps the requested type to an XPath return type after wrapping primitives, so int.class is
   * treated as Integer and any Number subtype requests NUMBER; other types are rejected before
   * evaluation.
   */
  public static <T> T xpath(Class<T> resultType, Object ctx, String xpath, Object... params) {
    resultType = Primitives.wrap(resultType);
    QName xmlType;
    if (String.class.equals(resultType)) {
      xmlType = XPathConstants.STRING;
    }
    else if (Boolean.class.equals(resultType)) {
      xmlType = XPathConstants.BOOLEAN;
    }
    else if (Number.class.isAssignableFrom(resultType)) {
      xmlType = XPathConstants.NUMBER;
    }
    else if (NodeList.class.isAssignableFrom(resultType)) {
      xmlType = XPathConstants.NODESET;
    }
    else if (Node.class.isAssignableFrom(resultType)) {
      xmlType = XPathConstants.NODE;
    }
    else {
      throw new UnsupportedOperationException("Type " + resultType + " is not supported.");
    }
    try {
      Object result = compile(xpath, getVariableResolver(params)).evaluate(ctx, xmlType);
      // NUMBER results come back as Double, so an Integer request truncates, for example 3.7
      // becomes 3.
      if (Integer.class.equals(resultType) && result instanceof Double) {
        result = ((Double) result).intValue();
      }
      return resultType.cast(result);
    }
    catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }
  }

  public static Nodes xpath(Object ctx, String xpath, Object... params) {
    return new Nodes(eval(compile(xpath, getVariableResolver(params)), ctx));
  }

  /**
   * Returns null when there are no params, so compile leaves no variable resolver set.
   */
  private static VariableResolverByOrder getVariableResolver(Object[] params) {
    return params.length == 0 ? null : new VariableResolverByOrder(params);
  }

  /**
   * Looks only at direct child elements, matching namespace and local name case-insensitively; a
   * non-Element node yields Elements.EMPTY.
   */
  public static Elements byTag(Node node, String ns, String tagName) {
    if (node instanceof Element) {
      NodeListImpl result = new NodeListImpl();
      Element e = (Element) node;
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n.getNodeType() == Node.ELEMENT_NODE && ns.equalsIgnoreCase(n.getNamespaceURI()) && tagName.equalsIgnoreCase(n.getLocalName())) {
          result.add(n);
        }
      }
      return new Elements(result);
    }
    return Elements.EMPTY;
  }

  public static Elements byTags(Node node, String ns, String... tagNames) {
    if (node instanceof Element) {
      NodeListImpl result = new NodeListImpl();
      Element e = (Element) node;
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n.getNodeType() == Node.ELEMENT_NODE && ns.equalsIgnoreCase(n.getNamespaceURI())) {
          // A child is added once for each tag name it matches, so duplicate names in tagNames add
          // it more than once.
          for (String tagName : tagNames) {
            if (tagName.equalsIgnoreCase(n.getLocalName())) {
              result.add(n);
            }
          }
        }
      }
      return new Elements(result);
    }
    return Elements.EMPTY;
  }

  public static NodeList eval(XPathExpression xpath, Object ctx) {
    try {
      return (NodeList) xpath.evaluate(ctx, XPathConstants.NODESET);
    }
    catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }
  }

  public static QName qname(Node n) {
    // A node without a prefix gets "" instead of null, as QName requires.
    return new QName(n.getNamespaceURI(), n.getLocalName(), MoreObjects.firstNonNull(n.getPrefix(), ""));
  }

  /**
   * Resolves a prefixed name stored in the node's value, for example "tns:Foo", into prefix "tns",
   * local part "Foo" and the namespace bound to "tns" at that node. A blank value returns null.
   */
  public static QName parseQName(Node n) {
    String value = n.getNodeValue();
    if (Strings.isBlank(value)) {
      return null;
    }
    else {
      String prefix;
      String localName;
      int splitter = value.indexOf(":");
      if (splitter == -1) {
        prefix = null;
        localName = value;
      }
      else {
        prefix = value.substring(0, splitter);
        localName = value.substring(splitter + 1, value.length());
      }
      // With no colon the prefix is null, and the lookup then returns the default namespace in
      // scope.
      String ns = n.lookupNamespaceURI(prefix);
      return new QName(ns, localName, prefix == null ? "" : prefix);
    }
  }
}
