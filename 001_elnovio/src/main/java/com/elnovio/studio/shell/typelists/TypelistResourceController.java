/*
 * Tracks typelist definitions per module and exposes each one as an editable resource backed by
 * files on disk and by source control. At construction, and again on reset, it scans the metadata
 * and extension directories for .tti and .eti files. It registers one resource per typelist name
 * in a per-module, case-insensitive map. Each resource lazily parses its files into a merged node:
 * a base built from metadata .tti and .tix files, with a customer .ttx or an extension .tti
 * layered on top. Saving writes either the whole node or only its difference from the base, then
 * asks the data model controller to update the metadata loader and fires resource events, which
 * external file changes also trigger.
 */
package com.elnovio.studio.shell.typelists;

import com.google.common.collect.Lists;
import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.file.FileBlock;
import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMatcher;
import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMerger;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataNodeFactory;
import com.elnovio.commons.metadata.internal.validator.ValidatorError;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.xml.merger.XMLNodeDiffer;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.Directory;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.MultiFileBlock;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.datamodel.DataModelResourceController;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.lang.parser.CaseInsensitiveCharSequence;
import gw.util.concurrent.LazyVar;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.functors.TruePredicate;

public class TypelistResourceController extends ResourceController implements TypelistDataProvider {
  public static final String TYPELIST_TYPE_PREFIX = "typekey";
  /**
   * Single shared instance, created on the first getInstance call, so the constructor's directory
   * scan runs then and not at class load.
   */
  private static final LazyVar<TypelistResourceController> LAZY_INSTANCE = new LazyVar<TypelistResourceController>() {
    protected TypelistResourceController init() {
      return new TypelistResourceController();
    }
  };

  public static TypelistResourceController getInstance() {
    return LAZY_INSTANCE.get();
  }

  /**
   * Accepts only regular files ending in .tti or .eti, so the scan never registers directories or
   * .tix and .ttx overlays; those suffixes are only recognised when external changes arrive.
   */
  private static final FileFilter TYPELIST_SOURCE_FILE_FILTER = new FileFilter() {
    @Override
    public boolean accept(final File pathname) {
      final boolean result;
      if (FileUtil.isFile(pathname)) {
        final String name = pathname.getName();
        result = name.endsWith(".tti") || name.endsWith(".eti");
      } else {
        result = false;
      }
      return result;
    }
  };

  /**
   * Maps module name to typelist name to resource. Names compare case-insensitively, so Color and
   * color share one entry. Each module known to ConfigFileAccess gets a map at scan time, and
   * lookups through getTypelistsByName for any other module throw.
   */
  private final HashMap<String, HashMap<CaseInsensitiveCharSequence, TypelistResourceImpl>> _typelistsByNameByModule = new HashMap<String, HashMap<CaseInsensitiveCharSequence, TypelistResourceImpl>>();
  /**
   * Used by NodeData.save to compute what an edited typelist adds over its base, matching nodes by
   * the entity rules set in the constructor.
   */
  private final XMLNodeDiffer _differ = new XMLNodeDiffer();

  private TypelistResourceController() {
    // The matcher must be in place before any save computes a diff.
    _differ.setMatcher(new EntityXMLNodeMatcher());
    initTypelistsMap();
  }

  public VirtualDirectory getResourceRootDir() {
    return CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir();
  }

  /**
   * Scans in two passes per module: first the metadata files visible from the module, then the
   * extension files valid for it. A later file with the same name replaces the earlier entry, but
   * both entries hold the same module and name, so one resource per name remains.
   */
  private void initTypelistsMap() {
    for (final String module : ConfigFileAccess.INSTANCE.get().getAllModuleNames()) {
      final HashMap<CaseInsensitiveCharSequence, TypelistResourceImpl> typelistMap = new HashMap<CaseInsensitiveCharSequence, TypelistResourceImpl>();
      _typelistsByNameByModule.put(module, typelistMap);

      // Find all data model files in metadata, except for file types we are not interested in
      final MultiDirectory dirs = CommonsConfigResourceKeys.METADATA_DIR.getDirs();
      // The block receives a list of files, and each file is filtered and checked for visibility
      // on its own.
      dirs.eachFile(new MultiFileBlock() {
        public void run(final List<File> files) {
          for (final File file : files) {
            // Verify that it is a valid typelist definition file
            if ((TYPELIST_SOURCE_FILE_FILTER.accept(file))) {
              if (!ConfigFileAccess.INSTANCE.get().isFileVisibleFromModule(file, module)) {
                continue;
              }

              addTypelist(typelistMap, module, file);
            }
          }
        }
      });

      CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir().eachFile(new FileBlock() {
        public void run(final File file) {
          if (isValidExtensionFileForModule(module, file)) {
            addTypelist(typelistMap, module, file);
          }
        }
      }, TYPELIST_SOURCE_FILE_FILTER);
    }
  }

