// Stand-in for the application platform's web service collection (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.config.PLConfigResourceKeys;
import gw.api.scm.IScmAdapter;
import gw.util.fingerprint.FP64;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A web service collection file of the web services folder:
 * <pre>
 * &lt;webservice-collection name="..." wsdl-location="..."&gt;
 *   &lt;settings env="..." server="..." callTimeout="..." user="..." password="..."&gt;
 *     &lt;service name="..." url="..." override-enabled="..." override-url="..."/&gt;
 *   &lt;/settings&gt;
 * &lt;/webservice-collection&gt;
 * </pre>
 */
public class EndPoint implements IEndPoint {
  private String _name;
  private String _wsdlLocation;
  /** The extension of the file it was read from: ".xml" or ".wsc". */
  String _ext = ".xml";
  private final List<EndPointSettings> _settings = new ArrayList<EndPointSettings>();
  /** The document it was read from, and the element each settings and service was read from. */
  private Document _doc;
  private final Map<Object, Element> _elements = new IdentityHashMap<Object, Element>();

  public EndPoint(String name) {
    _name = name;
  }

  public static FP64 calculateFingerprintForWSDLLocation(String wsdlLocation) {
    return wsdlLocation == null ? null : new FP64(new String(readWSDL(wsdlLocation), StandardCharsets.UTF_8));
  }

