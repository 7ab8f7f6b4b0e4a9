/*
 * Maintains a content-based index over files with the "pcf" extension, mapping String keys built
 * by PCFIndexEntry helpers to PCFIndexEntry values, and answers lookups against it. The indexer,
 * key descriptor, value externalizer and input filter are held in fields and handed to the
 * platform through the overridden getters. Queries go through FileBasedIndex with a key from
 * PCFIndexEntry and a search scope. When several files share the same path below "config/web/pcf",
 * results are narrowed with ScopeComparator so that the copy the scope prefers wins. Lookups that
 * return XML tags load each file as PSI and take the children of its root tag.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.codegen.CodegenUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.NoAccessDuringPsiEvents;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.SmartList;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * The key and value types must match NAME's ID, so the ID, getIndexer and both serializers all
 * agree on String keys and PCFIndexEntry values.
 */
@SuppressWarnings("rawtypes")
public class PCFFileIndex extends FileBasedIndexExtension<String, PCFIndexEntry> {
  /**
   * Identifier under which the platform stores this index; every query here passes it through
   * getName().
   */
  static final public ID<String, PCFIndexEntry> NAME = ID.create("elnovio.pcf.file.index");
  
  private PCFFileIndexer _pcfFileIndexer = new PCFFileIndexer();
  
  /**
   * Keys are compared with ordinary String equality and hash and persisted with writeUTF, which
   * uses modified UTF-8 and throws when the encoded form exceeds 65535 bytes.
   */
  private final KeyDescriptor<String> myKeyDescriptor = new KeyDescriptor<String>() {
    @Override
    public int getHashCode(String value) {
      return value.hashCode();
    }

    @Override
    public boolean isEqual(String val1, String val2) {
      return val1.equals(val2);
    }

    @Override
    public void save(final DataOutput out, String value)  throws IOException {
      out.writeUTF(value);
    }

    @Override
    public String read(final DataInput in) throws IOException {
      return in.readUTF();
    }
  };


  /**
   * Serialization is left entirely to PCFIndexEntry, so its write method and its DataInput
   * constructor must handle the same fields in the same order.
   */
  private final DataExternalizer<PCFIndexEntry> myValueExternalizer = new DataExternalizer<PCFIndexEntry>() {
    @Override
    public void save(final DataOutput out, PCFIndexEntry value) throws IOException {
      value.write(out);
    }

    @Override
    public PCFIndexEntry read(final DataInput in) throws IOException {
      return new PCFIndexEntry(in);
    }
  };

  /**
   * Only files whose extension is exactly "pcf" are indexed; the comparison is case-sensitive, so
   * "PCF" files are skipped.
   */
  private final FileBasedIndex.InputFilter myInputFilter = file -> "pcf".equals(file.getExtension());

  /**
   * Returns the instance the platform registered from the extension point rather than a new
   * object, so callers share the registered indexer.
   */
  public static PCFFileIndex getInstance() {
    return EXTENSION_POINT_NAME.findExtension(PCFFileIndex.class);
  }

