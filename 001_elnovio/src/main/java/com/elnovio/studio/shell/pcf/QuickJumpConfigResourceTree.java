/*
 * A leaf resource-tree node for the quickjump configuration file that hands file access,
 * editability, dirty state and deletion to the QuickJumpFileController singleton. A refresh,
 * whether direct or after a search-and-replace, reloads the controller and then refreshes every
 * open QuickJumpConfigView. Clipboard, duplicate and rename actions are turned off, and the node
 * has no children and an empty context menu.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.XMLBasedResourceTreeSearcher;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * This class represents the quickjump configuration file, which is
 * managed by the QuickJumpFileController singleton.
 */
public class QuickJumpConfigResourceTree extends EditableResourceTree {
  public String getContentId() {
    // The separator is U+2024, not an ASCII period; doDelete uses this id to find the open view.
    return "quickjump-config\u2024xml";
  }


  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);


    // A replace made through the searcher changes the file, so the controller is refreshed
    // afterwards to pick up the change.
    setSearcher(new XMLBasedResourceTreeSearcher(this, true) {
      @Override
      protected void afterReplace() {
        super.afterReplace();
        // refresh controller and kick off view update refresh
        QuickJumpFileController.instance().refresh();
      }
    });
  }

  public List<IResourceTree> getChildren() {
    return Collections.emptyList();
  }

  /**
   * There are no children, so bIncludeChildren only adds the children-changed event.
   */
  public void refresh(boolean bIncludeChildren) {
    // refresh controller and kick off view update refresh
    QuickJumpFileController.instance().refresh();

    // only refresh the open config views
    final IShell shell = IShell.GET.instance();
    IView[] openViews = shell.getOpenViews();
    for (IView view : openViews) {
      if (view instanceof QuickJumpConfigView) {
        view.refresh();
      }
    }

    if (bIncludeChildren) {
      fireChildrenChanged();
    }
  }

  public boolean isFolder() {
    return false;
  }

  public boolean isReadonly() {
    // Read-only whenever the controller reports the module as not editable.
    return !QuickJumpFileController.instance().isEditable(getModule());
  }

  public boolean canCreateView() {
    return true;
  }

  /**
   * The uid is ignored; each call makes a new view over the controller's current config.
   */
  public IView createView(Object uid) {
    return new QuickJumpConfigView(QuickJumpFileController.getQuickJumpConfig(), this);
  }

  public Object getGlobalPreferences() {
    return null;
  }

  public boolean isVisible() {
    return true;
  }

  public void setDisplayName(String name) {
  }

  public boolean canSetDisplayName() {
    return false;
  }

  public MenuExtension[] getContextMenu() {
    return new MenuExtension[0];
  }

  public IPropertiesOwner getProperties() {
    return null;
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("QuickJumpConfigResourceTree.QuickJump");
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/quickjump.png");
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

  public void clipCut(Clipboard c) {
  }

  public void clipCopy(Clipboard c) {
  }

  public void clipPaste(Clipboard c) {
  }

  public void duplicate() {
  }

  public void delete() {
    // Any answer other than yes, including closing the dialog, cancels; SCM failures are rethrown
    // unchecked.
    int iRet = MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve("QuickJumpConfigResourceTree.Are_you_sure_you_want_"), JOptionPane.YES_NO_OPTION);
    if (iRet != JOptionPane.YES_OPTION) {
      return;
    }
    try {
      doDelete();
    } catch (ScmAdapterException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * An open view is closed before the controller deletes the file, then the parent refreshes so
   * the node disappears.
   */
  void doDelete() throws ScmAdapterException {
    IView view = getShell().getView(getContentId());
    if (view != null) {
      getShell().closeView(view);
    }
    QuickJumpFileController.instance().delete(this);
    getParent().refresh(true);
  }

  /**
   * Uses the display name as the path name.
   */
  public String getPathName() {
    return getDisplayName();
  }

  public IResourceScmActions getScmActions() {
    // A new actions object is created on every call.
    return new QuickJumpScmActions(getModule(), this);
  }

  public List<File> getFiles() {
    return Collections.singletonList(QuickJumpFileController.instance().getFile());
  }

  public boolean showInCustomerMode() {
    return true;
  }

  public QuickJumpFileController getResourceController() {
    return QuickJumpFileController.instance();
  }
}
