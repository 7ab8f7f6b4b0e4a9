package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.studio.init.StudioApplication;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import com.elnovio.configcenter.metadata.LinkedCaseInsensitiveMap;
import com.elnovio.configcenter.metadata.OverrideAwareController;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataController;
import com.elnovio.configcenter.metadata.typelist.categories.CategoryRegistry;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.MessageBusConnection;

import gw.fs.IFile;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * This class represents the LOB model for Config Center.
 */
public class LOBModel implements BulkFileListener, Disposable {
  /**
   * These names also serve as file names without extension; isLOBFile matches them against
   * file.getNameWithoutExtension().
   */
  public static final String TYPELIST_LOSS_TYPE = "LossType";
  public static final String TYPELIST_LOB_CODE = "LOBCode";
  public static final String TYPELIST_POLICY_TYPE = "PolicyType";
  public static final String TYPELIST_COVERAGE_TYPE = "CoverageType";
  public static final String TYPELIST_COVERAGE_SUBTYPE = "CoverageSubtype";
  public static final String TYPELIST_EXPOSURE_TYPE = "ExposureType";

  /**
   * This interface represents a listener for changes to the LOB model.
   */
  public interface ILOBModelListener {
    /**
     * The typelist with the given name has changed.
     * @param typelistName the name of the changed typelist
     */
    public void typelistChanged(String typelistName);
  }

  /**
   * Key used to store the LOB model in each typelist's user data.
   */
  private final static String LOB_MODEL = "LOB_MODEL";

  /**
   * Set of LOB typelist names, i.e., the typelists that this model manages.
   */
  private final static Set<String> LOB_NAMES = new LinkedHashSet<String>();
  static {
    // Insertion order is kept, so getLOBTypelistNames returns the typelists in parent-to-child
    // order, from LossType to ExposureType.
    LOB_NAMES.add(TYPELIST_LOSS_TYPE);
    LOB_NAMES.add(TYPELIST_LOB_CODE);
    LOB_NAMES.add(TYPELIST_POLICY_TYPE);
    LOB_NAMES.add(TYPELIST_COVERAGE_TYPE);
    LOB_NAMES.add(TYPELIST_COVERAGE_SUBTYPE);
    LOB_NAMES.add(TYPELIST_EXPOSURE_TYPE);
  }

  /**
   * Map from LOB typelist name to LOB child typelist name.
   */
  private final static Map<String, String> LOB_PARENT_CHILD;
  static {
    // The lookup is case-insensitive. ExposureType has no entry, so it has no child, and
    // getLOBChildName returns null for it.
    LOB_PARENT_CHILD = new CaseInsensitiveMap();
    LOB_PARENT_CHILD.put(TYPELIST_LOSS_TYPE, TYPELIST_LOB_CODE);
    LOB_PARENT_CHILD.put(TYPELIST_LOB_CODE, TYPELIST_POLICY_TYPE);
    LOB_PARENT_CHILD.put(TYPELIST_POLICY_TYPE, TYPELIST_COVERAGE_TYPE);
    LOB_PARENT_CHILD.put(TYPELIST_COVERAGE_TYPE, TYPELIST_COVERAGE_SUBTYPE);
    LOB_PARENT_CHILD.put(TYPELIST_COVERAGE_SUBTYPE, TYPELIST_EXPOSURE_TYPE);
  }

  /**
   * Map from LOB typelist name to LOB parent typelist name.
   */
  private final static Map<String, String> LOB_CHILD_PARENT;
  static {
    // This is the inverse of LOB_PARENT_CHILD. LossType has no entry, so it has no parent. Both
    // maps must be changed together.
    LOB_CHILD_PARENT = new CaseInsensitiveMap();
    LOB_CHILD_PARENT.put(TYPELIST_LOB_CODE, TYPELIST_LOSS_TYPE);
    LOB_CHILD_PARENT.put(TYPELIST_POLICY_TYPE, TYPELIST_LOB_CODE);
    LOB_CHILD_PARENT.put(TYPELIST_COVERAGE_TYPE, TYPELIST_POLICY_TYPE);
    LOB_CHILD_PARENT.put(TYPELIST_COVERAGE_SUBTYPE, TYPELIST_COVERAGE_TYPE);
    LOB_CHILD_PARENT.put(TYPELIST_EXPOSURE_TYPE, TYPELIST_COVERAGE_SUBTYPE);
  }

