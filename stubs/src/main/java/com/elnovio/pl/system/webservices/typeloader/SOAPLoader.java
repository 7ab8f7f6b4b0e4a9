// Stand-in for the application platform's WSDL loader (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.config.PLConfigResourceKeys;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the WSDL of a web service collection: the copy of it, named after the collection, that
 * the web services folders hold (fetched from its location by Refresh). Each binding that a
 * service's port uses gives its operations, with the parameters and result of their messages.
 */
public class SOAPLoader {
  private final IEndPoint _endPoint;

  public SOAPLoader(IEndPoint endPoint) {
    _endPoint = endPoint;
  }

  public List<WSDLBinding> getAllBindings() {
    Map<String, WSDLBinding> bindings = new LinkedHashMap<String, WSDLBinding>();
    Element root = read();
    if (root == null) {
      return new ArrayList<WSDLBinding>();
    }
    for (Element service : children(root, "service")) {
      for (Element port : children(service, "port")) {
        String key = service.getAttribute("name") + "/" + local(port.getAttribute("binding"));
        WSDLBinding binding = bindings.get(key);
        if (binding == null) {
          binding = new WSDLBinding(new WSDLService(service.getAttribute("name"), documentation(service)));
          addOperations(root, named(root, "binding", local(port.getAttribute("binding"))), binding);
          bindings.put(key, binding);
        }
        binding.getService().getPorts().add(new QName(root.getAttribute("targetNamespace"), port.getAttribute("name")));
      }
    }
    return new ArrayList<WSDLBinding>(bindings.values());
  }

  /** The address of each port of the WSDL's services, by port name; there must be a WSDL. */
  Map<String, String> getPortAddresses() {
    Map<String, String> addresses = new LinkedHashMap<String, String>();
    Element root = read();
    if (root == null) {
      throw new IllegalStateException("No " + _endPoint.getWsdlFileName() + " in the web services folders: Refresh fetches it from the WSDL location");
    }
    for (Element service : children(root, "service")) {
      for (Element port : children(service, "port")) {
        List<Element> address = children(port, "address");
        addresses.put(port.getAttribute("name"), address.isEmpty() ? null : address.get(0).getAttribute("location"));
      }
    }
    return addresses;
  }

  private Element read() {
    File file = PLConfigResourceKeys.SOAP_REGISTRY_DIR.getDir().getFile(_endPoint.getWsdlFileName());
    if (file == null || !file.isFile()) {
      return null;
    }
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder().parse(file).getDocumentElement();
    } catch (Exception e) {
      throw new RuntimeException("Cannot read the WSDL " + file, e);
    }
  }

  private static void addOperations(Element root, Element binding, WSDLBinding to) {
    Element portType = binding == null ? null : named(root, "portType", local(binding.getAttribute("type")));
    for (Element op : binding == null ? new ArrayList<Element>() : children(binding, "operation")) {
      Element abstractOp = portType == null ? null : named(portType, "operation", op.getAttribute("name"));
      List<Element> output = abstractOp == null ? new ArrayList<Element>() : parts(root, abstractOp, "output");
      WSDLBinding.WSDLOperation operation = new WSDLBinding.WSDLOperation(op.getAttribute("name"),
          output.isEmpty() ? null : type(output.get(0)), abstractOp == null ? null : documentation(abstractOp));
      if (abstractOp != null) {
        for (Element part : parts(root, abstractOp, "input")) {
          operation.getParameters().add(new WSDLBinding.WSDLOperationParameter(part.getAttribute("name"), type(part)));
        }
        for (Element fault : children(abstractOp, "fault")) {
          operation.getFaults().add(new WSDLBinding.WSDLOperationFault(fault.getAttribute("name"), documentation(fault)));
        }
      }
      to.getOperations().add(operation);
    }
  }

  /** The parts of the message of the operation's input or output. */
  private static List<Element> parts(Element root, Element operation, String direction) {
    List<Element> io = children(operation, direction);
    Element message = io.isEmpty() ? null : named(root, "message", local(io.get(0).getAttribute("message")));
    return message == null ? new ArrayList<Element>() : children(message, "part");
  }

  private static String type(Element part) {
    return local(part.hasAttribute("type") ? part.getAttribute("type") : part.getAttribute("element"));
  }

  private static String documentation(Element e) {
    List<Element> docs = children(e, "documentation");
    return docs.isEmpty() ? null : docs.get(0).getTextContent().trim();
  }

  private static Element named(Element parent, String localName, String name) {
    for (Element e : children(parent, localName)) {
      if (e.getAttribute("name").equals(name)) {
        return e;
      }
    }
    return null;
  }

  private static List<Element> children(Element parent, String localName) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && localName.equals(n.getLocalName())) {
        list.add((Element) n);
      }
    }
    return list;
  }

  private static String local(String qname) {
    return qname.substring(qname.indexOf(':') + 1);
  }
}
