// Stand-in for the application platform's metadata loader (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.internal.validator.IMetadataValidator;
import com.elnovio.modules.file.MultiFileBlock;
import gw.fs.IFile;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reads the typelists of the metadata folders: each .tti file, with the .tix files of the same
 * name merged into it.
 */
public class MetadataLoader {
  public static IMetadataValidator.ValidationLevel VALIDATION_LEVEL = IMetadataValidator.ValidationLevel.DEFAULT;
  private static MetadataLoader _instance;

  private final Map<String, TypelistNode> _typelists = new HashMap<String, TypelistNode>();

  public static synchronized MetadataLoader getInstance() {
    if (_instance == null) {
      _instance = new MetadataLoader();
    }
    return _instance;
  }

  public static synchronized void clearAndRefreshTypeSystem() {
    _instance = null;
  }

  private List<File> getFiles(final String name, final String ext) {
    final List<File> result = new ArrayList<File>();
    CommonsConfigResourceKeys.METADATA_DIR.getDirs().eachFile(new MultiFileBlock() {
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
    for (File file : getFiles(null, ".tti")) {
      names.add(TypelistNameUtil.INSTANCE.getName(file));
    }
    return names;
  }

  public IFile[] getTypelistSourceFiles(String name) {
    List<File> files = getFiles(name, ".tti");
    files.addAll(getFiles(name, ".tix"));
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
      List<File> base = getFiles(name, ".tti");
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
      }
      _typelists.put(key, node);
    }
    return _typelists.get(key);
  }

  public TypelistNode getBaseTypelistNode(CharSequence name) {
    return getTypelist(name.toString());
  }

  /**
   * The typelist of that name, when there is one; entities other than typelists are not read.
   */
  public Object getEntity(String name) {
    return getTypelist(name);
  }

  public Map<String, Collection<MetadataValidationIssue>> getErrors() {
    return new HashMap<String, Collection<MetadataValidationIssue>>();
  }
}
