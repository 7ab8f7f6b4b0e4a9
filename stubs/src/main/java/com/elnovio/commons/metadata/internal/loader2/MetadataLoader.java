// Stand-in for the application platform's metadata loader (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.internal.validator.IMetadataValidator;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.MultiFileBlock;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import gw.fs.IFile;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the typelists of the metadata folders: each .tti file, with the .tix files of the same
 * name and then the customer's .ttx files of the extensions folders merged into it, and the
 * customer's new typelists, the .tti files of the extensions folders; checks the entity files.
 */
public class MetadataLoader {
  public static IMetadataValidator.ValidationLevel VALIDATION_LEVEL = IMetadataValidator.ValidationLevel.DEFAULT;
  private static MetadataLoader _instance;

  private final Map<String, TypelistNode> _typelists = new HashMap<String, TypelistNode>();
  private Multimap<String, MetadataValidationIssue> _errors;

  public static synchronized MetadataLoader getInstance() {
    if (_instance == null) {
      _instance = new MetadataLoader();
    }
    return _instance;
  }

  public static synchronized void clearAndRefreshTypeSystem() {
    _instance = null;
  }

  private List<File> getFiles(String name, String ext) {
    return getFiles(CommonsConfigResourceKeys.METADATA_DIR.getDirs(), name, ext);
  }

  /** The customer's files of the extensions folders. */
  private List<File> getExtensionFiles(String name, String ext) {
    return getFiles(new MultiDirectory(CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir().resolve()), name, ext);
  }

  private List<File> getFiles(MultiDirectory dirs, final String name, final String ext) {
    final List<File> result = new ArrayList<File>();
    dirs.eachFile(new MultiFileBlock() {
      public void run(List<File> files) {
        for (File file : files) {
          if (file.getName().endsWith(ext) && (name == null || TypelistNameUtil.INSTANCE.getName(file).equalsIgnoreCase(name))) {
            result.add(file);
          }
        }
      }
    });
    return result;
  }

  public Set<String> getTypelistNames() {
    Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    List<File> files = getFiles(null, ".tti");
    files.addAll(getExtensionFiles(null, ".tti"));
    for (File file : files) {
      names.add(TypelistNameUtil.INSTANCE.getName(file));
    }
    return names;
  }

  public IFile[] getTypelistSourceFiles(String name) {
    List<File> files = getFiles(name, ".tti");
    files.addAll(getExtensionFiles(name, ".tti"));
    files.addAll(getFiles(name, ".tix"));
    files.addAll(new MultiDirectory(CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir().resolve()).getFiles(name + ".ttx"));
    IFile[] result = new IFile[files.size()];
    for (int i = 0; i < result.length; i++) {
      final File file = files.get(i);
      result[i] = new IFile() {
        public File toJavaFile() {
          return file;
        }
      };
    }
    return result;
  }

  public synchronized TypelistNode getTypelist(String name) {
    String key = name.toLowerCase();
    if (!_typelists.containsKey(key)) {
      _typelists.put(key, read(name, true));
    }
    return _typelists.get(key);
  }

  /** The typelist as the base defines it, without the customer's .ttx files. */
  public TypelistNode getBaseTypelistNode(CharSequence name) {
    return read(name.toString(), false);
  }

  private TypelistNode read(String name, boolean withCustomerExtensions) {
    List<File> base = getFiles(name, ".tti");
    if (withCustomerExtensions) {
      base.addAll(getExtensionFiles(name, ".tti"));
    }
    TypelistNode node = null;
    if (!base.isEmpty()) {
      MetadataNodeFactory factory = new MetadataNodeFactory();
      factory.setParsingTypelists();
      XMLParser<PLXMLNode> parser = new XMLParser<PLXMLNode>(factory);
      node = (TypelistNode) parser.parseFile(base.get(0));
      EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
      for (File extension : getFiles(name, ".tix")) {
        node = (TypelistNode) merger.merge(node, parser.parseFile(extension));
      }
      if (withCustomerExtensions) {
        merger.setMergingCustomerExtensions(true);
        for (File extension : new MultiDirectory(CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir().resolve()).getFiles(name + ".ttx")) {
          node = (TypelistNode) merger.merge(node, parser.parseFile(extension));
        }
      }
    }
    return node;
  }

  /**
   * The typelist of that name that the metadata folders define, when there is one; entities other
   * than typelists are not read.
   */
  public Object getEntity(String name) {
    return getFiles(name, ".tti").isEmpty() ? null : getTypelist(name);
  }

  /**
   * What the loader finds wrong in the entity files (.eti and .eix of the metadata folders, .etx of
   * the extensions folders), by entity name: a file it cannot read, a file naming another entity,
   * an extension of an entity that no .eti defines, a typekey naming a typelist that no typelist
   * file defines. An entity without issues has an empty collection.
   */
  public synchronized Multimap<String, MetadataValidationIssue> getErrors() {
    if (_errors == null) {
      _errors = ArrayListMultimap.create();
      Set<String> entities = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
      List<File> files = getFiles(null, ".eti");
      for (File file : files) {
        entities.add(TypelistNameUtil.INSTANCE.getName(file));
      }
      files.addAll(getFiles(null, ".eix"));
      Set<String> typelists = getTypelistNames();
      final List<File> extensionFiles = new ArrayList<File>();
      new MultiDirectory(CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir().resolve()).eachFile(new MultiFileBlock() {
        public void run(List<File> all) {
          extensionFiles.addAll(all);
        }
      });
      for (File file : extensionFiles) {
        if (file.getName().endsWith(".etx")) {
          files.add(file);
        }
      }
      for (File file : files) {
        findIssues(file, entities, typelists);
      }
    }
    return _errors;
  }

  private void findIssues(File file, Set<String> entities, Set<String> typelists) {
    String entity = TypelistNameUtil.INSTANCE.getName(file);
    String extension = file.getName().substring(entity.length() + 1);
    Element root;
    try {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    } catch (Exception e) {
      _errors.put(entity, new MetadataValidationIssue("Could not read " + file.getName() + ": " + e.getMessage(), extension));
      return;
    }
    String named = root.getAttribute(extension.equals("eti") ? "entity" : "entityName");
    if (named.length() > 0 && !named.equalsIgnoreCase(entity)) {
      _errors.put(entity, new MetadataValidationIssue(file.getName() + " names the entity " + named + ", not " + entity, extension));
    }
    if (!extension.equals("eti") && !entities.contains(entity)) {
      _errors.put(entity, new MetadataValidationIssue(file.getName() + " extends " + entity + ", which no .eti file defines", extension));
    }
    NodeList typekeys = root.getElementsByTagName("typekey");
    for (int i = 0; i < typekeys.getLength(); i++) {
      Element typekey = (Element) typekeys.item(i);
      if (!typelists.contains(typekey.getAttribute("typelist"))) {
        _errors.put(entity, new MetadataValidationIssue("Typekey " + typekey.getAttribute("name") + " of " + file.getName()
            + " names the typelist " + typekey.getAttribute("typelist") + ", which no typelist file defines", extension));
      }
    }
  }
}
