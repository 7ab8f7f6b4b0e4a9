// Stand-in for the application platform's GX model file (not the real platform).
package com.elnovio.commons.system.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.google.gdata.util.common.base.Pair;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A GX model file: &lt;gx-model type="root type"&gt;&lt;includes&gt;&lt;include path="a.b"
 * propertyInclusionType="NORMAL" type="..." model="..."/&gt;...&lt;/includes&gt;&lt;/gx-model&gt;.
 */
public class GXModellerXMLModel {
  private final String _name;
  private final String _rootTypeName;
  private final List<GXModellerMappedProperty> _mappedProperties = new ArrayList<GXModellerMappedProperty>();

  public GXModellerXMLModel(String name, URL url) throws IOException {
    _name = name;
    try (InputStream in = url.openStream()) {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      _rootTypeName = root.getAttribute("type");
      NodeList includes = root.getElementsByTagName("include");
      for (int i = 0; i < includes.getLength(); i++) {
        Element include = (Element) includes.item(i);
        String model = include.getAttribute("model");
        _mappedProperties.add(new GXModellerMappedProperty(include.getAttribute("path"), TypeSystem.getByFullNameIfValid(include.getAttribute("type")),
            model.length() == 0 ? null : model, GXPropertyInclusionType.forId(include.getAttribute("propertyInclusionType"))));
      }
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException(e);
    }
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

  public String getXSDRTF() {
    return "";
  }

  public String getSampleXMLRTF() {
    return "";
  }
}