  /**
   * A .tti file registers under its base name directly. An .eti file such as Status.eti registers
   * as Status only if MetadataLoader already knows a typelist of that name; otherwise it is
   * ignored. Other suffixes yield neither name and add nothing.
   */
  private void addTypelist(final Map<CaseInsensitiveCharSequence, TypelistResourceImpl> typelistMap, final String module, final File file) {
    final String typeListName = getTypelistName(file.getName());
    if (typeListName != null) {
      typelistMap.put(CaseInsensitiveCharSequence.get(typeListName), new TypelistResourceImpl(module, typeListName));
    } else {
      final String entityName = getEntityName(file.getName());
      if (entityName != null) {
        final TypelistNode typeList = MetadataLoader.getInstance().getTypelist(entityName);
        if (typeList != null) {
          typelistMap.put(CaseInsensitiveCharSequence.get(entityName), new TypelistResourceImpl(module, entityName));
        }
      }
    }
  }

  /**
   * Returns a fresh set of plain strings, built under the controller lock, so callers can iterate
   * it while the map changes.
   */
  public synchronized Set<String> getResourceNames(final String module) {
    final Set<String> names = new HashSet<String>();
    final Iterator iterator = _typelistsByNameByModule.get(module).keySet().iterator();
    while (iterator.hasNext()) {
      final CharSequence name = (CaseInsensitiveCharSequence) iterator.next();
      names.add(name.toString());
    }
    return names;
  }

  @Override
  public TypelistResource getResource(final String module, final String name) {
    return internalGetResource(module, name);
  }

  /**
   * Lookup is case-insensitive, so the returned resource may carry a different spelling than name.
   * getTypelistsByName throws for an unknown module.
   */
  private TypelistResourceImpl internalGetResource(final String module, final String name) {
    final HashMap<CaseInsensitiveCharSequence, TypelistResourceImpl> typelistsByName = getTypelistsByName(module);
    TypelistResourceImpl data = typelistsByName.get(CaseInsensitiveCharSequence.get(name));
    if (data == null && getResourceNames(module).contains(name)) {
      data = new TypelistResourceImpl(module, name);
      typelistsByName.put(CaseInsensitiveCharSequence.get(name), data);
    }
    return data;
  }

  /**
   * A copy-on-edit module accepts any extension file; any other module accepts only files that
   * ConfigFileAccess assigns to that module.
   */
  private boolean isValidExtensionFileForModule(final String module, final File externalTTIFile) {
    return isInCustomerMode(module) || module.equals(ConfigFileAccess.INSTANCE.get().getModuleForFile(externalTTIFile));
  }

  private boolean isInCustomerMode(final String module) {
    return ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit(module);
  }

  /**
   * Throws IllegalArgumentException if the name already resolves, ignoring case. The resource is
   * registered before its file is written, so it can be found by name while create runs and fires
   * its events. The finally block removes the entry again if create throws, which leaves the map
   * as it was.
   */
  public TypelistResource create(final String module, final String name) throws IOException, ScmAdapterException {
    TypelistResourceImpl resource = (TypelistResourceImpl) getResource(module, name);
    if (resource != null) {
      throw new IllegalArgumentException("Typelist " + name + " already exists in module " + module);
    }

    resource = new TypelistResourceImpl(module, name);

    final HashMap<CaseInsensitiveCharSequence, TypelistResourceImpl> typelistsByName = getTypelistsByName(module);
    typelistsByName.put(CaseInsensitiveCharSequence.get(name), resource);

    boolean created = false;
    try {
      resource.create();
      created = true;
    } finally {
      if (!created) {
        typelistsByName.remove(CaseInsensitiveCharSequence.get(name));
      }
    }
    return resource;
  }

  /**
   * Builds the id used in resource events; for example, Color becomes typekey.Color.
   */
  public String getContentId(final String name) {
    return TYPELIST_TYPE_PREFIX + '.' + name;
  }

