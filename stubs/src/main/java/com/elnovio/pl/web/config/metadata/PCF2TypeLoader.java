// Stand-in for the application platform's page-file type loader.
package com.elnovio.pl.web.config.metadata;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.IPCFIndexableFeature;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.PCFVerificationContextImpl;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.pl.web.config.loader.PCFConfigFactory;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.ITypeRef;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * The types pcf.&lt;id&gt; (pcf.&lt;id&gt;_&lt;mode&gt; for a modal element) of the top-level elements of the
 * configuration's page files, as the page-file service holds them; the type of the page file being
 * edited comes from the editor's local loader.
 */
public class PCF2TypeLoader implements ITypeLoader, IStudioLoadableTypeLoader {
  public static final String PCF_FQN_PREFIX = "pcf";

  private static boolean _runningInStudio;

  private LocalResourceLoader _localResourceLoader;
  private String _localTypeName;

  public static void setRunningInStudio(boolean runningInStudio) { _runningInStudio = runningInStudio; }
  public static boolean isRunningInStudio() { return _runningInStudio; }

  public IType getType(String fullyQualifiedName) {
    if (fullyQualifiedName == null || !fullyQualifiedName.startsWith(PCF_FQN_PREFIX + ".")) {
      return null;
    }
    PCFElementConfig config = null;
    if (_localResourceLoader != null && fullyQualifiedName.equals(_localTypeName)) {
      config = _localResourceLoader.getConfigForType(fullyQualifiedName);
    }
    if (config == null) {
      config = findConfig(fullyQualifiedName.substring(PCF_FQN_PREFIX.length() + 1));
    }
    return config == null ? null : new PCFType(fullyQualifiedName, config);
  }

  /** The configuration of the elements with the id; for "id_mode", of the element with that mode. */
  private static PCFElementConfig findConfig(String relativeName) {
    List<PLXMLNode> nodes = PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(relativeName);
    if (nodes.isEmpty()) {
      int i = relativeName.lastIndexOf('_');
      if (i > 0) {
        String mode = relativeName.substring(i + 1);
        for (PLXMLNode node : PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(relativeName.substring(0, i))) {
          if (mode.equals(node.getAttributeValue("mode"))) {
            return configOf(node);
          }
        }
      }
      return null;
    }
    if (nodes.size() == 1) {
      return configOf(nodes.get(0));
    }
    // one element per mode
    SectionWidgetConfig modes = new SectionWidgetConfig();
    modes.setXMLNode(nodes.get(0));
    for (PLXMLNode node : nodes.subList(1, nodes.size())) {
      modes.addModeConfig(configOf(node));
    }
    return modes;
  }

  private static PCFElementConfig configOf(PLXMLNode node) {
    return node instanceof AbstractPCFXMLNode ? ((AbstractPCFXMLNode) node).getConfig(false) : new PCFConfigFactory().createConfig(node);
  }

  public void setLocalResourceLoader(LocalResourceLoader loader, String typeName) {
    _localResourceLoader = loader;
    _localTypeName = typeName;
  }

  private static class PCFType implements IPCFType, ITypeRef {
    private final String _name;
    private final PCFElementConfig _config;
    private PCFParseResults _parseResults;

    PCFType(String name, PCFElementConfig config) {
      _name = name;
      _config = config;
    }

    public String getName() { return _name; }
    public ITypeInfo getTypeInfo() { return null; }
    public PCFElementConfig getConfig() { return _config; }
    public IPCFIndexableFeature getNodeForFIR(Object featureInfoId) { return null; }
    public void verifySecondPass(PCFVerificationContextImpl context) { }
    /**
     * What the element's ids break: an id given twice in the element, or an id (and mode) that
     * another page file gives its top-level element too.
     */
    public PCFParseResults getParseResultsException() {
      if (_parseResults == null) {
        _parseResults = new PCFParseResults();
        PLXMLNode node = _config.getXMLNode();
        if (node != null) {
          checkIds(node, new HashSet<String>(), _parseResults);
          Set<File> files = new TreeSet<File>();
          for (PLXMLNode other : PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(_config.getId())) {
            if (Objects.equals(other.getAttributeValue("mode"), _config.getModeString())) {
              files.add(other.getLocation().getFile());
            }
          }
          if (files.size() > 1) {
            _parseResults.getParseExceptions().add(new PCFParseException("Duplicate id " + _config.getId() + ": defined in " + files, node, "id"));
          }
        }
      }
      return _parseResults;
    }

    private static void checkIds(PLXMLNode node, Set<String> ids, PCFParseResults results) {
      String id = node.getAttributeValue("id");
      if (id != null && !id.isEmpty() && !ids.add(id)) {
        results.getParseExceptions().add(new PCFParseException("Duplicate id " + id, node, "id"));
      }
      for (PLXMLNode child : node.getChildren()) {
        checkIds(child, ids, results);
      }
    }
  }
}