  private static byte[] readWSDL(String wsdlLocation) {
    try {
      File file = new File(wsdlLocation);
      if (file.isFile()) {
        return Files.readAllBytes(file.toPath());
      }
      try (InputStream in = new URL(wsdlLocation).openStream()) {
        return in.readAllBytes();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getDisplayName() {
    return _name;
  }

  public IEndPoint getParent() {
    return null;
  }

  public String getWsdlLocation() {
    return _wsdlLocation;
  }

  public void setWsdlLocation(String wsdlLocation) {
    _wsdlLocation = wsdlLocation;
  }

  public String getFileName() {
    return _name + _ext;
  }

  public String getWsdlFileName() {
    return _name + ".wsdl";
  }

  public FP64 getFingerprint() {
    return calculateFingerprintForWSDLLocation(_wsdlLocation);
  }

  public File getFile(String module) {
    return new File(PLConfigResourceKeys.SOAP_REGISTRY_DIR.getDir().getDirForModule(module), getFileName());
  }

  public File getWSDLFile(String module) {
    return new File(PLConfigResourceKeys.SOAP_REGISTRY_DIR.getDir().getDirForModule(module), getWsdlFileName());
  }

  public EndPointSettings getDefaultSettings() {
    return getSettings(null, null);
  }

  public EndPointSettings getSettings(String env, String server) {
    for (EndPointSettings settings : _settings) {
      if (eq(env, settings.getEnv()) && eq(server, settings.getServer())) {
        return settings;
      }
    }
    return null;
  }

  private static boolean eq(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public List<EndPointSettings> getSettingsList() {
    return _settings;
  }

  public void addSetting(EndPointSettings settings) {
    settings._endPoint = this;
    _settings.add(settings);
  }

  public void removeSetting(EndPointSettings settings) {
    _settings.remove(settings);
  }

  public IEndPoint duplicate(String name) {
    EndPoint copy = new EndPoint(name);
    copy._wsdlLocation = _wsdlLocation;
    for (EndPointSettings settings : _settings) {
      copy.addSetting(settings.duplicate(settings.getEnv(), settings.getServer()));
    }
    return copy;
  }

  public boolean canEdit(String module, IScmAdapter scm) {
    File file = getFile(module);
    return !file.exists() || file.canWrite();
  }

  public void edit(String module, IScmAdapter scm) {
  }

  public void add(String module, IScmAdapter scm) {
    save(module, scm);
  }

  public void delete(String module, IScmAdapter scm) {
    getFile(module).delete();
  }

  public void fetchAndSaveWSDLGraph(String module, IScmAdapter scm) {
    try {
      File file = getWSDLFile(module);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), readWSDL(_wsdlLocation));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void save(String module, IScmAdapter scm) {
    File file = getFile(module);
    file.getParentFile().mkdirs();
    try {
      Files.write(file.toPath(), toXML());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The file's XML: a collection read from a file keeps its document, with what this class does
   * not edit (such as the resources block) and its layout; the edited attributes are set on it.
   */
  public byte[] toXML() {
    try {
      Document doc = _doc;
      boolean fresh = doc == null;
      if (fresh) {
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("webservice-collection");
        doc.appendChild(root);
        if (".wsc".equals(_ext)) {
          root.setAttribute("xmlns", "http://elnovio.com/config/webservicecollection");
        }
      }
      Element root = doc.getDocumentElement();
      set(root, "name", _name);
      set(root, "wsdl-location", _wsdlLocation);
      List<Element> kept = new ArrayList<Element>();
      for (EndPointSettings settings : _settings) {
        Element s = element(doc, root, "settings", settings);
        kept.add(s);
        set(s, "env", settings.getEnv());
        set(s, "server", settings.getServer());
        set(s, "callTimeout", settings.getCallTimeout() == null ? null : settings.getCallTimeout().toString());
        SimpleEndPointAuthentication auth = settings.getAuthentication() instanceof SimpleEndPointAuthentication
                                            ? (SimpleEndPointAuthentication) settings.getAuthentication() : null;
        set(s, "user", auth == null ? null : auth.getUserName());
        set(s, "password", auth == null ? null : auth.getPassword());
        List<Element> keptServices = new ArrayList<Element>();
        for (EndPointService service : settings.getServices()) {
          Element e = element(doc, s, "service", service);
          keptServices.add(e);
          set(e, "name", service.getName());
          set(e, "url", service.getActualURL());
          set(e, "override-enabled", String.valueOf(service.isOverrideEnabled()));
          set(e, "override-url", service.getOverrideURL());
        }
        removeOthers(s, "service", keptServices);
      }
      removeOthers(root, "settings", kept);
      doc.setXmlStandalone(true);
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      if (fresh) {
        t.setOutputProperty(OutputKeys.INDENT, "yes");
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
      t.transform(new DOMSource(doc), new StreamResult(out));
      out.write('\n');
      return out.toByteArray();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** The element that the object was read from, or a new one added to the parent. */
  private Element element(Document doc, Element parent, String name, Object of) {
    Element e = _elements.get(of);
    if (e == null) {
      e = doc.createElement(name);
      // In a document read from a file the new element goes on a line of its own, indented as the
      // parent's first child is.
      org.w3c.dom.Node first = parent.getFirstChild();
      org.w3c.dom.Node last = parent.getLastChild();
      if (last != null && first != last && isBlank(first) && isBlank(last)) {
        parent.insertBefore(doc.createTextNode(first.getTextContent()), last);
        parent.insertBefore(e, last);
      } else {
        parent.appendChild(e);
      }
      _elements.put(of, e);
    }
    return e;
  }

  private static boolean isBlank(org.w3c.dom.Node n) {
    return n.getNodeType() == org.w3c.dom.Node.TEXT_NODE && n.getTextContent().trim().isEmpty();
  }

  private static void removeOthers(Element parent, String name, List<Element> kept) {
    for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; ) {
      org.w3c.dom.Node next = n.getNextSibling();
      if (n instanceof Element && name.equals(n.getNodeName()) && !kept.contains(n)) {
        parent.removeChild(n);
      }
      n = next;
    }
  }

  private static void set(Element e, String name, String value) {
    if (value != null) {
      e.setAttribute(name, value);
    } else {
      e.removeAttribute(name);
    }
  }

  private static String get(Element e, String name) {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  static EndPoint read(InputSource source) {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
      Element root = doc.getDocumentElement();
      EndPoint endPoint = new EndPoint(get(root, "name"));
      endPoint._doc = doc;
      endPoint._wsdlLocation = get(root, "wsdl-location");
      NodeList settingsList = root.getElementsByTagName("settings");
      for (int i = 0; i < settingsList.getLength(); i++) {
        Element s = (Element) settingsList.item(i);
        EndPointSettings settings = new EndPointSettings();
        settings.setEnv(get(s, "env"));
        settings.setServer(get(s, "server"));
        settings.setCallTimeout(get(s, "callTimeout"));
        if (s.hasAttribute("user")) {
          SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) settings.createAuthentication();
          auth.setUserName(get(s, "user"));
          auth.setPassword(get(s, "password"));
        }
        NodeList services = s.getElementsByTagName("service");
        for (int j = 0; j < services.getLength(); j++) {
          Element e = (Element) services.item(j);
          EndPointService service = new EndPointService(get(e, "name"));
          service.setActualURL(get(e, "url"));
          service.setOverrideEnabled(Boolean.parseBoolean(get(e, "override-enabled")));
          service.setOverrideURL(get(e, "override-url"));
          settings.getServices().add(service);
          endPoint._elements.put(service, e);
        }
        endPoint.addSetting(settings);
        endPoint._elements.put(settings, s);
      }
      return endPoint;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
