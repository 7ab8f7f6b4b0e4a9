// Stand-in for the application platform's script parameter controller (not the real platform).
package com.elnovio.pl.system.rule;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.gosu.entity.ScriptParameterPack;
import com.elnovio.pl.system.resource.ResourceController;
import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

/**
 * The script parameters of the configuration, kept in config/scriptparameters.xml of its modules as
 * &lt;ScriptParameter name="" type="" value=""/&gt; elements; a higher module's entry overrides a lower
 * one's of the same name.
 */
public class ScriptParameterController {
  public static final String FILE = "config/scriptparameters.xml";
  private static final ScriptParameterController INSTANCE = new ScriptParameterController();

  public static ScriptParameterController instance() {
    return INSTANCE;
  }

  public boolean exists() {
    for (ConfigFileAccess.ModuleInfo module : ConfigFileAccess.INSTANCE.get().getAllModules()) {
      if (new File(module.getRoot(), FILE).exists()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The parameters whose name contains the given text and whose type is the given one; an empty or
   * null name or type does not filter.
   */
  public List<ScriptParameterPack> getScriptParameters(String name, String type) {
    Map<String, ScriptParameterPack> all = new LinkedHashMap<String, ScriptParameterPack>();
    for (ConfigFileAccess.ModuleInfo module : ConfigFileAccess.INSTANCE.get().getAllModules()) {
      all.putAll(read(new File(module.getRoot(), FILE)));
    }
    List<ScriptParameterPack> result = new ArrayList<ScriptParameterPack>();
    for (ScriptParameterPack pack : all.values()) {
      if ((name == null || pack.getName().contains(name)) && (type == null || type.length() == 0 || type.equals(pack.getType()))) {
        result.add(pack);
      }
    }
    return result;
  }

  /**
   * Stores the parameter in the module's file; gives back why it could not be, or null.
   */
  public String update(ScriptParameterPack pack, String module) throws ScmAdapterException {
    String reason = checkValue(pack);
    if (reason != null) {
      return reason;
    }
    File file = getFile(module);
    Map<String, ScriptParameterPack> packs = read(file);
    packs.put(pack.getName(), pack);
    write(file, packs);
    return null;
  }

  public void delete(ScriptParameterPack pack, String module) throws ScmAdapterException {
    File file = getFile(module);
    Map<String, ScriptParameterPack> packs = read(file);
    if (packs.remove(pack.getName()) != null) {
      write(file, packs);
    }
  }

  private static String checkValue(ScriptParameterPack pack) {
    String value = pack.getValue();
    try {
      if ("integer".equals(pack.getType())) {
        Integer.parseInt(value.trim());
      } else if ("decimal".equals(pack.getType())) {
        new BigDecimal(value.trim());
      } else if ("boolean".equals(pack.getType()) && !"true".equalsIgnoreCase(value.trim()) && !"false".equalsIgnoreCase(value.trim())) {
        return "\"" + value + "\" is not of type boolean";
      }
    } catch (NumberFormatException e) {
      return "\"" + value + "\" is not of type " + pack.getType();
    }
    return null;
  }

  private static File getFile(String module) {
    return new File(ConfigFileAccess.INSTANCE.get().getModuleRoot(module), FILE);
  }

  private static Map<String, ScriptParameterPack> read(File file) {
    Map<String, ScriptParameterPack> packs = new LinkedHashMap<String, ScriptParameterPack>();
    if (!file.exists()) {
      return packs;
    }
    try {
      NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("ScriptParameter");
      for (int i = 0; i < nodes.getLength(); i++) {
        Element e = (Element) nodes.item(i);
        packs.put(e.getAttribute("name"), new ScriptParameterPack(e.getAttribute("name"), e.getAttribute("type"), e.getAttribute("value")));
      }
    } catch (Exception e) {
      throw new RuntimeException("Cannot read " + file, e);
    }
    return packs;
  }

  /** Writes the file, opening it for edit in source control first, or adding it when it is new. */
  private static void write(File file, Map<String, ScriptParameterPack> packs) throws ScmAdapterException {
    IScmAdapter scm = ResourceController.getScmAdapter();
    boolean bNew = !file.exists();
    if (!bNew && scm != null) {
      scm.edit(file);
    }
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement("ScriptParameters");
      doc.appendChild(root);
      for (ScriptParameterPack pack : packs.values()) {
        Element e = doc.createElement("ScriptParameter");
        e.setAttribute("name", pack.getName());
        e.setAttribute("type", pack.getType());
        e.setAttribute("value", pack.getValue());
        root.appendChild(e);
      }
      file.getParentFile().mkdirs();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      t.transform(new DOMSource(doc), new StreamResult(file));
    } catch (Exception e) {
      throw new RuntimeException("Cannot write " + file, e);
    }
    if (bNew && scm != null) {
      scm.create(file);
    }
  }
}
