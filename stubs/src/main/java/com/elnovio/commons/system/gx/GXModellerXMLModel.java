// Stand-in for the application platform's GX model file (not the real platform).
package com.elnovio.commons.system.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.model.GXXMLToRTFConverter;
import com.elnovio.studio.gx.model.XmlSchemaTypeMappings;
import com.google.gdata.util.common.base.Pair;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.XMLWriter;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A GX model file: &lt;gx-model type="root type"&gt;&lt;includes&gt;&lt;include path="a.b"
 * propertyInclusionType="NORMAL" type="..." model="..."/&gt;...&lt;/includes&gt;&lt;/gx-model&gt;.
 */
public class GXModellerXMLModel {
  private final String _name;
  private final String _rootTypeName;
  private final List<GXModellerMappedProperty> _mappedProperties = new ArrayList<GXModellerMappedProperty>();
  private final Map<String, Map<String, String>> _otherAttributes = new HashMap<String, Map<String, String>>();

  public GXModellerXMLModel(String name, URL url) throws IOException {
    _name = name;
    try (InputStream in = url.openStream()) {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      _rootTypeName = root.getAttribute("type");
      _otherAttributes.put(null, otherAttributes(root, "type", "xmlns"));
      NodeList includes = root.getElementsByTagName("include");
      for (int i = 0; i < includes.getLength(); i++) {
        Element include = (Element) includes.item(i);
        String model = include.getAttribute("model");
        _mappedProperties.add(new GXModellerMappedProperty(include.getAttribute("path"), TypeSystem.getByFullNameIfValid(include.getAttribute("type")),
            model.length() == 0 ? null : model, GXPropertyInclusionType.forId(include.getAttribute("propertyInclusionType"))));
        _otherAttributes.put(include.getAttribute("path"), otherAttributes(include, "path", "propertyInclusionType", "type", "model"));
      }
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException(e);
    }
  }

  private static Map<String, String> otherAttributes(Element element, String... read) {
    Map<String, String> other = new LinkedHashMap<String, String>();
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      if (!Arrays.asList(read).contains(attributes.item(i).getNodeName())) {
        other.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
      }
    }
    return other;
  }

  /**
   * The attributes of the include of the path (of the root element for null) that the model does
   * not take in, such as the xmlns:xs and xmlType that the plug-in writes, as they were read.
   */
  public Map<String, String> getOtherAttributes(String path) {
    return _otherAttributes.getOrDefault(path, new LinkedHashMap<String, String>());
  }

  public static Pair<IType, Integer> getBaseType(IType type) {
    return new Pair<IType, Integer>(type, 0);
  }

  public String getName() {
    return _name;
  }

  public IType getRootType() {
    return TypeSystem.getByFullNameIfValid(_rootTypeName);
  }

  public List<GXModellerMappedProperty> getMappedProperties() {
    return _mappedProperties;
  }

  /**
   * The schema of the XML that the model makes of its root type: an element of the root type's
   * name holding an optional element per included path, nested at the path's dots.
   */
  public String getXSDRTF() {
    return GXXMLToRTFConverter.xmlToRTF(xml(false));
  }

  /** An XML document that the schema takes, each included value standing as the name of its type. */
  public String getSampleXMLRTF() {
    return GXXMLToRTFConverter.xmlToRTF(xml(true));
  }

  @SuppressWarnings("unchecked")
  private String xml(boolean sample) {
    Map<String, Object> paths = new LinkedHashMap<String, Object>();
    for (GXModellerMappedProperty property : _mappedProperties) {
      Map<String, Object> level = paths;
      String[] names = property.getFullDotPath().split("\\.");
      for (int i = 0; i < names.length - 1; i++) {
        level = (Map<String, Object>) level.computeIfAbsent(names[i], k -> new LinkedHashMap<String, Object>());
      }
      level.put(names[names.length - 1], property);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XMLWriter writer = new XMLWriter(out);
    String root = _rootTypeName.substring(_rootTypeName.lastIndexOf('.') + 1);
    if (sample) {
      writer.startElement(root);
      writer.addAttribute("xmlns", _name.toLowerCase());
    } else {
      writer.startElement("xs:schema");
      writer.addAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema");
      writer.addAttribute("targetNamespace", _name.toLowerCase());
      writer.addAttribute("elementFormDefault", "qualified");
      writer.startElement("xs:element");
      writer.addAttribute("name", root);
      writer.addAttribute("type", root);
      writer.endElement();
      writer.startElement("xs:complexType");
      writer.addAttribute("name", root);
      writer.startElement("xs:sequence");
    }
    write(writer, paths, sample);
    writer.finish();
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  @SuppressWarnings("unchecked")
  private void write(XMLWriter writer, Map<String, Object> level, boolean sample) {
    for (Map.Entry<String, Object> entry : level.entrySet()) {
      if (sample) {
        writer.startElement(entry.getKey());
        if (entry.getValue() instanceof Map) {
          write(writer, (Map<String, Object>) entry.getValue(), true);
        } else {
          writer.addText(String.valueOf(typeName((GXModellerMappedProperty) entry.getValue())));
        }
      } else {
        writer.startElement("xs:element");
        writer.addAttribute("name", entry.getKey());
        writer.addAttribute("minOccurs", "0");
        if (entry.getValue() instanceof Map) {
          writer.startElement("xs:complexType");
          writer.startElement("xs:sequence");
          write(writer, (Map<String, Object>) entry.getValue(), false);
          writer.endElement();
          writer.endElement();
        } else {
          writer.addAttribute("type", xmlType((GXModellerMappedProperty) entry.getValue()));
        }
      }
      writer.endElement();
    }
  }

  /** The type that the include names (xmlType), else the built-in XSD type of its type. */
  private String xmlType(GXModellerMappedProperty property) {
    String xmlType = getOtherAttributes(property.getFullDotPath()).get("xmlType");
    String builtIn = XmlSchemaTypeMappings.get(typeName(property));
    return xmlType != null ? xmlType : builtIn != null ? "xs:" + builtIn : "xs:anyType";
  }

  private static String typeName(GXModellerMappedProperty property) {
    return property.getType() == null ? null : property.getType().getName();
  }
}