  /**
   * Returns an array of LOB typelist names.
   * @return String[]
   */
  public static String[] getLOBTypelistNames() {
    return LOB_NAMES.toArray(new String[LOB_NAMES.size()]);
  }

  /**
   * Returns whether the specified file is a LOB typelist.
   * @param file the file
   * @return boolean
   */
  public static boolean isLOBFile(VirtualFile file) {
    Project project = ProjectUtil.guessProjectForFile(file);
    String appCode = project.getUserData(StudioApplication.GW_APP_CODE);
    // Comparing from the literal tolerates a null app code, which yields false.
    return "cc".equals(appCode) && LOB_NAMES.contains(file.getNameWithoutExtension());
  }

  /**
   * Returns the name of the LOB child typelist for the specified LOB typelist name.
   * @param name the LOB typelist name
   * @return String
   */
  public static String getLOBChildName(String name) {
    // Example: "lobcode" gives "PolicyType", while "ExposureType" or an unknown name gives null.
    return name != null ? LOB_PARENT_CHILD.get(name) : null;
  }

  /**
   * Returns the name of the LOB parent typelist for the specified LOB typelist name.
   * @param name the LOB typelist name
   * @return String
   */
  public static String getLOBParentName(String name) {
    return name != null ? LOB_CHILD_PARENT.get(name) : null;
  }

  /**
   * Returns the LOBModel for the specified parser node by walking up the hierarchy looking for
   * a TypelistNode and then grabbing the "LOB_MODEL" user data value.
   * @param node the PLXMLNode
   * @return LOBModel
   */
  public static LOBModel getModel(PLXMLNode node) {
    // The walk goes up through parent nodes and returns the model of the first TypelistNode that
    // carries one. A TypelistNode without a model does not stop the search, and null is returned
    // at the root.
    while (node != null) {
      if (node instanceof TypelistNode) {
        // The model may be stored directly as the node value, or in the RootNodeData user data,
        // which is where loadTypelist puts it.
        Object value = node.getNodeValueObject();
        if (value instanceof LOBModel) {
          return (LOBModel) value;
        } else if (value instanceof OverrideAwareController.RootNodeData) {
          value = ((OverrideAwareController.RootNodeData) value).userData.get(LOB_MODEL);
          if (value instanceof LOBModel) {
            return (LOBModel) value;
          }
        }
      }
      node = node.getParent();
    }

    return null;
  }

  /**
   * Returns the category's typecode.
   * If this category belongs to a LOB typelist, then this method will try to find the typecode
   * in the LOB model. Otherwise this method will try to find the category's typecode in the
   * CategoryRegistry.
   * @param category the node for the category in the LOB model
   * @return TypecodeNode
   */
  public static TypecodeNode getCategoryTypecode(CategoryNode category) {
    String typelistName = category.getTypelist();
    String typecodeCode = category.getCode();
    // A null or empty category code returns null without any lookup.
    if (typecodeCode != null && !typecodeCode.isEmpty()) {
      LOBModel model = getModel(category);
      if (model != null) {
        // The registry fallback is used only when there is no model or the typelist is not one of
        // the LOB typelists. A LOB typelist without the code returns null from getTypecode and
        // does not fall back.
        TypelistNode typelist = model.getTypelist(typelistName);
        if (typelist != null) {
          return typelist.getTypecode(typecodeCode);
        }
      }

      return CategoryRegistry.getInstance().getCategoryTypecode(typelistName, typecodeCode);
    }
    return null;
  }

  /**
   * Map from typelist name to its data.
   */
  private final Map<String, TypelistNode> myTypelistsMap;

