/*
 * Represents one Gosu class source as a leaf in the studio's resource tree, keyed by the qualified
 * class name fixed at construction. That name is also the content id the shell uses to find the
 * class's open view, and its last segment is the display name. Reading, editability, file lookup
 * and deletion go to the controller passed in, always together with the module from the base tree.
 * Search and verification each read a fresh class node through the controller and hand it to a
 * searcher or compiler. Clipboard, duplicate and rename requests are refused or ignored.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.ISearchable;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.scm.GosuClassBaseScmActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IGosuAnnotation;
import gw.lang.reflect.gs.IGosuClass;

import javax.swing.JOptionPane;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.Collections;
import java.util.List;

public abstract class GosuClassBaseResourceTree extends EditableResourceTree implements ISearchable, IVerifiable {
  private String _strQualifiedClassName;
  private String _strRelativeClassName;
  private GosuClassBaseController _gosuClassController;
  private GosuClassRefactorActions _refactorActions;
  /**
   * Cached result of the export/read-only annotation check; null means not yet computed, and it is
   * only filled in once the type has been found by the default class loader.
   */
  private Boolean _isExportOrReadonly;

  /**
   * The controller must be assigned before init, because the qualified name is derived from the
   * file through it.
   */
  public GosuClassBaseResourceTree(File file, GosuClassBaseController gosuClassController) {
    _gosuClassController = gosuClassController;
    init(_gosuClassController.getQualifiedClassName(file));
  }

  protected GosuClassBaseResourceTree(String strQualifiedClassName, GosuClassBaseController gosuClassController) {
    _gosuClassController = gosuClassController;
    init(strQualifiedClassName);
  }

  private void init(String strQualifiedClassName) {
    _strQualifiedClassName = strQualifiedClassName;
    // A class name relative to its package (as opposed to <i>fully</i> qualified class name, which is relative to the project root)
    _strRelativeClassName = makeRelativeClassName();
  }
  
  static String getContentId(IGosuClassNode gsClassNode) {
    return getContentId(gsClassNode.getQualifiedClassName());
  }

  /**
   * The content id is just the qualified name as a string, e.g. "a.b.Foo" gives "a.b.Foo", so both
   * overloads map a class node and its tree to the same view id.
   */
  public static String getContentId(CharSequence strQualifiedClassName) {
    return strQualifiedClassName.toString();
  }

  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);
    // Runs after super.initialize because syncViewWithContent needs the shell that call makes
    // available.
    syncViewWithContent();
  }

  /**
   * Used to sort packages followed by files in a package.
   */
  public int compareTo(IResourceTree o) {
    if (o == null) {
      throw new NullPointerException();
    }
    // Returning 1 for any package tree sorts this class after packages; other class trees fall
    // back to the base ordering.
    if (o instanceof BaseGosuPackageResourceTree) {
      return 1;
    } else {
      return super.compareTo(o);
    }
  }

  public boolean showInCustomerMode() {
    if (_isExportOrReadonly != null) {
      return _isExportOrReadonly;
    }
    // Files inside the module are always shown, and this answer is not cached, so it is rechecked
    // on every call.
    if (ConfigFileAccess.INSTANCE.get().areFilesInModule(getFiles(), getModule())) {
      return true;
    }
    IGosuClass type = GosuClassTypeLoader.getDefaultClassLoader().getType(_strQualifiedClassName);
    if (type == null) {
      // not known to the default class loader; show it
      return true;
    }
    // Caches true when the class carries either the Export or the ReadOnly annotation, and false
    // otherwise.
    _isExportOrReadonly = hasAnnotation(type, "gw.lang.Export") || hasAnnotation(type, "gw.lang.ReadOnly");
    return _isExportOrReadonly;
  }

  /**
   * Matches by exact full type name of each annotation, e.g. "gw.lang.Export"; a class with no
   * annotations gives false.
   */
  private boolean hasAnnotation(IGosuClass type, String name) {
    List<? extends IGosuAnnotation> igosuAnnotations = type.getAnnotations();
    for (IGosuAnnotation annotation : igosuAnnotations) {
      if (annotation.getType().getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  public String getDisplayName() {
    return _strRelativeClassName;
  }

  public String getPathName() {
    return getDisplayName();
  }

  public String getContentId() {
    return GosuClassBaseResourceTree.getContentId(_strQualifiedClassName);
  }

  public List<IResourceTree> getChildren() {
    return Collections.emptyList();
  }

  public void refresh(boolean bIncludeChildren) {
    // no-op
  }

  /**
   * @return true if this resource tree is for a folder, false is this resource tree is for a file
   */
  public boolean isFolder() {
    return false;
  }

  public boolean canCreateView() {
    return true;
  }

  public Object getGlobalPreferences() {
    return null;
  }

  public void setDisplayName(String name) {
    throw new UnsupportedOperationException();
  }

  public MenuExtension[] getContextMenu() {
    return new MenuExtension[0];
  }

  /**
   * Editability is decided by the controller for this class name within this tree's module.
   */
  public boolean isReadonly() {
    return !_gosuClassController.isEditable(_strQualifiedClassName, getModule());
  }

  public boolean canClipCut(Clipboard c) {
    return false;
  }

  public boolean canClipCopy(Clipboard c) {
    return false;
  }

  public boolean canClipPaste(Clipboard c) {
    return false;
  }

  public boolean canDuplicate() {
    return false;
  }

  public boolean canSetDisplayName() {
    return false;
  }

  public void clipCut(Clipboard c) {
    // no-op
  }

  public void clipCopy(Clipboard c) {
    // no-op
  }

  public void clipPaste(Clipboard c) {
    // no-op
  }

  public void duplicate() {
    // no-op
  }

  /**
   * Asks for confirmation before doDelete; the verb is the revert text when the deletion state is
   * CAN_REVERT_TO_BASE, otherwise the delete text.
   */
  public void delete() {
    String action =  getDeletionState() == DeletionState.CAN_REVERT_TO_BASE
            ? StudioDisplayKeys.instance().resolve("GosuClassBaseResourceTree.Revert")
            : StudioDisplayKeys.instance().resolve("GosuClassBaseResourceTree.Delete");
    // The prompt is HTML: the resolved action text, the bolded qualified name and the controller's
    // resource type name, followed by a question mark.
    int iRet = MessageDisplay.displayConfirmation("<html>" + action + " <b>" + getQualifiedClassName() + "</b> " +
                                                  _gosuClassController.getResourceTypeName() + "?", JOptionPane.YES_NO_OPTION);
    // Any answer other than YES, including a dismissed dialog, leaves the class untouched.
    if (iRet != JOptionPane.YES_OPTION) {
      return;
    }
    doDelete();
  }

  /**
   * Performs the deletion without asking; the open view for this class, if any, is closed before
   * the source is removed.
   */
  public void doDelete() {
    IView view = getShell().getView(getContentId(_strQualifiedClassName));
    if (view != null) {
      getShell().closeView(view);
    }
    try {
      _gosuClassController.delete(_strQualifiedClassName, getModule());
    } catch (ScmAdapterException sae) {
      // An SCM failure is only reported, and the type-system and tree refresh below still run.
      MessageDisplay.displayError(sae.getMessage());
    }
    // Explicitly notify the type system about the deletion
    TypeSystem.refresh();
    // The parent is refreshed with children while the type system lock is held; the finally block
    // releases it even if the refresh throws.
    TypeSystem.lock(); // hold the type system lock while the tree refreshes
    try {
      getParent().refresh(true);
    } finally {
      TypeSystem.unlock();
    }
    // Listeners are told about the change only after the type system and the parent tree have been
    // refreshed.
    GosuClassBaseController.notifyGosuClassChanged(_strQualifiedClassName);
  }

  public IPropertiesOwner getProperties() {
    return null;
  }

  public SourceInfoTree findText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive,
                                 boolean bRecursive, boolean bSelection, int[] matches, boolean replaceMode) {
    // Each search builds a new searcher over a freshly read class node, so unsaved state in this
    // tree is not reused.
    return new GosuClassSearcher(loadGosuClassNode(), this).findText(strResourceNamePattern, strText, iSearchType, bCaseSensitive,
        bRecursive, bSelection, matches, replaceMode);
  }

  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors) {
    return new GosuClassCompiler(loadGosuClassNode(), this).verify(bRecursive, bSelection, warnings, errors);
  }

  public String getQualifiedClassName() {
    return _strQualifiedClassName;
  }

  /**
   * Strips the package part: "com.acme.Foo" becomes "Foo", and a name without a dot is returned
   * whole.
   */
  public String makeRelativeClassName() {
    String strClassName = getQualifiedClassName();
    int iIndex = strClassName.lastIndexOf('.');
    if (iIndex >= 0) {
      strClassName = strClassName.substring(iIndex + 1);
    }
    return strClassName;
  }

  protected GosuClassNode loadGosuClassNode() {
    return _gosuClassController.read(getQualifiedClassName(), getModule());
  }

  /**
   * Any view registered under this content id is cast to GosuClassView and told to reload its node
   * by qualified name; with no open view nothing happens.
   */
  private void syncViewWithContent() {
    IView view = getShell().getView(getContentId());
    if (view != null) {
      GosuClassView gosuClassView = (GosuClassView) view;
      gosuClassView.resetGosuClassNode(getQualifiedClassName());
    }
  }

  public boolean isVisible() {
    return true;
  }

  public IResourceScmActions getScmActions() {
    return new GosuClassBaseScmActions(this);
  }

  /**
   * A one-element list, which is why isOverridden and getOverriddenModule read element 0.
   */
  public List<File> getFiles() {
    return Collections.singletonList(_gosuClassController.getFile(getQualifiedClassName(), getModule()));
  }

  @Override
  public boolean isOverridden() {
    return ConfigFileAccess.INSTANCE.get().fileIsOverridden(getFiles().get(0), getModule());
  }

  @Override
  public String getOverriddenModule() {
    return ConfigFileAccess.INSTANCE.get().getHighestModuleForFile(getFiles().get(0), getModule());
  }

  public abstract GosuClassBaseController getResourceController();

  public IResourceRefactorActions getRefactorActions() {
    // Built lazily on first request and then reused for the life of this tree.
    if(_refactorActions == null){
      _refactorActions = new GosuClassRefactorActions(this);
    }
    return _refactorActions;
  }

  public boolean alwaysVerifyInIncrementalMode() {
    return false;
  }

}
