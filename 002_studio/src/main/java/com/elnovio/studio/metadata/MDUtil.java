/*
 * Static helpers for editing XML metadata files that describe entities and typelists. They
 * classify files by IDE file type and derive entity and typelist names from root-tag attributes or
 * file names. Source files are found through file indexes, and each result is remembered in a
 * per-project or per-module cache so that calls made while indexes are unavailable still get the
 * last known answer. Schema types and attribute defaults are resolved along a tag's path from the
 * root. Edits go through InternalChange, which runs them as undoable write commands on the
 * dispatch thread.
 */
package com.elnovio.studio.metadata;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.metadata.entity.EntityFileType;
import com.elnovio.studio.metadata.index.MetadataFileIndex;
import com.elnovio.studio.metadata.index.SubtypeIndex;
import com.elnovio.studio.metadata.index.TypelistIndex;
import com.elnovio.studio.metadata.lob.LOBEditor;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.model.XmlTagRef;
import com.elnovio.studio.metadata.typelist.TIXFileType;
import com.elnovio.studio.metadata.typelist.TTIFileType;
import com.elnovio.studio.metadata.typelist.TTXFileType;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class MDUtil {

  private final static Logger LOG = Logger.getInstance(MDUtil.class);

  public static final String ENTITY_PREFIX = "entity.";
  public static final String TYPELIST_TYPE_PREFIX = "typelist.";

  public static final String CONFIG_METADATA = "config/metadata";
  public static final String CONFIG_EXTENSIONS = "config/extensions";

  public static final String CONFIG_METADATA_ENTITY = CONFIG_METADATA + "/entity";
  public static final String CONFIG_EXTENSIONS_ENTITY = CONFIG_EXTENSIONS + "/entity";
  public static final String CONFIG_METADATA_TYPELIST = CONFIG_METADATA + "/typelist";
  public static final String CONFIG_EXTENSIONS_TYPELIST = CONFIG_EXTENSIONS + "/typelist";

  public static final String OVERRIDE_SUFFIX = "-override";

  /**
   * Sort priority for entity files, used by sortEntitiesByExt: the eti base file first, then eix,
   * then etx.
   */
  public static final List<String> ETI_EXT_ORDER = Arrays.asList("eti", "eix", "etx");
  /**
   * Sort priority for typelist files, used by sortTypelistsByExt: tti, then ttx, then tix.
   */
  public static final List<String> TTI_EXT_ORDER = Arrays.asList("tti", "ttx", "tix");

  public static final Set<FileType> TYPELIST_FILE_TYPES = ImmutableSet.of(
      TTIFileType.INSTANCE, TTXFileType.INSTANCE, TIXFileType.INSTANCE
  );

  /**
   * User-data keys on the Project (entities) and on the Module (typelists) under which getCache
   * stores name-to-files maps.
   */
  private static final Key<Map<String, Collection<VirtualFile>>> ENTITY_FILES_CACHE = Key.create("ENTITY_FILES_CACHE");
  private static final Key<Map<String, Collection<VirtualFile>>> TYPELIST_FILES_CACHE = Key.create("TYPELIST_FILES_CACHE");

  public static boolean isMetadataFile(PsiFile file) {
    return isEntityFile(file) || isTypelistFile(file);
  }

  public static boolean isMetadataFile(VirtualFile file) {
    return isEntityFile(file) || isTypelistFile(file);
  }

  public static boolean isEntityFile(PsiFile file) {
    return file != null && isEntityFile(file.getVirtualFile());
  }

  public static boolean isEntityFile(VirtualFile file) {
    return file != null && EntityFileType.INSTANCE.equals(file.getFileType());
  }

  public static boolean isTypelistFile(VirtualFile file) {
    return file != null && TYPELIST_FILE_TYPES.contains(file.getFileType());
  }

  public static boolean isTypelistFile(PsiFile file) {
    return file != null && isTypelistFile(file.getVirtualFile());
  }

  public static XmlTag findNode(XmlTag xmlTag) {
    return xmlTag;
  }

  /**
   * The context's read-only flag takes precedence over everything else. A LOBEditor can edit any
   * tag. Otherwise a tag is read-only when it is no longer valid or lives in a different file from
   * the one the context is editing.
   */
  public static boolean isReadOnly(XmlTag tag, EditorContext context) {
    if (context.readOnly()) {
      return true;
    }
    if (context.metadataEditor instanceof LOBEditor) {
      return false;
    }

    return !tag.isValid()
        || !context.xmlFile().equals(tag.getContainingFile());
  }

  /**
   * A tag counts as valid when the context's validation result holds no errors for it.
   */
  public static boolean isValid(XmlTag tag, EditorContext context) {
    return context.getValidationErrors().getErrors(tag).isEmpty();
  }

  /**
   * The root tag's attribute is tried first, and the file name is used only when that attribute is
   * missing. For example, a root without the attribute in "Claim.eti" gives "Claim".
   */
  public static String getEntityName(XmlTag rootTag) {
    String entityName = getEntityNameByRootTag(rootTag);
    if (entityName == null) {
      entityName = getEntityNameByFileName(rootTag.getContainingFile().getVirtualFile());
    }
    return entityName;
  }

  public static String getEntityNameByFileName(VirtualFile virtualFile) {
    String name = virtualFile.getName();
    // The cut is made at the first dot, so "Foo.bar.etx" gives "Foo", and a name with no dot is
    // returned whole.
    int index = name.indexOf('.');
    return index < 0 ? name : name.substring(0, index);
  }


  public static String getEntityNameByFileName(String name) {
    int index = name.indexOf('.');
    return index < 0 ? name : name.substring(0, index);
  }

  public static String getEntityNameByRootTag(XmlTag rootTag) {
    // The default label shares the "entity" branch, so entity, subtype, viewEntity and any
    // unlisted root read the "entity" attribute. Only delegate and internalExtension use other
    // attributes. The result is null when the attribute is absent.
    switch (rootTag.getName()) {
      case "entity":
      case "subtype":
      case "viewEntity":
      default:
        return rootTag.getAttributeValue("entity");
      case "delegate":
        return rootTag.getAttributeValue("name");
      case "internalExtension":
        return rootTag.getAttributeValue("entityName");
    }
  }

  public static String getEntityType(Project project, String entityName) {
    XmlFile xmlFile = getBaseEntity(project, entityName);
    if (xmlFile == null) {
      return null;
    }

    XmlTag rootTag = xmlFile.getRootTag();
    if (rootTag == null) {
      return null;
    }

    return rootTag.getName();
  }

  /**
   * Goes from the name to the eti file through the index or cache, then to its PSI. The result is
   * null when no eti file is found.
   */
  public static XmlFile getBaseEntity(Project project, String entityName) {
    VirtualFile baseFile = getEntityBaseFile(project, entityName);
    if (baseFile == null) {
      return null;
    }
    return (XmlFile) PsiManager.getInstance(project).findFile(baseFile);
  }

  /**
   * Synchronizing on the shared Key object makes the create-if-absent step atomic across threads.
   * The map itself is synchronized for later get/put calls. One map lives in each holder's user
   * data for the holder's lifetime.
   */
  public static Map<String, Collection<VirtualFile>> getCache(UserDataHolder holder, Key<Map<String, Collection<VirtualFile>>> key) {
    synchronized (key) {
      Map<String, Collection<VirtualFile>> cache = key.get(holder);
      if (cache == null) {
        //todo: subscribe for changes and remove removed files? or use ConcurrentSoftRefCache
        cache = Collections.synchronizedMap(new HashMap<>());
        key.set(holder, cache);
      }
      return cache;
    }
  }

  public static Collection<VirtualFile> getEntitySourceFiles(String entityName, Project project, GlobalSearchScope scope) {
    Collection<VirtualFile> files = null;

    // The index is queried only in smart mode. In dumb mode, or when the index throws
    // IndexNotReadyException, files stays null and the cached value is used instead.
    if (!DumbService.getInstance(project).isDumb()) {
      try {
        files = EntityIndex.getEntitySourceFiles(entityName, scope);
      } catch (IndexNotReadyException e) {
        // work over project stored list of files
      }
    }
    Map<String, Collection<VirtualFile>> cache = getCache(project, ENTITY_FILES_CACHE);

    if (files == null) {
      files = cache.get(entityName);
    }

    // With neither an index result nor a cache entry, the result is an empty list rather than
    // null, so callers can iterate it directly.
    if (files == null) {
      files = Collections.emptyList();
    }

    // Writing the result back keeps the cache current for later dumb-mode calls. Entries are keyed
    // by name only, so the last scope queried for a name decides what a dumb-mode call sees.
    cache.put(entityName, files);

    return files;
  }

  public static Collection<VirtualFile> getEntitySourceFiles(Module module, String entityName) {
    return getEntitySourceFiles(entityName, module.getProject(), module.getModuleWithDependenciesScope());
  }

  public static Collection<VirtualFile> getEntitySourceFiles(Project project, String entityName) {
    return getEntitySourceFiles(entityName, project, GlobalSearchScope.allScope(project));
  }


  /**
   * Follows the same index-then-cache order as getEntitySourceFiles, but searches the
   * module-with-dependencies scope and caches on the module.
   */
  public static Collection<VirtualFile> getTypelistSourceFiles(Module module, String typelistName) {
    Collection<VirtualFile> files = null;

    if (!DumbService.getInstance(module.getProject()).isDumb()) {
      try {
        files = TypelistIndex.getTypelistSourceFiles(typelistName, module.getModuleWithDependenciesScope());
      } catch (IndexNotReadyException e) {
        // work over project stored list of files
      }
    }
    Map<String, Collection<VirtualFile>> cache = getCache(module, TYPELIST_FILES_CACHE);

    if (files == null) {
      files = cache.get(typelistName);
    }

    if (files == null) {
      files = Collections.emptyList();
    }

    cache.put(typelistName, files);

    return files;
  }

  /**
   * Returns the first source file with extension "eti", or null when the name is null or no such
   * file is known.
   */
  public static VirtualFile getEntityBaseFile(Project project, String entityName) {
    if (entityName == null) {
      return null;
    }

    Collection<VirtualFile> files = getEntitySourceFiles(project, entityName);
    for (VirtualFile sourceFile : files) {
      if ("eti".equals(sourceFile.getExtension())) {
        return sourceFile;
      }
    }
    return null;
  }


  /**
   * Returns the first source file with extension "tti" for the given name, or null.
   */
  public static VirtualFile getTypelistBaseFile(Module module, String entityName) {
    if (entityName == null) {
      return null;
    }

    Collection<VirtualFile> files = getTypelistSourceFiles(module, entityName);
    for (VirtualFile sourceFile : files) {
      if ("tti".equals(sourceFile.getExtension())) {
        return sourceFile;
      }
    }
    return null;
  }

  /**
   * Get hierarchy of supertypes for entity.
   * Note: this method works over the index.
   *
   * @param rootTag root tag of entity
   * @return list of supertypes for entity
   */
  public static List<String> getSuperEntities(XmlTag rootTag) {
    List<String> superTypes = new ArrayList<>();
    String entityName = getEntityName(rootTag);
    GlobalSearchScope scope = GlobalSearchScope.allScope(rootTag.getProject());

    // Follows the index's supertype links one step at a time, so the list is ordered from the
    // nearest supertype to the most distant. It is empty when the entity has no supertype.
    String superType = EntityIndex.getSuperTypeEntityName(scope, entityName);
    while (superType != null) {
      superTypes.add(superType);
      superType = EntityIndex.getSuperTypeEntityName(scope, superType);
    }

    return superTypes;
  }

  public static void sortEntitiesByExt(List<VirtualFile> sourceFiles) {
    // Extensions not in the order list get indexOf -1 and sort before eti. For example, etx minus
    // eti is 2 - 0 = 2, so the etx file goes after the eti file. Collections.sort is stable, so
    // files sharing an extension keep their relative order.
    Collections.sort(sourceFiles, (o1, o2) -> {
      return ETI_EXT_ORDER.indexOf(o1.getExtension()) - ETI_EXT_ORDER.indexOf(o2.getExtension());
    });
  }
  public static void sortTypelistsByExt(List<VirtualFile> sourceFiles) {
    Collections.sort(sourceFiles, (o1, o2) -> {
      return TTI_EXT_ORDER.indexOf(o1.getExtension()) - TTI_EXT_ORDER.indexOf(o2.getExtension());
    });
  }

  /**
   * Base class for a PSI edit run as one named, undoable command. Subclasses put the change in
   * run() and call execute() from any thread.
   */
  public abstract static class InternalChange {
    private final Project project;
    private final String commandName;
    private final PsiFile[] files;

    protected InternalChange(Project project, String commandName, PsiFile... files) {
      this.project = project;
      this.commandName = commandName;
      this.files = files;
    }

    public void execute() {
      Application application = ApplicationManager.getApplication();

      // A background thread holding read access would block in invokeAndWait while the dispatch
      // thread waits for the write lock, so this case is logged as an error before proceeding.
      if (!application.isDispatchThread() && application.isReadAccessAllowed()) {
        LOG.error("Must not start write action from within read action in the other thread - deadlock is coming");
      }

      if (application.isDispatchThread()) {
        performWriteCommandAction();
      } else {
        ApplicationManager.getApplication().invokeAndWait(this::performWriteCommandAction);
      }
    }

    private void performWriteCommandAction() {
      // Gives the platform a chance to make the given files writable. When it declines, the change
      // is dropped silently and run() is not called.
      if (!FileModificationService.getInstance().preparePsiElementsForWrite(Arrays.asList(files))) {
        return;
      }

      final Application application = ApplicationManager.getApplication();
      // run() executes inside a write action inside a command, so its PSI changes are recorded as
      // a single undo step named commandName. Checked throwables from run() are rethrown wrapped
      // in RuntimeException.
      CommandProcessor.getInstance().executeCommand(
          project, () -> application.runWriteAction(() -> {
            try {
              run();
            } catch (Throwable th) {
              throw new RuntimeException(th);
            }
          }),
          commandName,
          new CommandGroup(),
          UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION
      );
    }

    protected abstract void run() throws Throwable;
  }

  public static class CommandGroup {
    @Override
    public String toString() {
      return "gw.metadata.ui";
    }
  }

  @Nullable
  public static Module getModule(VirtualFile file, Project project) {
    // Returns null for a null or disposed project, and also when the file belongs to no module.
    if (project == null || project.isDisposed()) {
      return null;
    }

    return ModuleUtil.findModuleForFile(file, project);
  }

  public static boolean isFileVisibleFromFile(
      VirtualFile testFile,
      VirtualFile fromFile,
      Project project
  ) {
    if (testFile == null || fromFile == null) {
      return false;
    }

    Module module = getModule(fromFile, project);
    if (module == null) {
      return false;
    }

    // Visibility means the test file lies in the content of fromFile's module or of that module's
    // dependencies. It is false when either file is null or fromFile has no module.
    GlobalSearchScope scope = module.getModuleContentWithDependenciesScope();
    return scope.contains(testFile);
  }

  public static String getOriginNameOfOverriddenType(String typeName) {
    // The suffix is matched case-insensitively anywhere in the name, and everything from it onward
    // is dropped. "Foo-Override" gives "Foo", and "A-overrideB" gives "A".
    int idx = typeName.toLowerCase().indexOf(OVERRIDE_SUFFIX);
    if (idx != -1) {
      typeName = typeName.substring(0, idx);
    }
    return typeName;
  }


  public static String defaultValue(
      Schema schema,
      String type,
      String attrName,
      String defaultIfNotExist
  ) {
    // Falls back to defaultIfNotExist both when the type declares no such attribute and when the
    // attribute has no default.
    Schema.Attribute attr = schema.getNullSafe(type).attributes.get(attrName);
    if (attr == null) {
      return defaultIfNotExist;
    }

    if (attr.defaultValue == null) {
      return defaultIfNotExist;
    }
    return attr.defaultValue;
  }

  public static String defaultValue(Schema schema, String type, String attrName) {
    return defaultValue(
        schema,
        type,
        attrName,
        null
    );
  }

  public static String getValue(XmlTag tag, String attrName, String defaultValue) {
    String value = tag.getAttributeValue(attrName);
    if (value == null) {
      value = defaultValue;
    }

    return value;
  }

  /**
   * An explicit attribute value wins. Otherwise the default comes from the schema type resolved
   * along the tag's path by metadataFor, and the result is null when that type does not declare
   * the attribute.
   */
  public static String getValue(Schema schema, XmlTag tag, String attrName) {
    String value = tag.getAttributeValue(attrName);
    if (value == null) {
      Schema.TagType tagType = metadataFor(tag, schema);
      Schema.Attribute attr = tagType.attributes.get(attrName);
      if (attr != null) {
        value = attr.defaultValue;
      }
    }
    return value;
  }

  public static String getValue(Schema schema, AggregateReader reader, String attrName) {
    // When the reader has no value, its tags are checked in iteration order, and the default of
    // the first one whose schema type declares the attribute is returned, even if that default is
    // null.
    String value = reader.get(attrName);
    if (value == null) {
      for (XmlTag xmlTag : reader) {
        Schema.TagType tagType = metadataFor(xmlTag, schema);
        Schema.Attribute attr = tagType.attributes.get(attrName);
        if (attr != null) {
          return attr.defaultValue;
        }
      }
    }
    return value;
  }

  public static boolean canBeAdded(Schema.Ref typeRef, XmlTag parent) {
    // A maxOccurs of -1 means there is no limit. Otherwise only direct children with the type's
    // tag name are counted. For example, with maxOccurs 1 and one existing child, 1 < 1 is false.
    if (typeRef.maxOccurs == -1) {
      return true;
    }

    int currentAmount = parent.findSubTags(typeRef.type.name).length;
    return currentAmount < typeRef.maxOccurs;
  }


  /**
   * Requires the PSI file to be valid and its virtual file to be both valid and still present on
   * disk.
   */
  public static boolean isValid(XmlFile psiFile) {
    if (!psiFile.isValid()) {
      return false;
    }

    VirtualFile virtualFile = psiFile.getVirtualFile();
    return virtualFile.isValid() && virtualFile.exists();
  }


  /**
   * In extension and internalExtension types the entityName attribute is locked. In types whose
   * names end in "-override" the name attribute is locked. Type names are compared
   * case-insensitively.
   */
  public static boolean isReadOnlyEntity(Schema.Attribute attr) {
    String typeName = attr.container.name;
    if ("extension".equalsIgnoreCase(typeName) || "internalExtension".equalsIgnoreCase(typeName)) {
      return "entityName".equalsIgnoreCase(attr.name);
    }
    return "name".equalsIgnoreCase(attr.name) && isOverrideType(typeName);
  }

  public static boolean isAnyExtensionEntity(XmlTag tag) {
    switch (tag.getName()) {
      case "extension":
      case "internalExtension":
        return true;
      default:
        return false;
    }
  }

  public static Schema.TagType metadataFor(XmlTag forTag, Schema schema) {
    // When the tag has no enclosing tag, the type is looked up by the tag's own name alone.
    XmlTag root = PsiTreeUtil.getTopmostParentOfType(forTag, XmlTag.class);
    Schema.TagType fallbackType = schema.getNullSafe(forTag.getName());
    if (root == null) {
      return fallbackType;
    }
    List<XmlTag> directPath = getDirectPath(forTag);

    // The root's type is looked up by name, and each later step follows the parent type's child
    // reference. For entity > column, the type becomes entity's children["column"].type. Any step
    // with no matching child reference gives the fallback lookup by the tag's own name.
    Schema.TagType type = null;
    for (XmlTag xmlTag : directPath) {
      if (type == null) {
        type = schema.getNullSafe(xmlTag.getName());
      } else {
        Schema.Ref ref = type.children.get(xmlTag.getName());
        if (ref == null) {
          return fallbackType;
        }
        type = ref.type;
      }
    }

    if (type == null) {
      type = fallbackType;
    }
    return type;
  }

  /**
   * The list includes the tag itself and is ordered from the root tag down to the given tag.
   */
  public static List<XmlTag> getDirectPath(XmlTag tag) {
    List<XmlTag> result = new ArrayList<>();
    do {
      result.add(tag);
      tag = tag.getParentTag();
    } while (tag != null);
    Collections.reverse(result);
    return result;
  }

  /**
   * True only when the file's PSI has a root tag named viewEntity or viewEntityExtension.
   */
  public static boolean isViewEntity(VirtualFile file, Project project) {
    XmlFile instance = (XmlFile) PsiManager.getInstance(project).findFile(file);
    if (instance != null) {
      XmlTag rootTag = instance.getRootTag();
      if (rootTag != null) {
        String name = rootTag.getName();
        return "viewEntity".equals(name) || "viewEntityExtension".equals(name);
      }
    }
    return false;
  }

  public static boolean typelistExists(String typelistName, Project project) {
    // A typelist counts as existing when the typelist index knows its name, or when the subtype
    // index lists subtypes under that name.
    return TypelistIndex.typelistExists(typelistName, GlobalSearchScope.allScope(project))
        || !SubtypeIndex.getSubtypeNames(typelistName, project).isEmpty();
  }

  /**
   * Uses the root tag's name attribute, falling back to the file name without its extension when
   * the file has no root tag or no such attribute.
   */
  public static String getTypelistName(XmlFile file) {
    XmlTag rootTag = file.getRootTag();
    if (rootTag == null) {
      return getTypelistNameByFileName(file.getVirtualFile());
    }

    //todo: support namespace
    String name = rootTag.getAttributeValue("name");
    if (name == null) {
      name = getTypelistNameByFileName(file.getVirtualFile());
    }
    return name;
  }

  public static String getTypelistNameByFileName(VirtualFile virtualFile) {
    return virtualFile.getNameWithoutExtension();
  }

  /**
   * The typelist name is taken from the name attribute of the typecode's parent tag. The result is
   * null for a parent-less tag or a missing attribute.
   */
  public static String getTypelistNameByTypeCode(XmlTag typecodeNode) {
    XmlTag parentTag = typecodeNode.getParentTag();
    if (parentTag == null) {
      return null;
    }

    return parentTag.getAttributeValue("name");
  }


  public static void createXmlFile(XmlFile file, String rootTag) {
    //todo: generate DTD?
    Project project = file.getProject();
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    if (document != null) {
      // Replaces the whole document text with an XML declaration and an empty root. Committing
      // right after makes the PSI reflect the new text, so getRootTag below sees the new root.
      document.setText("<?xml version=\"1.0\"?>\n<" + rootTag + "></" + rootTag + ">");
      PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
      documentManager.commitDocument(document);
    }

    XmlTag root = file.getRootTag();
    if (root != null) {
      // Puts the data-model namespace on the root tag. This also happens when no document was
      // found, as long as the file already has a root tag.
      root.setAttribute("xmlns", "http://elnovio.com/datamodel");
    }
  }

  /**
   * Compares case-insensitively against the schema default, and gives false when the attribute or
   * its default is null.
   */
  public static boolean equalsToDeafult(Schema.Attribute attr, String value) {
    return  attr != null && attr.defaultValue != null && attr.defaultValue.equalsIgnoreCase(value);
  }

  public static void defaultSafeSet(Schema schema, XmlTag tag, String attr, String value) {
    defaultSafeSet(tag, schema.getNullSafe(tag.getName()), attr, value);
  }
  public static void defaultSafeSet(XmlTag tag,  Schema.TagType type, String attr, String value) {
    // The attribute is written only when the value differs from the schema default. When they
    // match, an attribute already on the tag is left as it is.
    if (!equalsToDeafult(type.attributes.get(attr), value)) {
      tag.setAttribute(attr, value);
    }
  }

  public static boolean isOverrideType(String typeName) {
    return typeName.toLowerCase().endsWith(OVERRIDE_SUFFIX);
  }

  public static String getEntityTypeName(String relativeName) {
    // A single leading underscore is removed before the name is capitalized and given the
    // "entity." prefix.
    if (relativeName.startsWith("_")) {
      relativeName = relativeName.substring(1);
    }
    return ENTITY_PREFIX + CodegenUtil.capitalize(relativeName);
  }


  /**
   * Accepts either an XmlTag or an XmlTagRef, and returns null for any other object or for a tag
   * that is no longer valid.
   */
  public static XmlTag adaptToXmlTag(Object node) {
    XmlTag tag = null;
    if (node instanceof XmlTag) {
      tag = (XmlTag) node;
    } else if (node instanceof XmlTagRef) {
      tag = ((XmlTagRef) node).getXmlTag();
    }

    return tag != null && tag.isValid() ? tag : null;
  }

  public static boolean attrEq(XmlTag tag, String attr, String value) {
    return Objects.equals(value, tag.getAttributeValue(attr));
  }

  public static String toNameAttr(XmlTag tag) {
    return getValue(tag, "name", "");
  }

  public static String getReadableTypeCode(XmlTag tag) {
    return getReadableTypeCode(tag, null);
  }
  /**
   * A non-empty identifierCode is preferred, then code. The default is used only when code is null
   * too, so an empty identifierCode with no code gives the empty string.
   */
  public static String getReadableTypeCode(XmlTag tag, String defaultValue) {
    String code = tag.getAttributeValue("identifierCode");
    if (Strings.isNullOrEmpty(code)) {
      code = tag.getAttributeValue("code");
    }

    return code == null ? defaultValue : code;
  }

  public static String getReadableTypeCode(Project project, String typelist, String code) {
    // Looks up the identifier code for the given typelist code in the metadata index. The raw code
    // is returned in dumb mode, when the index is not ready, or when the index holds no entry.
    if (!DumbService.getInstance(project).isDumb()) {
      try {
        return MetadataFileIndex.getIdentifierCode(GlobalSearchScope.allScope(project), typelist, code)
            .orElse(code);
      } catch (IndexNotReadyException e) {
        // ignore, return the raw code
      }
    }

    return code;
  }
}
