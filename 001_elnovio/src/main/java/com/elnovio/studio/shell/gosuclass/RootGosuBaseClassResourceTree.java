/*
 * Serves as the shared base for a read-only root folder in the studio resource tree whose children
 * are Gosu class packages. Initialization runs the inherited setup first. It then pushes a fresh
 * symbol table onto the type system and registers listeners on the subclass's controller and on
 * the two template controllers. Subclasses supply the controller and build their children into the
 * shared _children array, which refresh clears so the next request rebuilds it. Every clipboard,
 * rename, duplicate and delete query answers no, and the matching actions throw.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.pl.system.service.GosuClassAdminService;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.shell.RemoteServiceRefresher;
import com.elnovio.studio.shell.ResourceTreeUpdater;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.parser.ISymbolTable;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.TypeSystem;

import java.awt.datatransfer.Clipboard;

import javax.swing.Icon;

public abstract class RootGosuBaseClassResourceTree extends EditableResourceTree implements IResourceTree {
  /**
   * Cached child trees that subclasses fill in getChildren; null means the cache must be rebuilt
   * on the next request.
   */
  protected IResourceTree[] _children;

  @Override
  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);
    setupSymbolTable();
    listenToGosuClassUpdates();
  }

  @Override
  public boolean showInCustomerMode() {
    return true;
  }

  private void setupSymbolTable() {
    ISymbolTable symTable = new StandardSymbolTable(true);
    // Makes the new table the current symbol table context of the type system for code that runs
    // afterwards.
    TypeSystem.pushSymTableCtx(symTable);
  }

  public void refresh(boolean bChildren) {
    // True discards the cached children and notifies listeners so the tree asks for them again;
    // false keeps the cache and only reports changed attributes.
    if (bChildren) {
      _children = null;
      fireChildrenChanged();
    } else {
      fireAttributesChanged();
    }
  }

  public String getPathName() {
    return getDisplayName();
  }

  public String getContentId() {
    return getClass().getName();
  }

  public boolean isFolder() {
    return true;
  }

  public boolean canCreateView() {
    return false;
  }

  public IView createView(Object uid) {
    throw new UnsupportedOperationException();
  }

  public Object getGlobalPreferences() {
    return null;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/folder_closed.png");
  }

  public void setDisplayName(String name) {
    throw new UnsupportedOperationException();
  }

  public MenuExtension[] getContextMenu() {
    return null;
  }

  public boolean isReadonly() {
    return true;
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

  public DeletionState getDeletionState() {
    return DeletionState.CANNOT_DELETE;
  }

  public boolean canSetDisplayName() {
    return false;
  }

  public void clipCut(Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void clipCopy(Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void clipPaste(Clipboard c) {
    throw new UnsupportedOperationException();
  }

  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  public void delete() {
    throw new UnsupportedOperationException();
  }

  public IPropertiesOwner getProperties() {
    return null;
  }

  private void listenToGosuClassUpdates() {
    // Three ResourceTreeUpdater instances are registered, one per controller, so changes to
    // classes, templates or test templates all reach this tree; the last listener passes the
    // subclass controller's changes to the refresher for the remote admin service.
    getResourceController().addResourceListener(new ResourceTreeUpdater(this));
    GosuTemplateController.instance().addResourceListener(new ResourceTreeUpdater(this));
    GosuTestTemplateController.instance().addResourceListener(new ResourceTreeUpdater(this));
    getResourceController().addResourceListener(RemoteServiceRefresher.instance(GosuClassAdminService.class));
  }

  /**
   * Picks which class controller backs this root; listener registration during initialize calls
   * it, so it must return a usable instance by then.
   */
  public abstract GosuClassBaseController getResourceController();

  public boolean isVisible() {
    return true;
  }
}
