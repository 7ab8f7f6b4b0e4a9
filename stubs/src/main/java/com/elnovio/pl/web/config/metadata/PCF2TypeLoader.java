// Stand-in for the application platform's page-file type loader.
package com.elnovio.pl.web.config.metadata;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.AnonymousMethod;
import com.elnovio.pl.web.config.IPCFIndexableFeature;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.PCFVerificationContextImpl;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.pl.web.config.loader.PCFConfigFactory;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.ScriptPartId;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.BaseTypeInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.ITypeRef;
import gw.lang.tidb.FeatureInfoRecordsForTypesPredicate;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.ITypeInfoDatabaseIndexableType;
import gw.lang.tidb.TypeInfoIndex;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLGosuExpression;
import gw.xml.parser2.XMLGosuStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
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

  /** The types of the top-level elements of the page files that the page-file service holds. */
  public Set<? extends CharSequence> getAllTypeNames() {
    Set<String> names = new TreeSet<String>();
    for (File dir : PLConfigResourceKeys.PCF_DIR.getDir().resolve()) {
      addTypeNames(dir, names);
    }
    return names;
  }

  private static void addTypeNames(File dir, Set<String> names) {
    File[] files = dir.listFiles();
    for (File file : files == null ? new File[0] : files) {
      PCFNode pcf = PLDependencies.getPCFService().getPCFNodeMap().getNodeForFile(file);
      if (file.isDirectory()) {
        addTypeNames(file, names);
      } else if (pcf != null) {
        for (PLXMLNode node : pcf.getChildren()) {
          if (node.getAttributeValue("id") != null) {
            names.add(configOf(node).getGosuClassName());
          }
        }
      }
    }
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

  private static class PCFType implements IPCFType, ITypeRef, ITypeInfoDatabaseIndexableType {
    private final String _name;
    private final PCFElementConfig _config;
    private PCFParseResults _parseResults;

    PCFType(String name, PCFElementConfig config) {
      _name = name;
      _config = config;
    }

    public String getName() { return _name; }
    public ITypeInfo getTypeInfo() { return new BaseTypeInfo(this); }
    public PCFElementConfig getConfig() { return _config; }

    /** The attribute that the record's enclosing feature (the type itself for its declaration) names. */
    public IPCFIndexableFeature getNodeForFIR(Object featureInfoId) {
      for (Code code : getCodes()) {
        if (featureInfoId instanceof IFeatureInfoId && ((IFeatureInfoId) featureInfoId).getFeatureName().equalsIgnoreCase(code._featureName)) {
          return code;
        }
      }
      return null;
    }

    /**
     * The declaration of the type at the element's id, and a use of pcf.&lt;id&gt; at each
     * def="&lt;id&gt;(…)" in the element, at their places in the text of the element's code attributes.
     */
    public Set<? extends IFeatureInfoRecord> getFeatureInfoRecords(FeatureInfoRecordsForTypesPredicate predicate) {
      Set<IFeatureInfoRecord> records = new LinkedHashSet<IFeatureInfoRecord>();
      List<Code> codes = getCodes();
      StringBuilder lines = new StringBuilder();
      for (Code code : codes) {
        lines.append(code.getCodeValue(code.getPCFNode())).append('\n');
      }
      String text = lines.toString();
      IFeatureInfoId type = new TypeInfoIndex.FeatureId(IFeatureInfoId.FeatureType.TYPEREF, _name);
      for (Code code : codes) {
        String value = code.getCodeValue(code.getPCFNode());
        if (code._start == 0) {
          records.add(new TypeInfoIndex.Record(type, type, type, type, 0, value.length(), text, IFeatureInfoRecord.DefUse.DECL, -1));
        } else if (value.indexOf('(') >= 0) {
          String id = value.substring(0, value.indexOf('(')).trim();
          IFeatureInfoId used = new TypeInfoIndex.FeatureId(IFeatureInfoId.FeatureType.TYPEREF, PCF_FQN_PREFIX + "." + id);
          IFeatureInfoId enclosing = new TypeInfoIndex.FeatureId(IFeatureInfoId.FeatureType.METHOD, code._featureName);
          records.add(new TypeInfoIndex.Record(used, enclosing, used, type, code._start + value.indexOf(id), id.length(), text, IFeatureInfoRecord.DefUse.READ, -1));
        }
      }
      return records;
    }

    /** The element's id, then the def of each node in it, depth first. */
    private List<Code> getCodes() {
      List<Code> codes = new ArrayList<Code>();
      if (_config.getXMLNode() instanceof AbstractPCFXMLNode) {
        codes.add(new Code((AbstractPCFXMLNode) _config.getXMLNode(), "id", _name, 0));
        addDefs(_config.getXMLNode(), "", codes);
      }
      return codes;
    }

    private static void addDefs(PLXMLNode node, String path, List<Code> codes) {
      Code last = codes.get(codes.size() - 1);
      if (node instanceof AbstractPCFXMLNode && node.getAttributeValue("def") != null) {
        int start = last._start + last.getCodeValue(last.getPCFNode()).length() + 1;
        codes.add(new Code((AbstractPCFXMLNode) node, "def", "def@" + path, start));
      }
      for (int i = 0; i < node.getChildren().size(); i++) {
        addDefs(node.getChildren().get(i), path + "/" + i, codes);
      }
    }

    /**
     * The code of each attribute of the element's nodes, parsed with the symbols that its node sees:
     * each parse error is an error of the node.
     */
    public void verifySecondPass(PCFVerificationContextImpl context) {
      if (_config.getXMLNode() != null) {
        verifyCode(_config.getXMLNode(), context);
      }
    }

    private static void verifyCode(PLXMLNode node, PCFVerificationContextImpl context) {
      for (IPropertyInfo property : node.getTypeInfo().getProperties()) {
        Object value = property.getAccessor().getValue(node);
        if (value instanceof XMLGosuExpression && ((XMLGosuExpression) value).getExpression() != null) {
          XMLGosuExpression code = (XMLGosuExpression) value;
          IGosuParser parser = GosuParserFactory.createParser(code.getExpression(), code.getContextSymbols());
          ScriptPartId partId = new ScriptPartId(code.getClassContext(), null);
          try {
            if (code instanceof XMLGosuStatement) {
              parser.parseProgram(partId);
            } else {
              parser.parseExpOrProgram(partId);
            }
          } catch (ParseResultsException e) {
            for (IParseIssue issue : e.getParseExceptions()) {
              context.addError(new PCFParseException(property.getName() + "=\"" + code.getExpression() + "\": " + issue.getUIMessage(), node, property.getName()));
            }
          }
        }
      }
      for (PLXMLNode child : node.getChildren()) {
        verifyCode(child, context);
      }
    }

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

  /**
   * A code attribute of a node of a page-file element, named by the attribute and the node's path of
   * child indexes; its offsets are those in the element's code attributes written one per line.
   */
  private static class Code extends AnonymousMethod {
    private final String _featureName;
    private final int _start;

    Code(AbstractPCFXMLNode node, String attributeName, String featureName, int start) {
      super(node, attributeName);
      _featureName = featureName;
      _start = start;
    }

    public int translateOffset(int offsetInGeneratedCode) { return offsetInGeneratedCode - _start; }
  }
}