  @Override
  public void notifyOfExternallyChangedFiles(final Map<FileChangeType, Set<String>> changes, final Map<String, Set<String>> qualifiedFileNameToQualifiedTypeName) {
    final Map<String, File> rootByModule = getResourceRootDir().getRootByModule();

    // Each changed path is matched by absolute-path prefix against every module's extension root,
    // so a path under two roots is handled once per module. Only .tti, .tix and .ttx names are
    // handled; .eti and other files are skipped, as are names with no registered resource. For
    // example, a CHANGED /ext/Color.ttx under root /ext reloads that module's Color resource and
    // fires an update event.
    for (final Map.Entry<FileChangeType, Set<String>> entry : changes.entrySet()) {
      for (final String strChangedFile : entry.getValue()) {
        for (final Map.Entry<String, File> moduleEntry : rootByModule.entrySet()) {
          final File path = moduleEntry.getValue();
          final String strPath = path.getAbsolutePath();

          if (!strChangedFile.startsWith(strPath)) {
            continue;
          }

          final String module = moduleEntry.getKey();
          final File changedFile = new File(strChangedFile);
          final String typeListName = getTypelistName(changedFile.getName());
          if (typeListName == null) {
            continue;
          }

          final TypelistResourceImpl resource = internalGetResource(module, typeListName);
          if (resource == null) {
            continue;
          }

          // A deleted .ttx only refreshes the merged view; deleting any other typelist file
          // removes the resource from the map, as onDeleteFile shows.
          switch (entry.getKey()) {
            case ADDED:
              resource.onCreateFile();
              break;
            case CHANGED:
              resource.onUpdateFile();
              break;
            case DELETED:
              resource.onDeleteFile(changedFile);
              break;
            default:
              assert false : "Unknown file change type: " + entry.getKey();
              break;
          }
        }
      }
    }
  }

  /**
   * Strips .tti, .tix or .ttx, so Color.tix gives Color; any other name gives null. Matching is
   * case-sensitive, so Color.TTI gives null.
   */
  private static String getTypelistName(final String fileName) {
    if (fileName.endsWith(".tti")) {
      return fileName.substring(0, fileName.length() - ".tti".length());
    } else if (fileName.endsWith(".tix")) {
      return fileName.substring(0, fileName.length() - ".tix".length());
    } else if (fileName.endsWith(".ttx")) {
      return fileName.substring(0, fileName.length() - ".ttx".length());
    } else {
      return null;
    }
  }

  /**
   * Only .eti names yield an entity name. The external-change handler does not call this, so .eti
   * changes are ignored there.
   */
  private static String getEntityName(final String fileName) {
    if (fileName.endsWith(".eti")) {
      return fileName.substring(0, fileName.length() - ".eti".length());
    } else {
      return null;
    }
  }

  /**
   * Throws IllegalArgumentException for a module that had no map at the last scan or reset.
   */
  private synchronized HashMap<CaseInsensitiveCharSequence, TypelistResourceImpl> getTypelistsByName(final String module) {
    final HashMap<CaseInsensitiveCharSequence, TypelistResourceImpl> typelistsByName = _typelistsByNameByModule.get(module);
    if (typelistsByName == null) {
      throw new IllegalArgumentException("Unknown module: " + module);
    }

    return typelistsByName;
  }

  /**
   * Represents one typelist in one module. Its parsed content is cached in a lazily built NodeData
   * until refresh clears it. _dirty only records markDirty calls and is cleared by save and
   * refresh.
   */
  private class TypelistResourceImpl implements TypelistResource {
    private final String _name;
    private final String _module;
    private final LazyVar<NodeData> _lazyNodeData;
    private boolean _dirty;

    TypelistResourceImpl(final String module, final String name) {
      _module = module;
      _name = name;
      _dirty = false;
      _lazyNodeData = new LazyVar<NodeData>() {
        @Override
        protected NodeData init() {
          return new NodeData();
        }
      };
    }

    @Override
    public boolean canDelete() {
      return isFileInModule();
    }

    public void create() throws IOException, ScmAdapterException {
      maybeCopyOnEdit();

      // useCustomer is false, so the new .tti always goes into this module's own extension
      // directory and is never resolved through the shared extensions directory.
      final File typelistFile = getFile(false, ".tti");

      typelistFile.getParentFile().mkdirs();
      // The file is registered with source control before any content is written to it.
      getScmAdapter().create(typelistFile);

      final TypelistNode typelistNode = new TypelistNode();
      typelistNode.setName(_name);
      // The skeleton uses the name as its description as well.
      typelistNode.setDesc(_name);
      typelistNode.writeTo(typelistFile, IXMLNodeFormat.DIFF_FRIENDLY);

      // If the new .tti counts as the module's own, isExtension is false here and onCreateFile
      // fires a created event rather than an update.
      onCreateFile();
    }

