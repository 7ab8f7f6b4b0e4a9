/*
 * Base for read-only workflow nodes in the studio resource tree. Subclasses supply their children
 * through buildChildTrees and their own WorkflowResource. getChildren caches the built children
 * and initializes each with this node's shell and this node as parent. It rebuilds them when
 * refresh(true) has cleared the cache or when the previous build failed. Clipboard use,
 * duplication, deletion, renaming and view creation are refused by default, and the
 * "_actionReplace" command is disabled. Subclasses override the individual queries they want to
 * open up.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;

import java.awt.datatransfer.Clipboard;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractWorkflowResourceTree extends EditableResourceTree {
  /**
   * Cached child nodes; null means they are built on the next getChildren call.
   */
  private AbstractWorkflowResourceTree[] _childTrees;

  protected abstract AbstractWorkflowResourceTree[] buildChildTrees();

  public abstract WorkflowResource getWorkflowResource();

  public String getContentId() {
    return getDisplayName();
  }

  /**
   * Return the list of children of this resource using the last updates, if a problem occurs while retrieving the
   * elements set the "unknown flag" to true and return an empty list. Any other time the unknown flag is false
   * and only return the objects returned by the last successful call.
   * 
   * @return The list of all children of <tt>this</tt> or an empty list.
   */
  public final List<IResourceTree> getChildren() {
    try {
      // A failed earlier build leaves the unknown flag set, which forces a retry here even if an
      // array was already stored.
      if (_childTrees == null || getChildrenUnknown()) {
        _childTrees = buildChildTrees();
        for (AbstractWorkflowResourceTree childTree : _childTrees) {
          childTree.initialize(getShell(), this);
        }
      }
      setChildrenUnknown(false);
      // The returned list is backed by the cached array rather than being a fresh copy.
      return Arrays.asList((IResourceTree[]) _childTrees);
    } catch (Exception ex) {
      setChildrenUnknown(true);
      return Collections.emptyList();
    }
  }

  public void refresh(boolean bIncludeChildren) {
    if (bIncludeChildren) {
      // The cache is cleared before listeners are notified, so a listener that asks for children
      // right away gets a rebuilt set.
      _childTrees = null;
      fireChildrenChanged();
    } else {
      fireAttributesChanged();
    }
  }

  public boolean isFolder() {
    return false;
  }

  public boolean isReadonly() {
    return true;
  }

  public boolean canCreateView() {
    return false;
  }

  /**
   * @see com.elnovio.studio.api.shell.IResourceTree#createView(Object)
   */
  public IView createView(Object unknownArg) {
    throw new UnsupportedOperationException();
  }

  public Object getGlobalPreferences() {
    return null;
  }

  public boolean isVisible() {
    return true;
  }

  public void setDisplayName(String strName) {
    throw new UnsupportedOperationException();
  }

  public boolean canSetDisplayName() {
    return false;
  }

  public MenuExtension[] getContextMenu() {
    return null;
  }

  public IPropertiesOwner getProperties() {
    return null;
  }


  public boolean isCommandEnabled(String strCommand) {
    // Every other command is reported as enabled; only the replace action is turned off.
    return !"_actionReplace".equals(strCommand);
  }


  public boolean canClipCut(Clipboard clipboard) {
    return false;
  }

  public boolean canClipCopy(Clipboard clipboard) {
    return false;
  }

  public boolean canClipPaste(Clipboard clipboard) {
    return false;
  }

  public boolean canDuplicate() {
    return false;
  }

  public boolean canDelete() {
    return false;
  }

  public DeletionState getDeletionState() {
    // The superclass deletion state is consulted only when a subclass makes canDelete return true;
    // otherwise the node always reports CANNOT_DELETE.
    if (canDelete()) {
      return super.getDeletionState();
    }
    return DeletionState.CANNOT_DELETE;
  }

  public void clipCut(Clipboard clipboard) {
    throw new UnsupportedOperationException();
  }

  public void clipCopy(Clipboard clipboard) {
    throw new UnsupportedOperationException();
  }

  public void clipPaste(Clipboard clipboard) {
    throw new UnsupportedOperationException();
  }

  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  public void delete() {
    throw new UnsupportedOperationException();
  }


  /**
   * All workflow nodes share the controller's single instance, so listeners added through it are
   * global.
   */
  public WorkflowResourceController getResourceController() {
    return WorkflowResourceController.instance();
  }
}