  /**
   * Map from typelist name to last known document modification stamp.
   */
  private final Map<String, Long> myModificationStampMap;

  /**
   * Listeners.
   */
  private final List<ILOBModelListener> myListeners;

  /**
   * Message bus for listening on VirtualFileManager for changes to files.
   */
  private final MessageBusConnection myMessageBusConnection;

  /**
   * Constructor.
   */
  public LOBModel() {
    // Create a map for the typelists
    myTypelistsMap = new LinkedCaseInsensitiveMap();

    // Load the LOB typelists
    myTypelistsMap.put(TYPELIST_LOSS_TYPE, loadTypelist(TYPELIST_LOSS_TYPE));
    // The linked map keeps this order for getTypelists.
    myTypelistsMap.put(TYPELIST_LOB_CODE, loadTypelist(TYPELIST_LOB_CODE));
    myTypelistsMap.put(TYPELIST_POLICY_TYPE, loadTypelist(TYPELIST_POLICY_TYPE));
    myTypelistsMap.put(TYPELIST_COVERAGE_TYPE, loadTypelist(TYPELIST_COVERAGE_TYPE));
    myTypelistsMap.put(TYPELIST_COVERAGE_SUBTYPE, loadTypelist(TYPELIST_COVERAGE_SUBTYPE));
    myTypelistsMap.put(TYPELIST_EXPOSURE_TYPE, loadTypelist(TYPELIST_EXPOSURE_TYPE));

    // Initialize the map of document modification stamps
    myModificationStampMap = new CaseInsensitiveMap();

    // Initialize the listeners
    myListeners = new ArrayList<ILOBModelListener>();

    // Register for VFS changes
    myMessageBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
    // Subscription happens last so that every final field is set before VFS callbacks can reach
    // this object. The subscription is ended by dispose.
    myMessageBusConnection.subscribe(VirtualFileManager.VFS_CHANGES, this);
  }

  /**
   * Loads a typelist from file back into a TypelistNode.
   * @param typelistName the typelist's name
   * @return TypelistNode
   */
  private TypelistNode loadTypelist(String typelistName) {
    // At least one source file must exist, because an empty array throws
    // ArrayIndexOutOfBoundsException on the next line.
    IFile[] files = MetadataLoader.getInstance().getTypelistSourceFiles(typelistName);
    // Use the last source file of the typelist
    IFile file = files[files.length - 1];
    TypelistNode typelist = (TypelistNode) TypelistMetadataController.createRootNode(
        StudioUtilities.getVirtualFile(file.toJavaFile()));
    // Storing this model in the root's user data is what lets getModel find it from any node in
    // the typelist.
    OverrideAwareController.RootNodeData rootNodeData = (OverrideAwareController.RootNodeData) typelist.getNodeValueObject();
    rootNodeData.userData.put(LOB_MODEL, this);
    return typelist;
  }

  /**
   * Returns the data for the specified typelist.
   * @param typelistName the typelist name
   * @return TypelistNode
   */
  public TypelistNode getTypelist(String typelistName) {
    return typelistName != null ? myTypelistsMap.get(typelistName) : null;
  }

  /**
   * Returns the categories that correspond to the specified target typecode.
   * @param targetTypecodeNode the target typecode
   * @return Collection<CategoryNode>
   */
  public Collection<CategoryNode> findCategoriesFor(final TypecodeNode targetTypecodeNode) {
    // Both the code and the typelist name match ignoring case. A null or empty target yields an
    // empty list. getParent() must not be null.
    final List<CategoryNode> categories = new ArrayList<CategoryNode>();
    String targetTypecode = targetTypecodeNode.getCode();
    String targetTypelist = targetTypecodeNode.getParent().getName();

    if ((targetTypecode != null && !targetTypecode.isEmpty())
        && (targetTypelist != null && !targetTypelist.isEmpty())) {
      for (TypelistNode typelist : getTypelists()) {
        for (TypecodeNode typecode : typelist.getTypecodes()) {
          for (CategoryNode category : typecode.getCategories()) {
            if (targetTypecode.equalsIgnoreCase(category.getCode())
                && targetTypelist.equalsIgnoreCase(category.getTypelist())) {
              categories.add(category);
            }
          }
        }
      }
    }

    return categories;
  }