    @Override
    public void delete() throws ScmAdapterException {
      final File file = getFile();

      // isExtension must be read before deletion, because once the .tti is gone it would report
      // true. Deleting an extension leaves the base typelist, so the resource is reloaded;
      // deleting a base file drops the resource.
      final boolean isExtension = isExtension();

      getScmAdapter().delete(file);
      file.delete();

      if (isExtension) {
        onUpdateFile();
      } else {
        onDeleteFile(file);
      }

      // Every delete flags a server restart, just as save does.
      StudioFrame.instance().setRequiresServerRestart(true);
    }

    @Override
    public boolean edit() throws ScmAdapterException {
      final boolean edited;
      // maybeCopyOnEdit returns the file to edit, or null; on null nothing changes and the method
      // returns false.
      final File file = maybeCopyOnEdit();
      if (file != null) {
        // Three cases: an existing file is opened for edit; a file pending deletion in source
        // control is reverted and reopened; any other file is treated as new and added.
        if (file.exists()) {
          getScmAdapter().edit(file);
        } else if (getScmAdapter().isDeleted(file)) {
          getScmAdapter().revert(new File[]{file});
          getScmAdapter().edit(file);
        } else {
          getScmAdapter().create(file);
        }
        try {
          // Saving right after checkout writes the current merged data to the file. An IOException
          // is rethrown as ScmAdapterException to fit this method's signature.
          save();
          edited = true;
        } catch (IOException e) {
          throw new ScmAdapterException("Could not save file " + file, e);
        }
      } else {
        edited = false;
      }
      return edited;
    }

    private File maybeCopyOnEdit() throws ScmAdapterException {
      // Passes this resource's current file name, .ttx or .tti, to ConfigFileAccess along with a
      // predicate that accepts everything.
      final File file = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary(CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir(), getFile().getName(), _module, TruePredicate.INSTANCE);
      return file;
    }

    private File getFile(boolean useCustomer, String extension) {
      String fileName = _name + extension;
      final Directory typelistsDir = CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir();
      final File file;
      // When useCustomer is set and the module is copy-on-edit, the name is resolved through the
      // extensions directory as a whole. Otherwise the path is built under this module's own
      // extension directory, whether or not the file exists.
      if (useCustomer && isInCustomerMode(_module)) {
        file = typelistsDir.getFile(fileName);
      } else {
        file = new File(CommonsConfigResourceKeys.EXTENSIONS_DIR.getDir().getDirForModule(_module), fileName);
      }
      return file;
    }

    @Override
    public File getFile() {
      // Extensions live in .ttx files, and typelists owned by the module live in .tti files;
      // isExtension decides which applies.
      return getFile(true, isExtension() ? ".ttx" : ".tti");
    }

    @Override
    public IScmAdapter.ScmState getScmState() throws ScmAdapterException {
      final File file = getFile();
      final IScmAdapter.ScmState state;
      // For a file that is not on disk, returns null instead of querying source control.
      if (file.exists()) {
        state = getScmAdapter().getScmState(file);
      } else {
        state = null;
      }
      return state;
    }

    @Override
    public TypelistNode getData() {
      return _lazyNodeData.get().getTypelistNodeBase();
    }

    @Override
    public String getName() {
      return _name;
    }

    @Override
    public boolean isDirty() {
      return _dirty;
    }

    @Override
    public boolean isInternalOnly() {
      // True when the resource has no file of its own, for example a typelist defined only in
      // metadata that has no .ttx yet.
      return !getFile().exists();
    }

    @Override
    public boolean isReadonly() {
      return !isWritable();
    }

    private boolean isWritable() {
      // Writable only if the file exists, belongs to this module and source control allows writing
      // to it.
      return isFileInModule() &&
              ScmAdapterUtil.canWriteToFile(getFile());
    }

    @Override
    public void markDirty() {
      _dirty = true;
    }

    private void updateMetadata() {
      DataModelResourceController.getInstance().updateMetadataLoader();
    }

    @Override
    public boolean requiresCopyOnEdit() {
      return !ConfigFileAccess.INSTANCE.get().isFileInModule(getFile(), _module);
    }