  @NotNull
  public DataIndexer<String, PCFIndexEntry, FileContent> getIndexer() {
    return _pcfFileIndexer;
  }

  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return myKeyDescriptor;
  }

  @Override
  public DataExternalizer<PCFIndexEntry> getValueExternalizer() {
    return myValueExternalizer;
  }

  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return myInputFilter;
  }
  
  @NotNull
  @Override
  public ID<String, PCFIndexEntry> getName() {
    return NAME;
  }

  /**
   * Entries are computed from file text, so editing a file causes that file to be reindexed.
   */
  @Override
  public boolean dependsOnFileContent () {
    return true;
  }

  @Override
  public int getVersion () {
    //You need to increment this when you have updated anything in the extension
    return 10;
  }

  /**
   * Returns the files holding the pcfKey entry for the id within the module and its dependencies;
   * a null id, or a call made while PSI events are being processed, yields an empty list without
   * touching the index.
   */
  @NotNull
  public Collection<VirtualFile> queryForModules(String pcfId, @NotNull Module module) {
    if (pcfId == null || NoAccessDuringPsiEvents.isInsideEventProcessing()) {
      return Collections.EMPTY_LIST;
    }
    return FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.pcfKey(pcfId), module.getModuleWithDependenciesScope());
  }

  @NotNull
  public Collection<String> queryGroupsIdForLocationId(String locationId, @NotNull Module module) {
    return queryGroupsIdForLocationId(locationId, module.getModuleWithDependenciesScope());
  }

  /**
   * Resolves a location id to the reference ids of entries stored under its location key. The
   * containing files first go through shadowFiles, and processValues then keeps only values from
   * files in that set, which drops entries from shadowed copies. Reference ids from all kept
   * entries are concatenated without removing duplicates; a null or empty id, or no surviving
   * entries, gives an empty list.
   */
  @NotNull
  public Collection<String> queryGroupsIdForLocationId(String locationId, @NotNull GlobalSearchScope scope) {
    if (locationId == null || "".equals(locationId)) {
      final List list = Collections.EMPTY_LIST;
      return (Collection<String>)list;
    }
    final Collection<VirtualFile> containingFiles = (Collection<VirtualFile>)FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.locationKey(locationId), scope);
    final Set<VirtualFile> containingFilesSet = new HashSet<>(shadowFiles(containingFiles, scope));
    List<PCFIndexEntry> values = new SmartList<PCFIndexEntry>();
    // A null file filter visits every file that has the key, and returning true keeps the walk
    // going across all of them.
    FileBasedIndex.getInstance().processValues(getName(), PCFIndexEntry.locationKey(locationId), null, (file, value) -> {
      if (containingFilesSet.contains(file)) {
        values.add(value);
      }
      return true;
    }, scope);
    if (values.size() == 0) {
      final List list2 = Collections.EMPTY_LIST;
      return (Collection<String>)list2;
    }
    final List<String> groups = new ArrayList<String>();
    for (final PCFIndexEntry value : values) {
      Collections.addAll(groups, value.getReferenceIds());
    }
    return groups;
  }

  @NotNull
  public Collection<String> getTopLevelIdsForModuleAndDependencies(@NotNull Module module) {
    final Collection topLevelIds = getTopLevelIds(module.getModuleWithDependenciesScope());
    return (Collection<String>)topLevelIds;
  }

  @NotNull
  public Collection<String> getTopLevelIdsForModuleOnly(@NotNull Module module) {
    // The content scope leaves out dependency modules, unlike the method above, so ids defined
    // only in libraries or other modules are not returned.
    final Collection topLevelIds = getTopLevelIds(module.getModuleContentScope());
    return (Collection<String>)topLevelIds;
  }

  /**
   * Builds script text with one empty function per constructor name found under the constructor
   * key in the module and its dependencies. The set drops repeats across files: files listing [A,
   * B] and [B] give "function A{}\nfunction B{}\n". Entries with null constructors add nothing,
   * and if there are no entries the result is an empty string.
   */
  public String getPCFConstructorsProgramText(@NotNull Module module) {
    final StringBuilder constructorsProgram = new StringBuilder();
    final Set<String> constructorsSet = new HashSet<String>();
    FileBasedIndex.getInstance().processValues(getName(), PCFIndexEntry.pcfConstructorScalarKey(), null, (file, value) -> {
      final String[] constructors = value.getConstructors();
      if (constructors != null) {
        for (final String constructor : constructors) {
          if (constructorsSet.add(constructor)) {
            constructorsProgram.append("function ").append(constructor).append("{}\n");
          }
        }
      }
      return true;
    }, module.getModuleWithDependenciesScope());
    return constructorsProgram.toString();
  }
  
  /**
   * Returns the first reference id of the first value found under the parent key, or null when
   * there is none; the processor returns false so the walk stops after one value, and the
   * supplying file depends on the index's visiting order.
   */
  public String getParent(@NotNull Module module) {
    final Stream.Builder<String> streamBuilder = Stream.builder();
    FileBasedIndex.getInstance().processValues(getName(), PCFIndexEntry.pcfParentScalarKey(), null, (file, value) -> {
      streamBuilder.accept(value.getReferenceIds()[0]);
      return false;
    }, module.getModuleWithDependenciesScope());
    return streamBuilder.build().findFirst().orElse(null);
  }

  /**
   * Merges reference ids from every entry under the pcfs key into a set, so an id defined in
   * several files appears once and the order is undefined.
   */
  @NotNull
  public Collection<String> getTopLevelIds(@NotNull GlobalSearchScope scope) {
    final Set<String> ids = new HashSet<String>();
    final Collection<PCFIndexEntry> entries = (Collection<PCFIndexEntry>)FileBasedIndex.getInstance().getValues(getName(), PCFIndexEntry.pcfsKey(), scope);
    for (final PCFIndexEntry entry : entries) {
      Collections.addAll(ids, entry.getReferenceIds());
    }
    return (Collection<String>)ids;
  }

  @NotNull
  public Collection<VirtualFile> getPCFFiles(@NotNull GlobalSearchScope scope) {
    return FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.pcfsKey(), scope);
  }

  /**
   * Tab bar files pass through removeShadowedFiles before conversion, so each path under
   * "config/web/pcf" appears once; getLocationFiles does the same for the location key.
   */
  public Collection<Path> getTabBarFiles(final GlobalSearchScope scope) {
    final Collection<VirtualFile> tabBarVirtualFiles = (Collection<VirtualFile>)FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.tabBarScalarKey(), scope);
    return CodegenUtil.toPaths(removeShadowedFiles(tabBarVirtualFiles, scope));
  }

  public Collection<Path> getLocationFiles(final GlobalSearchScope scope) {
    final Collection<VirtualFile> locationVirtualFiles = (Collection<VirtualFile>)FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.locationScalarKey(), scope);
    return CodegenUtil.toPaths(removeShadowedFiles(locationVirtualFiles, scope));
  }

  /**
   * Unlike the tab bar and location lookups, this method and getFilesUsingPopupAsPicker return
   * every containing file, shadowed copies included.
   */
  public Collection<Path> getFilesReferencingSharedSection(final String sectionId, final GlobalSearchScope scope) {
    final Collection<VirtualFile> containingFiles = (Collection<VirtualFile>)FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.sharedSectionKey(sectionId), scope);
    return CodegenUtil.toPaths(new ArrayList<VirtualFile>(containingFiles));
  }

  public Collection<Path> getFilesUsingPopupAsPicker(final String popupId, final GlobalSearchScope scope) {
    final Collection<VirtualFile> containingFiles = (Collection<VirtualFile>)FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.popupAsPickerKey(popupId), scope);
    return CodegenUtil.toPaths(new ArrayList<VirtualFile>(containingFiles));
  }

  /**
   * Returns an empty list while PSI events are being processed; otherwise it returns every file
   * holding the syntax error key for the given path.
   */
  public List<VirtualFile> getVirtualFilesWithSyntaxErrors(String path, GlobalSearchScope scope) {
    if (NoAccessDuringPsiEvents.isInsideEventProcessing()) {
      return Collections.EMPTY_LIST;
    }
    return new ArrayList<VirtualFile>((Collection<VirtualFile>)FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.syntaxErrorKey(path), scope));
  }

  public boolean hasSyntaxError(String path, GlobalSearchScope scope) {
    return getVirtualFilesWithSyntaxErrors(path, scope).size() > 0;
  }

  public List<VirtualFile> getVirtualFiles(String pcfID, Project project) {
    return getVirtualFiles(pcfID, GlobalSearchScope.allScope(project));
  }

  public List<VirtualFile> getVirtualFiles(String pcfID, Module module) {
    return getVirtualFiles(pcfID, module.getModuleWithDependenciesScope());
  }

  /**
   * Files come back ordered by ScopeComparator, so index 0 is the file the scope prefers when the
   * same id is defined in several places.
   */
  public List<VirtualFile> getVirtualFiles(String pcfID, GlobalSearchScope scope) {
    return sortByScope(new ArrayList<VirtualFile>((Collection<VirtualFile>)FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.pcfKey(pcfID), scope)), scope);
  }

  public List<VirtualFile> getVirtualFiles(String pcfID, String mode, GlobalSearchScope scope) {
    return sortByScope(new ArrayList<VirtualFile>((Collection<VirtualFile>)FileBasedIndex.getInstance().getContainingFiles(getName(), PCFIndexEntry.modeKey(pcfID, mode), scope)), scope);
  }
  
  /**
   * Searches the whole project scope, so the answer does not depend on which module is asking.
   */
  public boolean isValidID(String pcfID, Project project) {
    return !getVirtualFiles(pcfID, project).isEmpty();
  }

  public List<XmlTag> getPCFNodes(String pcfID, Project project) {
    return getPCFNodes(pcfID, GlobalSearchScope.allScope(project));
  }

  /**
   * Keeps the order from getVirtualFiles and concatenates the sub-tags of each file's root tag in
   * that order.
   */
  public List<XmlTag> getPCFNodes(String pcfID, GlobalSearchScope scope) {
    return getTopLevelTags(getRootTags(getVirtualFiles(pcfID, scope), scope.getProject()));
  }

  /**
   * Files whose PSI is missing or not XML are skipped, so the result can be shorter than the input
   * list.
   */
  public static List<XmlTag> getRootTags(List<VirtualFile> pcfFiles, Project project) {
    List<XmlTag> result = new ArrayList<>();
    PsiManager psiManager = PsiManager.getInstance(project);

    for (VirtualFile vFile : pcfFiles) {
      PsiFile psiFile = psiManager.findFile(vFile);
      if (!(psiFile instanceof XmlFile)) {
        continue;
      }

      XmlTag pcfRootNode = ((XmlFile)psiFile).getRootTag();
      result.add(pcfRootNode);
    }
    return result;
  }

  /**
   * Collects only the direct children of each root; deeper tags are not included.
   */
  public static List<XmlTag> getTopLevelTags(List<XmlTag> roots) {
    List<XmlTag> result = new ArrayList<>();
    for (XmlTag root : roots) {
      result.addAll(Arrays.asList(root.getSubTags()));
    }
    return result;
  }

  /**
   * Works like getPCFNodes but is limited to files holding the entry for the given id and mode.
   */
  public List<XmlTag> getModalNodes(String pcfID, String mode, GlobalSearchScope scope) {
    return getTopLevelTags(getRootTags(getVirtualFiles(pcfID, mode, scope), scope.getProject()));
  }

  public static List<VirtualFile> removeShadowedFiles(Collection<VirtualFile> files, GlobalSearchScope scope) {
    Comparator<VirtualFile> comparator = new ScopeComparator(scope);
    List<VirtualFile> filesList = new ArrayList<>(new ArrayList(files));
    Collections.sort(filesList, comparator);

    // filesList is now sorted with the files preferred by the scope first
    // walking it backwards, every file is put into the map overwriting values for duplicates
    // so only the most preferred of the duplicates stays
    Map<String, VirtualFile> shadowMap = new HashMap<>();
    for (int i = filesList.size() - 1; i >= 0; i--) {
      VirtualFile file = filesList.get(i);
      String canonicalPath = file.getCanonicalPath();
      // The map key is the path from "config/web/pcf" onward when that text occurs after the first
      // character, so "/a/config/web/pcf/x.pcf" and "/b/config/web/pcf/x.pcf" share the key
      // "config/web/pcf/x.pcf"; other files are keyed by full path and never collide.
      int i1 = canonicalPath.indexOf("config/web/pcf");
      shadowMap.put((i1 > 0 ? canonicalPath.substring(i1) : canonicalPath), file);
    }
    // HashMap values come out in no particular order, so the survivors are sorted again to restore
    // scope preference.
    List<VirtualFile> values = new ArrayList<>(shadowMap.values());
    Collections.sort(values, comparator);

    return values;
  }

  // Find all top-level files that have the same name and relative path, and keep files outside the PCF folder as they are.
  // Then remove shadowed PCF files.
  private static Collection<VirtualFile> shadowFiles(Collection<VirtualFile> files, GlobalSearchScope scope) {
    // A set means a file reached from several inputs is counted once before shadow removal.
    Set<VirtualFile> allFiles = new HashSet<>();
    Project project = scope.getProject();
    for (VirtualFile file : files) {
      Collection<VirtualFile> virtualFilesByName = FilenameIndex.getVirtualFilesByName(project, file.getName(), scope);
      String fileCanonicalPath = file.getCanonicalPath();
      int relPathIdx = fileCanonicalPath.indexOf("config/web/pcf");
      if (relPathIdx < 0) {
        allFiles.add(file);
      }
      else {
        // Adds every same-named top-level file whose path from "config/web/pcf" matches, including
        // copies under other roots; the input file itself is added only if PCFUtil.isTopLevel
        // accepts it.
        for (VirtualFile possibleMatch : virtualFilesByName) {
          if (PCFUtil.isTopLevel(possibleMatch, project)) {
            String matchCanonicalPath = possibleMatch.getCanonicalPath();
            int matchRelPathIdx = matchCanonicalPath.indexOf("config/web/pcf");
            if (matchRelPathIdx >= 0 && fileCanonicalPath.substring(relPathIdx).equals(matchCanonicalPath.substring(matchRelPathIdx))) {
              allFiles.add(possibleMatch);
            }
          }
        }
      }
    }
    return removeShadowedFiles(allFiles, scope);
  }

  private static List<VirtualFile> sortByScope(List<VirtualFile> files, GlobalSearchScope scope) {
    Collections.sort(files, new ScopeComparator(scope));
    return files;
  }

  /**
   * Swaps the arguments to reverse the scope's own comparison, so an ascending sort puts the files
   * the scope ranks higher first.
   */
  private static class ScopeComparator implements Comparator<VirtualFile> {

    private GlobalSearchScope _scope;

    public ScopeComparator(GlobalSearchScope scope) {
      _scope = scope;
    }

    @Override
    public int compare(VirtualFile o1, VirtualFile o2) {
      return _scope.compare(o2, o1);
    }
  }
}
