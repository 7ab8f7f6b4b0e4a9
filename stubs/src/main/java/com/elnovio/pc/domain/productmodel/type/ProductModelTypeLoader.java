// Stand-in for the application platform's product model type loader (not the real platform).
package com.elnovio.pc.domain.productmodel.type;

import com.elnovio.pc.domain.productmodel.ProductModelNodeLoaderImpl;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.ITypeLoader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The types productmodel.&lt;codeIdentifier&gt; of the elements that have a codeIdentifier in the
 * product-model files (the .xml files under config/resources/productmodel/products, policylinepatterns
 * and questionsets but the lookup, relationship and modifier min/max files), read from disk when asked.
 * A type's properties are the elements with a codeIdentifier directly in its element, each of its type.
 */
public class ProductModelTypeLoader implements IStudioLoadableTypeLoader, ITypeLoader {
  public Set<String> getAllTypeNames() {
    return types().keySet();
  }

  public IType getType(String fullyQualifiedName) {
    return types().get(fullyQualifiedName);
  }

  private Map<String, ProductModelType> types() {
    Map<String, ProductModelType> types = new TreeMap<String, ProductModelType>();
    for (String folder : new String[]{"products", "policylinepatterns", "questionsets"}) {
      addTypes(new File(ProductModelNodeLoaderImpl.getProductModelConfigDir(), folder), types);
    }
    return types;
  }

  private void addTypes(File dir, Map<String, ProductModelType> types) {
    File[] files = dir.listFiles();
    for (File file : files == null ? new File[0] : files) {
      String name = file.getName();
      if (file.isDirectory()) {
        addTypes(file, types);
      } else if (isProductModelFile(name)) {
        try {
          NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("*");
          for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            if (element.hasAttribute("codeIdentifier")) {
              types.put("productmodel." + element.getAttribute("codeIdentifier"), new ProductModelType(file, element));
            }
          }
        } catch (Exception e) {
          // an unreadable file has no types
        }
      }
    }
  }

  /** An .xml file but a lookup, relationship or modifier min/max file. */
  public static boolean isProductModelFile(String name) {
    return name.endsWith(".xml") && !name.endsWith("-lookups.xml") && !name.endsWith("-relationships.xml") && !name.endsWith("-WorkersCompLine-modifierminmax.xml");
  }

  /** The type of an element of a product-model file. */
  public class ProductModelType implements IProductModelType, ITypeInfo {
    private final File _file;
    private final Element _element;

    ProductModelType(File file, Element element) {
      _file = file;
      _element = element;
    }

    /** The file whose element declares the type. */
    public File getFile() { return _file; }

    public String getName() { return "productmodel." + _element.getAttribute("codeIdentifier"); }
    public String getDisplayName() { return getRelativeName(); }
    public ITypeInfo getTypeInfo() { return this; }
    public IType getOwnersType() { return this; }

    public List<? extends IPropertyInfo> getProperties() {
      List<IPropertyInfo> properties = new ArrayList<IPropertyInfo>();
      for (Node child = _element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof Element && ((Element) child).hasAttribute("codeIdentifier")) {
          String code = ((Element) child).getAttribute("codeIdentifier");
          properties.add(new ProductModelPropertyInfo() {
            public String getName() { return code; }
            public IType getOwnersType() { return ProductModelType.this; }
            public IType getFeatureType() { return ProductModelTypeLoader.this.getType("productmodel." + code); }
            public IPropertyAccessor getAccessor() { return null; }
          });
        }
      }
      return properties;
    }

    public IPropertyInfo getProperty(CharSequence propName) {
      for (IPropertyInfo p : getProperties()) if (p.getName().equals(propName.toString())) return p;
      return null;
    }

    public boolean equals(Object o) { return o instanceof ProductModelType && ((ProductModelType) o).getName().equals(getName()); }
    public int hashCode() { return getName().hashCode(); }
  }
}