    @Override
    public void save() throws IOException {
      // Order matters: the file is written first, so an IOException leaves _dirty set and skips
      // both the metadata update and the restart flag.
      _lazyNodeData.get().save();
      _dirty = false;
      updateMetadata();
      StudioFrame.instance().setRequiresServerRestart(true);
    }

    @Override
    public List<ValidatorError> verify() {
      final String typelistName = getName();
      final List<ValidatorError> errors = new ArrayList<ValidatorError>();
      // Errors are read from MetadataLoader's typelist of this name rather than from getData().
      for (String error : MetadataLoader.getInstance().getTypelist(typelistName).getValidationErrors()) {
        errors.add(new ValidatorError(error));
      }
      return errors;
    }

    @Override
    public void revert() throws ScmAdapterException {
      final File file = getFile();

      // isExtension is read before the revert, which may remove the file. If the file is gone
      // afterwards and it was not an extension, the typelist no longer exists and the resource is
      // dropped; otherwise it is reloaded from disk.
      final boolean isExtension = isExtension();

      getScmAdapter().revert(new File[]{file});

      if (!file.exists() && !isExtension) {
        onDeleteFile(file);
      } else {
        onUpdateFile();
      }
    }

    private boolean isFileInModule() {
      final File file = getFile();
      return file.exists() && ConfigFileAccess.INSTANCE.get().isFileInModule(file, _module);
    }

    void refresh() {
      // Drops the cached nodes so the next getData reparses the files, and any unsaved edits are
      // discarded with them.
      _lazyNodeData.clear();
      _dirty = false;
    }

    public void onCreateFile() {
      // Only an extension needs a refresh, because its cached merged view must now include the new
      // file. A new base typelist is announced as created, and an extension change is announced as
      // updated.
      if (isExtension()) {
        refresh();
      }
      updateMetadata();
      if (isExtension()) {
        fireResourceUpdatedEvent(getContentId(_name), true, null);
      } else {
        fireResourceCreatedEvent(getContentId(_name), true, null);
      }
    }

    public void onUpdateFile() {
      refresh();
      updateMetadata();
      fireResourceUpdatedEvent(getContentId(_name), true, null);
    }

    private void onDeleteFile(final File file) {
      // Decides by the deleted file's suffix rather than by isExtension, because the file is
      // already gone. A non-.ttx delete removes the entry from the module map, so later
      // getResource calls return null for this name.
      final boolean isExtensionResource = file.getName().endsWith(".ttx");
      if (!isExtensionResource) {
        getTypelistsByName(_module).remove(CaseInsensitiveCharSequence.get(_name));
      } else {
        refresh();
      }
      updateMetadata();
      if (isExtensionResource) {
        fireResourceUpdatedEvent(getContentId(_name), true, null);
      } else {
        fireResourceDeletedEvent(getContentId(_name), true, null);
      }
    }

    private boolean isExtension() {
      // A typelist is an extension unless a .tti for it exists in the extensions directory and is
      // valid for this module. A typelist known only from metadata files therefore counts as an
      // extension, and its file is the .ttx.
      final File externalTTIFile = getFile(true, ".tti");
      return !externalTTIFile.exists() || !isValidExtensionFileForModule(_module, externalTTIFile);
    }

    /**
     * Parsed view of the typelist: _internalNode is the base from metadata, and _typelistNode is
     * the editable result with customer changes applied.
     */
    private class NodeData {
      final TypelistNode _internalNode;
      final TypelistNode _typelistNode;

