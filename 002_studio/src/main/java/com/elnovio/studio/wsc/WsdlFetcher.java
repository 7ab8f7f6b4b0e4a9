/*
 * Collects a WSDL or XML Schema document and every document it imports, includes or redefines,
 * rewrites rpc-style SOAP bindings into document style, and saves each document into one output
 * directory with references pointing at the saved sibling files. The public fetch runs four phases
 * in a fixed order. doLoad parses each root and recursively loads referenced documents into
 * fetchingItems. doConvert edits WSDL trees, localizeLocations picks unique file names and
 * rewrites the referring attributes, and saveFiles writes the trees to disk. fetchingItems and
 * embeddedSchemas hold the state that the phases share; neither is cleared between fetch calls.
 */
package com.elnovio.studio.wsc;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.elnovio.studio.wsc.progress.ProgressMonitor;
import com.elnovio.studio.wsc.progress.StatusLogger;
import com.elnovio.studio.wsc.progress.SubProgressMonitor;
import com.jgoodies.common.base.Strings;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WsdlFetcher {
  private final DocumentBuilder builder;
  private final File outputDir;
  /**
   * Starts as the NULL logger, so the log methods work before setStatusLogger is called.
   */
  private StatusLogger statusLogger = StatusLogger.NULL;
  /**
   * Holds one entry per distinct location and fetch type, in discovery order. That order decides
   * which of two clashing file names gets a numeric suffix.
   */
  List<FetchItem> fetchingItems;
  /**
   * Maps a namespace to a schema written inline in a WSDL's types section. A later inline schema
   * with the same targetNamespace replaces the earlier one.
   */
  Map<URI, Element> embeddedSchemas;

  public WsdlFetcher(File outputDir) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is required because XML.qname comparisons and the prefixed XPath
      // expressions match on namespace URIs.
      factory.setNamespaceAware(true);
      // do not resolve external entities or DTDs of fetched documents
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      builder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      // A parser configuration failure cannot be recovered here, so it is wrapped in an unchecked
      // exception.
      throw new RuntimeException(e);
    }

    fetchingItems = new ArrayList<>();
    embeddedSchemas = new HashMap<>();

    this.outputDir = outputDir;
  }

  /**
   * Tests reachability by parsing the whole document. The URI constructor rejects bad syntax
   * first, and any failure is logged and reported as false.
   */
  public boolean checkConnection(String location) {
    try {
      builder.parse(new URI(location).toString());
      return true;
    } catch (URISyntaxException | SAXException | IOException e) {
      log("Can't connect to " + location);
      log(e.getMessage());
      return false;
    }
  }

  /**
   * Turns string locations into URIs, resolving them against resolveContext when one is given.
   * Entries that cannot be turned into a URI become null and are filtered out. Both Guava views
   * are lazy, so the lambda runs again on each traversal, including the size() call in doLoad.
   */
  public void fetch(Collection<String> locations, URI resolveContext, ProgressMonitor monitor) {
    Function<String, URI> f = resolveContext == null
            ? loc -> {
              try {
                return new URI(loc);
              } catch (URISyntaxException e) {
                log("Cannot resolve uri " + e.getMessage());
                return null;
              }
            }
            : loc -> {
              try {
                return resolveContext.resolve(loc);
              } catch (IllegalArgumentException e) {
                log("Cannot resolve uri " + e.getMessage());
                return null;
              }
            };

    Collection<URI> transformed = Collections2.transform(locations, f);

    fetch(Collections2.filter(transformed, Predicates.notNull()), monitor);
  }

  public void fetch(Collection<URI> locations, ProgressMonitor monitor) {
    // The four phases get equal weight, one unit each.
    monitor.begin(4);
    // The order matters: saving needs the saveLocation set by localizeLocations, and conversion
    // looks up imported WSDLs and schemas that must already be in fetchingItems.
    try {
      doLoad(locations, new SubProgressMonitor(monitor, 1));
      doConvert(new SubProgressMonitor(monitor, 1));
      localizeLocations(new SubProgressMonitor(monitor, 1));
      saveFiles(new SubProgressMonitor(monitor, 1));
    } finally {
      monitor.done();
    }
  }

  /**
   * Only items whose root is wsdl:definitions are converted, and they are changed in place before
   * any file is written.
   */
  private void doConvert(ProgressMonitor monitor) {
    monitor.begin(fetchingItems.size());
    try {
      for (FetchItem item : fetchingItems) {
        if (XML.DEFINITIONS_QNAME.equals(XML.qname(item.node))) {
          log("Convert Rpc To Document for " + item.location);
          try {
            convertRpcToDocument(item.node);
          } catch (Exception e) {
            // An exception that is not rethrown here is logged, and the loop goes on with the next
            // item.
            ExceptionHandling.rethrowUnignorableExceptions(e);
            logerror(e);
          }
        }

        if (monitor.isCanceled())
          return;
        monitor.worked(1);
      }
    } finally {
      monitor.done();
    }
  }

  /**
   * Top-level documents are loaded with a null reference, so no attribute is rewritten for them. A
   * root that is neither a schema nor definitions is logged and skipped. The parsed element is
   * handed to load so the document is not parsed a second time.
   */
  private void doLoad(Collection<URI> locations, ProgressMonitor monitor) {
    monitor.begin(locations.size());
    try {
      for (URI uri : locations) {
        Element node = parse(uri);

        FetchType fetchType;
        if (node != null && (fetchType = guessFetchType(node)) != null)
          load(uri, node, fetchType, null);

        if (monitor.isCanceled())
          return;
        monitor.worked(1);
      }
    } finally {
      monitor.done();
    }
  }

  /**
   * One name set is shared by all items, so every saved file gets a distinct name. Each attribute
   * that referred to an item is overwritten with the bare file name, which works because all files
   * go into the same outputDir.
   */
  private void localizeLocations(ProgressMonitor monitor) {
    monitor.begin(fetchingItems.size());

    try {
      Set<String> files = new HashSet<>();

      for (FetchItem item : fetchingItems) {
        // For example, two different URIs both ending in types.xsd become types.xsd and
        // types2.xsd.
        item.saveLocation = getLocalFile(item.location, files, item.fetchType);
        String localLocation = item.saveLocation.getName();

        for (Node n : item.referringNodes) {
          n.setNodeValue(localLocation);
        }

        monitor.worked(1);

        if (monitor.isCanceled())
          return;
      }
    } finally {
      monitor.done();
    }
  }

  /**
   * Returns a live view over fetchingItems. Items without a saveLocation are left out, which
   * covers calls made before localizeLocations and items it did not reach.
   */
  public Collection<File> getSavedFiles() {
    return Collections2.filter(Collections2.transform(fetchingItems, new Function<FetchItem, File>() {
                                @Override
                                public File apply(FetchItem input) {
                                  return input.saveLocation;
                                }
                              }
            ),
            Predicates.notNull()
    );
  }

  private void saveFiles(ProgressMonitor monitor) {
    monitor.begin(fetchingItems.size());
    try {
      for (FetchItem item : fetchingItems) {
        monitor.worked(1);

        if (monitor.isCanceled())
          return;

        // Items skipped because localizeLocations was canceled have no file name and are not
        // written.
        if (item.saveLocation == null)
          continue;

        log(WSCBundle.message("Message.Saving.to.file", item.saveLocation.getName()));
        // writeToFile logs a failure instead of throwing, so the remaining files are still saved.
        writeToFile(item.node, item.saveLocation);
      }
    } finally {
      monitor.done();
    }
  }

  /**
   * The reference is the attribute node that named this uri, or null for a top-level document. A
   * null node means the document is parsed here.
   */
  private void load(@NotNull URI uri, Element node, @NotNull FetchType fetchType, Node reference) {
    boolean needsParsing = node == null;

    // search if item location is already processed or being loaded
    FetchItem fetchItem = findByLocationAndType(uri, fetchType);
    if (fetchItem != null) {
      fetchItem.addReference(reference);
      return;
    }

    fetchItem = new FetchItem();

    if (needsParsing) {
      // we need to parse an element from the uri
      node = parse(uri);
      // If parsing fails, no item is kept and the referring attribute keeps its original value.
      if (node == null)
        return;
    }

    log(WSCBundle.message("Message.Load.Resource.From", uri));

    fetchItem.location = uri;
    fetchItem.node = node;
    fetchItem.addReference(reference);
    fetchItem.fetchType = fetchType;

    // The item is added before its references are followed. A document that imports back into an
    // ancestor then finds that ancestor here, so cycles end.
    fetchingItems.add(fetchItem);

    // Prepare the namespace information for this node
    fetchItem.namespace = makeURI(node.getAttribute(fetchType.namespaceAttr));

    // Schemas follow their import, include and redefine locations. WSDLs follow their inline
    // schemas and wsdl:import.
    switch (fetchType) {
      case SCHEMA_IMPORT:
      case SCHEMA_INCLUDE:
        loadSchemaRefs(uri, node);
        break;
      case WSDL:
        loadWsdlRefs(uri, node);
    }
  }

  /**
   * This is a linear scan, so loading n documents costs time quadratic in n. The same URI loaded
   * under two fetch types gives two separate items.
   */
  private FetchItem findByLocationAndType(URI uri, FetchType fetchType) {
    for (FetchItem item : fetchingItems) {
      if (uri.equals(item.location)
              && fetchType.equals(item.fetchType)) {
        return item;
      }
    }
    return null;
  }

  /**
   * When several items share a namespace, the first one loaded wins.
   */
  private FetchItem findByNamespaceAndType(URI namespace, EnumSet<FetchType> types) {
    for (FetchItem item : fetchingItems) {
      if (namespace.equals(item.namespace)
              && types.contains(item.fetchType)) {
        return item;
      }
    }
    return null;
  }

  /**
   * A schema root is always classed as SCHEMA_IMPORT, so a top-level schema is saved with the xsd
   * extension.
   */
  private FetchType guessFetchType(Element root) {
    QName rootQName = XML.qname(root);

    if (XML.SCHEMA_QNAME.equals(rootQName)) {
      return FetchType.SCHEMA_IMPORT;
    } else if (XML.DEFINITIONS_QNAME.equals(rootQName)) {
      return FetchType.WSDL;
    } else {
      // ignore
      logf("Unrecognized root element; Expected '%s' or '%s', but was '%s'",
              XML.DEFINITIONS_QNAME, XML.SCHEMA_QNAME, rootQName);
    }
    return null;
  }

  private void writeToFile(Node node, File localFile) {
    try {
      //noinspection ResultOfMethodCallIgnored
      localFile.getParentFile().mkdirs();

      try (OutputStream out = new BufferedOutputStream(new FileOutputStream(localFile))) {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // A default Transformer copies the element's subtree to the stream unchanged.
        Transformer transformer = transformerFactory.newTransformer();

        DOMSource source = new DOMSource(node);
        StreamResult result = new StreamResult(out);
        transformer.transform(source, result);
      }
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      logerrorf(e, "Cannot write to file '%s'", localFile.getAbsolutePath());
    }
  }

  /**
   * Builds the file name from the last path segment and drops everything from the last dot.
   * Remaining dots become underscores before the type's extension is added. For example,
   * /a/my.types.xsd becomes my.types, then my_types, then my_types.xsd.
   */
  private File getLocalFile(URI uri, Set<String> existingFileNames, FetchType fetchType) {
    String filename = uri.getPath();
    int idx = filename.lastIndexOf('/');
    if (idx >= 0)
      filename = filename.substring(idx + 1);

    idx = filename.lastIndexOf('?');
    if (idx >= 0)
      filename = filename.substring(0, idx);

    idx = filename.lastIndexOf('.');
    if (idx >= 0)
      filename = filename.substring(0, idx);

    // A path ending in a slash leaves nothing, so "_" is used as the base name.
    if (filename.length() == 0)
      filename = "_";

    filename = filename.replace('.', '_');

    String finalName = fetchType.addExt(filename);

    int suffix = 1;
    // Set.add returns false for a name already taken. Suffixes start at 2, giving my_types2.xsd,
    // then my_types3.xsd.
    while (!existingFileNames.add(finalName))
      finalName = fetchType.addExt(filename + (++suffix));

    return new File(outputDir, finalName);
  }

  /**
   * References in the inline schemas are resolved against the WSDL's own URI. The inline schemas
   * are also recorded so findSchemaByNamespace can fall back to them.
   */
  private void loadWsdlRefs(URI resolveContext, Element wsdl) {
    for (Element schema : XML.xpath(wsdl, "wsdl:types/xs:schema").as(Element.class)) {
      URI targetNamespace = makeURI(schema.getAttribute("targetNamespace"));
      loadSchemaRefs(resolveContext, schema);
      if (targetNamespace != null)
        embeddedSchemas.put(targetNamespace, schema);
    }
    loadFromLocationExpr("wsdl:import/@location", wsdl, resolveContext, FetchType.WSDL);
  }


  private void convertRpcToDocument(Element wsdl) {
    List<Runnable> todo = new ArrayList<>();
    Nodes soapBindings = XML.xpath(wsdl, "wsdl:binding/soap:binding[@style='rpc']");

    for (Element soapBinding : soapBindings.as(Element.class)) {
      soapBinding.setAttribute("comment", "Converted from rpc style as document style by Wsdl2Gosu");
      soapBinding.setAttribute("style", "document");

      Element binding = (Element) soapBinding.getParentNode();
      for (Element operation : XML.xpath(binding, "wsdl:operation").as(Element.class)) {
        // Operations whose input has no soap:body are left as they are.
        Element soapBody = (Element) XML.xpath(operation, "wsdl:input/soap:body").first();
        if (soapBody == null)
          continue;

        String soapNamespace = soapBody.getAttribute("namespace");
        if (soapNamespace == null)
          continue;

        // The prefix bound to the body namespace where soap:body sits is later used to qualify the
        // wrapper element name.
        String soapPrefix = soapBody.lookupPrefix(soapNamespace);

        URI soapBodyUri = makeURI(soapNamespace);
        if (soapBodyUri == null)
          continue;

        // The search covers this WSDL's inline schemas and those of directly imported WSDLs
        // already loaded.
        Element schema = findSchemaForNamespace(soapBodyUri, wsdl);
        if (schema == null) {
          // no schema. Create it

          Node types = XML.byTag(wsdl, "http://schemas.xmlsoap.org/wsdl/", "types").first();
          if (types == null) {
            types = wsdl.getOwnerDocument().createElementNS("http://schemas.xmlsoap.org/wsdl/", "types");
            wsdl.appendChild(types);
          }

          schema = wsdl.getOwnerDocument().createElementNS("http://www.w3.org/2001/XMLSchema", "schema");
          types.appendChild(schema);
          schema.setAttribute("targetNamespace", soapNamespace);
        }


        // The binding's type attribute names the portType, which may live in an imported WSDL.
        QName bindingType = XML.parseQName(binding.getAttributeNode("type"));
        if (bindingType == null) {
          log("Cannot find binding type");
          continue;
        }
        URI bindingTypeURI = makeURI(bindingType.getNamespaceURI());
        if (bindingTypeURI == null)
          continue;
        Element portTypeWsdl = findWsdlForNamespace(bindingTypeURI, wsdl);

        Node portType = XML.xpath(portTypeWsdl, "wsdl:portType[@name=$p0]", bindingType.getLocalPart()).first();
        if (portType == null) {
          log("Cannot find wsdl:portType " + bindingType.getLocalPart());
          continue;
        }

        // just check that we have this operation
        String opName = operation.getAttribute("name");
        Node portTypeOperation = XML.xpath(portType, "operation[@name=$p0]", opName).first();
        if (portTypeOperation == null) {
          log("Cannot find portType operation named " + opName);
          continue;
        }

        Element input = XML.byTag(portTypeOperation, "http://schemas.xmlsoap.org/wsdl/", "input").first();
        Element output = XML.byTag(portTypeOperation, "http://schemas.xmlsoap.org/wsdl/", "output").first();

        if (input != null)
          processParam(todo, portTypeWsdl, soapPrefix, schema, input, opName);

        if (output != null)
          processParam(todo, portTypeWsdl, soapPrefix, schema, output, opName + "Response");
      }
    }
    for (Runnable runnable : todo) {
      runnable.run();
    }
  }

  /**
   * Finds or creates an xs:element named elementName with a complexType and sequence, and appends
   * one local xs:element per wsdl:part, copying its name and type. For example, message parts
   * symbol of xs:string and date of xs:date yield a getQuote wrapper holding those two elements.
   * The message's parts are then replaced later by one part pointing at the wrapper.
   */
  private void processParam(List<Runnable> todo, Element portTypeWsdl, String soapPrefix, Element schema, Element inputOrOutput, String elementName) {
    Element element = (Element) XML.xpath(schema, "xs:element[@name=$p0]", elementName).first();
    Document document = schema.getOwnerDocument();

    if (element == null) {
      element = document.createElementNS("http://www.w3.org/2001/XMLSchema", "element");
      // A created element is marked with a comment attribute. An existing element with this name
      // is reused and extended.
      element.setAttribute("comment", "Created by Wsdl2Gosu");
      element.setAttribute("name", elementName);
      Element complexType = document.createElementNS("http://www.w3.org/2001/XMLSchema", "complexType");
      Element sequence = document.createElementNS("http://www.w3.org/2001/XMLSchema", "sequence");

      schema.appendChild(element);
      element.appendChild(complexType);
      complexType.appendChild(sequence);
    }

    QName messageQName = XML.parseQName(inputOrOutput.getAttributeNode("message"));
    if (messageQName == null) {
      logf("no message for '%s'.'%s' found", inputOrOutput, elementName);
      return;
    }

    URI messageURI = makeURI(messageQName.getNamespaceURI());
    if (messageURI == null)
      return;
    // The message may sit in a WSDL other than the one holding the portType.
    Element messageWsdl = findWsdlForNamespace(messageURI, portTypeWsdl);
    if (messageWsdl == null) return;

    Element message = (Element) XML.xpath(messageWsdl, "wsdl:message[@name=$p0]", messageQName.getLocalPart()).first();
    if (message == null) {
      log("Unable as find wsdl:message " + messageQName);
      return;
    }

    for (Element part : XML.byTag(message, "http://schemas.xmlsoap.org/wsdl/", "part")) {
      Element paramElement = document.createElementNS("http://www.w3.org/2001/XMLSchema", "element");
      paramElement.setAttribute("name", part.getAttribute("name"));
      paramElement.setAttribute("type", part.getAttribute("type"));

      // need to remove elementFormDefault
      if ("qualified".equals(schema.getAttribute("elementFormDefault")))
        schema.setAttribute("elementFormDefault", "unqualified");

      // If a reused element has no complexType with a sequence, the parts are not added to it.
      Node parent = XML.xpath(element, "xs:complexType/xs:sequence").first();
      if (parent != null)
        parent.appendChild(paramElement);
    }

    // Runs after every operation is processed, and removes all the parts at that point.
    todo.add(() -> {
      for (Node oldPart : XML.byTag(message, "http://schemas.xmlsoap.org/wsdl/", "part")) {
      // remove all wsdl:part
      message.removeChild(oldPart);
    }

    Element newPart = document.createElementNS("http://schemas.xmlsoap.org/wsdl/", "part");
    newPart.setAttribute("name", "input");
    // With no prefix in scope, the element name is written unprefixed.
    newPart.setAttribute("element", Strings.isBlank(soapPrefix) ? elementName : soapPrefix + ":" + elementName);
    // add newly created wsdl:part referring to the wrapper element
    message.appendChild(newPart);
  });
  }

  /**
   * Returns null both for null input and for bad syntax, which is logged. Callers treat null as a
   * reason to skip.
   */
  private URI makeURI(String uri) {
    if (uri == null)
      return null;
    try {
      return new URI(uri);
    } catch (URISyntaxException e) {
      logf("Cannot resolve URI '%s'. '%s'", uri, e.getMessage());
      return null;
    }
  }

  /**
   * Checks the WSDL's own targetNamespace first. Otherwise a wsdl:import declaring the namespace
   * is answered by the first loaded WSDL item with that namespace.
   */
  private Element findWsdlForNamespace(URI namespace, Element wsdl) {
    if (isNodeRefersTo(wsdl.getAttributeNode("targetNamespace"), namespace))
      return wsdl;

    for (Element imprt : XML.byTag(wsdl, "http://schemas.xmlsoap.org/wsdl/", "import")) {
      if (isNodeRefersTo(imprt.getAttributeNode("namespace"), namespace)) {
        FetchItem wsdlItem = findByNamespaceAndType(namespace, EnumSet.of(FetchType.WSDL));
        if (wsdlItem != null)
          return wsdlItem.node;
      }
    }
    log("Unable as find WSDL for " + namespace);
    return null;
  }

  private URI resolveURI(Node locationNode) {
    return resolveURI(locationNode, null);
  }

  /**
   * A relative location is resolved against the context when one is given. Otherwise the URI is
   * returned as written.
   */
  private URI resolveURI(Node locationNode, URI resolveContext) {
    if (locationNode == null)
      return null;

    String location = locationNode.getNodeValue();
    if (location == null)
      return null;

    try {
      URI uri = new URI(location);
      if (resolveContext != null)
        uri = resolveContext.resolve(uri);
      return uri;
    } catch (URISyntaxException e) {
      logf("Can't resolve URI location '%s' in '%s'. %s", location, locationNode.getBaseURI(), e.getMessage());
    }

    return null;
  }

  /**
   * The search reaches only one level down: the inline schemas of WSDLs imported directly by this
   * one.
   */
  private Element findSchemaForNamespace(URI namespace, Element wsdl) {
    Element targetSchema = findSchemaForNamespaceShallow(namespace, wsdl);
    if (targetSchema != null)
      return targetSchema;

    for (Element imprt : XML.byTag(wsdl, "http://schemas.xmlsoap.org/wsdl/", "import").as(Element.class)) {
      URI importedNamespace = resolveURI(imprt.getAttributeNode("namespace"));
      if (importedNamespace == null)
        continue;

      FetchItem itemForUri = findByNamespaceAndType(importedNamespace, EnumSet.of(FetchType.WSDL));
      if (itemForUri != null) {
        targetSchema = findSchemaForNamespaceShallow(namespace, itemForUri.node);
        if (targetSchema != null)
          return targetSchema;
      }
    }

    return null;
  }

  /**
   * Matches an inline schema by its targetNamespace. An inline schema that imports the namespace
   * redirects to the loaded or embedded schema for that namespace.
   */
  private Element findSchemaForNamespaceShallow(URI namespace, Element wsdl) {
    for (Element schema : XML.xpath(wsdl, "wsdl:types/xs:schema").as(Element.class)) {
      Node targetNamespace = schema.getAttributeNode("targetNamespace");
      if (isNodeRefersTo(targetNamespace, namespace))
        return schema;

      for (Element imp : XML.byTag(schema, "http://www.w3.org/2001/XMLSchema", "import").as(Element.class)) {
        Node importNamespace = imp.getAttributeNode("namespace");
        if (isNodeRefersTo(importNamespace, namespace))
          return findSchemaByNamespace(namespace);
      }
    }
    return null;
  }

  /**
   * A schema loaded from its own file is preferred over an inline one with the same namespace.
   */
  private Element findSchemaByNamespace(URI namespace) {
    FetchItem item = findByNamespaceAndType(namespace, EnumSet.of(FetchType.SCHEMA_IMPORT, FetchType.SCHEMA_INCLUDE));
    if (item == null)
      return embeddedSchemas.get(namespace);
    return item.node;
  }

  private boolean isNodeRefersTo(Node locationNode, URI uri) {
    return isNodeRefersTo(locationNode, uri, null);
  }

  /**
   * Compares parsed URIs, so an absent attribute or an unparsable value never matches.
   */
  private boolean isNodeRefersTo(Node locationNode, URI uri, URI resolveContext) {
    if (locationNode == null)
      return false;
    URI anotherUri = resolveURI(locationNode, resolveContext);
    return uri.equals(anotherUri);
  }

  /**
   * An include and a redefine share SCHEMA_INCLUDE. A file both imported and included becomes two
   * items saved with different extensions.
   */
  private void loadSchemaRefs(URI resolveContext, Element schema) {
    loadFromLocationExpr("xs:import/@schemaLocation", schema, resolveContext, FetchType.SCHEMA_IMPORT);
    loadFromLocationExpr("xs:include/@schemaLocation", schema, resolveContext, FetchType.SCHEMA_INCLUDE);
    loadFromLocationExpr("xs:redefine/@schemaLocation", schema, resolveContext, FetchType.SCHEMA_INCLUDE);
  }


  /**
   * Each matching attribute node is passed to load as the reference, so localizeLocations can
   * later overwrite it with the local file name.
   */
  private void loadFromLocationExpr(String xpath, Object ctx, URI resolveContext, FetchType type) {
    for (Node locationNode : XML.xpath(ctx, xpath)) {
      URI uri = resolveURI(locationNode, resolveContext);
      if (uri != null)
        load(uri, null, type, locationNode); // locationNode is a reference
    }
  }

  /**
   * Returns the root element. Parse and I/O errors are logged and give null, which callers skip.
   */
  private Element parse(URI uri) {
    try {
      Document document = builder.parse(uri.toString());

      Element root = document.getDocumentElement();
      if (root != null)
        return root;

      log("Invalid XML file " + uri);
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      logf("Cannot parse document %s. %s", uri, e.getMessage());
    }
    return null;
  }

  public void logf(String msg, Object... params) {
    // The message is a format string, so a literal percent sign in it must be doubled.
    statusLogger.note(String.format(msg, params));
  }

  public void log(String msg) {
    statusLogger.note(msg);
  }

  /**
   * Sends the message to the status logger and the stack trace to standard error.
   */
  public void logerror(Exception e) {
    statusLogger.note(e.getMessage());
    // todo handle exceptions
    e.printStackTrace();
  }

  public void logerrorf(Exception e, String msg, Object... params) {
    logf(msg, params);
    logerror(e);
  }

  public void setStatusLogger(StatusLogger statusLogger) {
    this.statusLogger = statusLogger;
  }

  /**
   * load fills in everything except saveLocation, which is set by localizeLocations.
   */
  static class FetchItem {
    Element node;
    FetchType fetchType;

    URI location;
    URI namespace;

    /**
     * Being a set, it keeps a repeated reference from the same attribute node only once.
     */
    Set<org.w3c.dom.Node> referringNodes = new HashSet<>();

    File saveLocation;

    void addReference(Node node) {
      if (node != null)
        referringNodes.add(node);
    }
  }

  /**
   * Evaluates one XPath with the xs, wsdl and soap prefix mapping against a parsed document and
   * prints the match count.
   */
  public static void main(String[] args) throws URISyntaxException, IOException, SAXException, XPathExpressionException {

    XPathFactory xPathfactory = XPathFactory.newInstance();
    XPath xpath = xPathfactory.newXPath();

    Map<String, String> nsMapping = new HashMap<>();
    nsMapping.put("xs", "http://www.w3.org/2001/XMLSchema");
    nsMapping.put("wsdl", "http://schemas.xmlsoap.org/wsdl/");
    nsMapping.put("soap", "http://schemas.xmlsoap.org/wsdl/soap/");
    xpath.setNamespaceContext(new MappedNamespaceContext(nsMapping));

    WsdlFetcher fetcher = new WsdlFetcher(new File(""));
    Document doc = fetcher.builder.parse("");
    NodeList result = (NodeList) xpath.compile("xs:complexType[@name='openAttrs1']").evaluate(doc.getDocumentElement(), XPathConstants.NODESET);

    System.out.println(result.getLength());
  }



  /**
   * The extension picks the saved file's suffix, and namespaceAttr names the root attribute read
   * as the namespace. All three constants use targetNamespace.
   */
  enum FetchType {
    SCHEMA_IMPORT("xsd", "targetNamespace"),
    SCHEMA_INCLUDE("xsdi", "targetNamespace"),
    WSDL("wsdl", "targetNamespace");

    String extension;
    String namespaceAttr;

    FetchType(String extension, String namespaceAttr) {
      this.extension = extension;
      this.namespaceAttr = namespaceAttr;
    }

    /**
     * For example, orders with SCHEMA_INCLUDE gives orders.xsdi.
     */
    public String addExt(String nameWithoutExt) {
      return nameWithoutExt + "." + extension;
    }
  }
}