  /**
   * Returns the collection of all LOB data objects.
   * @return Collection<TypelistNode>
   */
  public Collection<TypelistNode> getTypelists() {
    // This is a live view of the map values; a reload replaces the entry for that typelist.
    return myTypelistsMap.values();
  }

  /**
   * This method is called before virtual file changes.
   * @param events the changed files
   */
  @Override
  public void before(@NotNull List<? extends VFileEvent> events) {
    // Deletions are handled before the change, while the file still exists for the typelist and
    // project checks. The reload is deferred with invokeLater so it runs after the VFS change
    // completes.
    for (VFileEvent event : events) {
      // We are interested in delete events
      if (event instanceof VFileDeleteEvent) {
        final VirtualFile file = event.getFile();
        if (MDUtil.isTypelistFile(file) && isLOBFile(file)) {
          // Update the typelist
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              updateTypelist(file);
            }
          });
        }
      }
    }
  }

  /**
   * This method is called after virtual file changes.
   * @param events the changed files
   */
  @Override
  public void after(@NotNull List<? extends VFileEvent> events) {
    // Creations and content changes are handled after the change, when the new content is
    // available.
    for (VFileEvent event : events) {
      // We are interested in new files and content changes
      if (event instanceof VFileCreateEvent || event instanceof VFileContentChangeEvent) {
        final VirtualFile file = event.getFile();
        if (MDUtil.isTypelistFile(file) && isLOBFile(file)) {
          // Update the typelist
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              updateTypelist(file);
            }
          });
        }
      }
    }
  }

  /**
   * Add a ILOBModelListener.
   * @param listener the listener to add
   */
  public void addListener(ILOBModelListener listener) {
    // There is no duplicate check, so a listener added twice is notified twice; remove drops only
    // one occurrence.
    myListeners.add(listener);
  }

  /**
   * Remove a ILOBModelListener.
   * @param listener the listener to remove
   */
  public void removeListener(ILOBModelListener listener) {
    myListeners.remove(listener);
  }

  /**
   * Updates the typelist model for the changes to the specified file.
   * @param file the VirtualFile
   */
  private void updateTypelist(VirtualFile file) {
    // The file belongs to one of the LOB typelists; get its name
    String typelistName = file.getNameWithoutExtension();

    // Skip the reload if the document still has the recorded modification stamp
    Long modificationStamp = myModificationStampMap.get(typelistName);
    // A stamp recorded by setDocumentModificationStamp that equals the document's current stamp
    // means the document has not changed since then, so the reload is skipped.
    if (modificationStamp != null) {
      Document document = FileDocumentManager.getInstance().getDocument(file);
      if (document.getModificationStamp() == modificationStamp) {
        // No further action is necessary
        return;
      }
    }

    // Make sure the entry is valid
    if (myTypelistsMap.containsKey(typelistName)) {
      // Now load the data
      myTypelistsMap.put(typelistName, loadTypelist(typelistName));

      // Notify the listeners
      for (ILOBModelListener listener : myListeners) {
        // Notification runs on the event thread from invokeLater. Listeners must not add or remove
        // listeners during it, or the iteration fails.
        listener.typelistChanged(typelistName);
      }
    }
  }

  /**
   * Set the document modification stamp.
   * @param name the typelist name
   * @param stamp the modification stamp
   */
  public void setDocumentModificationStamp(String name, long stamp) {
    // The stamp is keyed case-insensitively and stays until it is overwritten; it is never
    // cleared.
    myModificationStampMap.put(name, stamp);
  }

  /**
   * Disposes of resources used by this object.
   */
  @Override
  public void dispose() {
    if (myMessageBusConnection != null) {
      // Disconnecting stops further VFS callbacks, but updates already queued with invokeLater can
      // still run.
      myMessageBusConnection.disconnect();
    }
  }
}