      NodeData() {
        final MetadataNodeFactory nodeFactory = new MetadataNodeFactory();
        nodeFactory.setParsingTypelists();
        final XMLParser<PLXMLNode> parser = new XMLParser((XMLNodeFactory)nodeFactory);

        // Base layer: the first visible metadata .tti is parsed, and each visible .tix is merged
        // onto it in turn with customer-extension merging off. Without a .tti, a typelist whose
        // name MetadataLoader knows as an entity is cloned from MetadataLoader's base node.
        final List<File> internalTTIFiles = getTypeListFiles(".tti");
        final TypelistNode internalNode;
        if (internalTTIFiles.size() > 0) {
          // The first .tti file is the base; any .tix files are merged into it.
          TypelistNode internalTTIFile = (TypelistNode) parser.parseFile(internalTTIFiles.get(0));

          final List<File> internalTIXFiles = getTypeListFiles(".tix");

          EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
          merger.setMergingCustomerExtensions(false);
          for (File ttxFile : internalTIXFiles) {
            PLXMLNode ttxNode = parser.parseFile(ttxFile);
            internalTTIFile = (TypelistNode) merger.merge(internalTTIFile, ttxNode);
          }
          internalNode = internalTTIFile;
        } else if (MetadataLoader.getInstance().getEntity(_name) != null) {
          internalNode = MetadataLoader.getInstance().getBaseTypelistNode(CaseInsensitiveCharSequence.get(_name)).clone();
        } else {
          internalNode = null;
        }
        if (internalNode != null) {
          internalNode.setInternal(true);
        }
        _internalNode = internalNode;

        TypelistNode typelistNode;
        // Customer layer: a valid .ttx is merged onto the base with customer-extension merging on.
        // A .ttx with no base is only logged and leaves no node.
        final File customerExtensionFile = getFile(true, ".ttx");
        if (customerExtensionFile.exists() && isValidExtensionFileForModule(_module, customerExtensionFile)) {
          if (internalNode != null) {
            final PLXMLNode externalTTX = parser.parseFile(customerExtensionFile);
            final EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
            merger.setMergingCustomerExtensions(true);
            typelistNode = (TypelistNode) merger.merge(internalNode, externalTTX);
          } else {
            PLLoggerCategory.STUDIO.warn(StudioDisplayKeys.instance().resolve("TypelistResourceController.Found_customer_extensio", new String[]{customerExtensionFile.getPath()}));
            typelistNode = null;
          }
        } else {
          // Without a .ttx, the base is cloned so that edits leave it intact for the diff on save.
          typelistNode = internalNode == null ? null : internalNode.clone();
        }

        final File externalTTIFile = getFile(true, ".tti");
        // An extension .tti becomes the whole node only when there is no base, as for a typelist
        // created in the extensions directory.
        if (externalTTIFile.exists() && isValidExtensionFileForModule(_module, externalTTIFile) && internalNode == null) {
          // If this typelist is brand new, there is no internal version for the external to override
          typelistNode = (TypelistNode) parser.parseFile(externalTTIFile);
        }
        _typelistNode = typelistNode;
        // This is only an assertion; with assertions off, a typelist with no node leaves getData
        // returning null.
        assert _typelistNode != null;
      }

      private List<File> getTypeListFiles(final String fileExtension) {
        // Collects every file of this exact name from all metadata directories, then removes those
        // not visible from this module. The order comes from getFiles and decides which .tti
        // becomes the base.
        final List<File> internalTTIFiles = Lists.newArrayList(CommonsConfigResourceKeys.METADATA_DIR.getDirs().getFiles(_name + fileExtension));
        for (Iterator<File> iterator = internalTTIFiles.iterator(); iterator.hasNext(); ) {
          File file = iterator.next();
          if (!ConfigFileAccess.INSTANCE.get().isFileVisibleFromModule(file, _module)) {
            iterator.remove();
          }
        }
        return internalTTIFiles;
      }

      TypelistNode getTypelistNodeBase() {
        return _typelistNode;
      }

      public void save() throws IOException {
        final PLXMLNode nodeToSave;
        // With no base, the whole node is written. Otherwise an ExternalTypelistExtensionNode is
        // written instead: the attributes that node type defines are copied from the edited node,
        // followed by the children of the difference that _differ computes as the edited node
        // minus the base.
        if (_internalNode == null) {
          nodeToSave = _typelistNode;
        } else {
          nodeToSave = new ExternalTypelistExtensionNode();
          final Set<String> validTargetAttributes = nodeToSave.getTypeInfo().getAttributeMap().keySet();

          for (String attribute : validTargetAttributes) {
            nodeToSave.setAttributeValue(attribute, _typelistNode.getAttributeValue(attribute));
          }
          TypelistNode diff = (TypelistNode) _differ.subtract(_typelistNode, _internalNode);
          if (diff != null) {
            for (PLXMLNode child : diff.getChildren()) {
              nodeToSave.addChild(child);
            }
          }
        }
        // Written to getFile(), whose suffix comes from isExtension.
        nodeToSave.writeTo(getFile(), IXMLNodeFormat.DIFF_FRIENDLY);
      }
    }
  }

  /**
   * Rebuilds the registry from disk under the controller lock. Resources handed out earlier are no
   * longer in the map and keep their own cached data.
   */
  synchronized void reset() {
    _typelistsByNameByModule.clear();
    initTypelistsMap();
  }
}
