/*
 * Supplies default behaviour for Studio resource tree nodes and leaves content id, children,
 * display name and the rest of IResourceTree to subclasses. initialize stores the shell and parent
 * and creates the listener list and text searcher, so it must run before listeners are added,
 * events are fired or findText is called. The child-related TreeNode methods all read through
 * getChildren. Copy-on-edit, tool tip and deletion state come from getModule and getFiles, which
 * by default give the parent's module and no files.
 */
package com.elnovio.studio.api.shell;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.scm.DeadScmActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.iterators.IteratorEnumeration;

/**
 *
 * A basic implementation of a resource tree node so implementers don't have to implement all methods in IResourceTree.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class EditableResourceTree implements IResourceTree, ISearchable {

  private IShell _shell;
  private IResourceTree _parent;
  private EventListenerList _listeners;
  private ResourceTreeSearcher _searcher;
  /**
   * When true, isLeaf reports false even with an empty child list, so a subclass can keep a node
   * from being treated as a leaf before its children are known.
   */
  private boolean _childrenUnknown = false;

  /**
   * The parent is cast to IResourceTree, so any other service type throws ClassCastException,
   * while null makes this node a root for getModule. The listener list and searcher built here are
   * dereferenced by the listener, fire and findText methods.
   */
  public void initialize(IShell shell, IService parent) {
    _shell = shell;
    _parent = (IResourceTree) parent;
    _listeners = new EventListenerList();
    _searcher = new ResourceTreeSearcher(this, true);
  }

  public void addResourceTreeListener(IResourceTreeListener l) {
    _listeners.add(IResourceTreeListener.class, l);
  }

  public void removeResourceTreeListener(IResourceTreeListener l) {
    _listeners.remove(IResourceTreeListener.class, l);
  }

  /**
   * Matches only on the content id and ignores params; a null content id throws
   * NullPointerException.
   */
  public boolean handlesId(Object relativeUid, Object[] params) {
    return getContentId().equals(relativeUid);
  }

  /**
   * Recurses up through getParent, so a node without a parent returns null unless a subclass
   * overrides this, and hasBeenCopiedOnEdit then gives false.
   */
  public String getModule() {
    if (_parent == null) {
      return null;
    }
    return getParent().getModule();
  }

  public TreeNode getChildAt(int childIndex) {
    return getChildren().get(childIndex);
  }

  public List<? extends IResourceTree> getChildrenForVerify() {
    return getChildren();
  }

  public int getIndex(TreeNode node) {
    return getChildren().indexOf(node);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    //By default this node has known children.  Once getChildren is called it will also have known children.
    return getChildren().isEmpty() && !_childrenUnknown;
  }

  public Enumeration<IResourceTree> children() {
    return new IteratorEnumeration(getChildren().iterator());
  }

  public IResourceTree getParent() {
    return _parent;
  }

  public void setParent(IResourceTree parent) {
    _parent = parent;
  }

  public IResourceScmActions getScmActions() {
    return DeadScmActions.INSTANCE;
  }

  public List<File> getFiles() {
    return Collections.emptyList();
  }

  public List<File> getFilesForDiff() {
    return getFiles();
  }

  public boolean isCommandEnabled(String cmd) {
    return true;
  }

  public boolean isOverridden() {
    return false;
  }

  public String getOverriddenModule() {
    return "";
  }

  /**
   * Orders by display name ignoring case, so "alpha" sorts before "Beta"; a null argument throws,
   * as Comparable requires.
   */
  public int compareTo(IResourceTree o) {
    if (o == null) {
      throw new NullPointerException();
    }
    return String.CASE_INSENSITIVE_ORDER.compare(getDisplayName(), o.getDisplayName());
  }

  public IShell getShell() {
    return _shell;
  }

  public void fireAttributesChanged() {
    Object[] listeners = _listeners.getListenerList();
    ChangeEvent e = new ChangeEvent(this);
    // EventListenerList keeps class/listener pairs in one flat array, so the loop steps back two
    // at a time from the last pair, notifying the most recently added listener first, with
    // listeners[i + 1] being the listener for the class at listeners[i].
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == IResourceTreeListener.class) {
        ((IResourceTreeListener) listeners[i + 1]).attributesChanged(e);
      }
    }
  }


  /**
   * Same reverse pair walk as fireAttributesChanged, but calls childrenChanged with one
   * ChangeEvent shared by every listener.
   */
  public void fireChildrenChanged() {
    Object[] listeners = _listeners.getListenerList();
    ChangeEvent e = new ChangeEvent(this);

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == IResourceTreeListener.class) {
        ((IResourceTreeListener) listeners[i + 1]).childrenChanged(e);
      }
    }
  }

  @Override
  public String toString() {
    return getContentId();
  }

  public IResourceTreeAutomator getAutomator() {
    return SafeAutomatorProxy.get(IResourceTreeAutomator.class, new BaseResourceTreeAutomator(this));
  }

  public boolean hasBeenCopiedOnEdit() {
    ConfigFileAccess configFileAccess = ConfigFileAccess.INSTANCE.get();
    // The && chain stops at the first false test, so the configuration is queried only with a
    // non-null module; an empty file list passes FilesExist.
    boolean isResourceCopiedOnEdit =
      getModule() != null
      && configFileAccess.isModuleCopyOnEdit(getModule())
      && configFileAccess.areFilesInModule(getFiles(), getModule())
      && FilesExist(getFiles());
    return isResourceCopiedOnEdit;
  }

  private boolean FilesExist(List<File> files) {
    for (File f : files) {
      if (!f.exists()) {
        return false;
      }
    }
    return true;
  }

  public int getChildCount() {
    return getChildren().size();
  }

  public Predicate<IResourceTree> getActiveFilter() {
    return Predicates.alwaysTrue();
  }

  public boolean showInCustomerMode() {
    return false;
  }

  public boolean showInInternalMode() {
    return true;
  }

  public String getToolTipText() {
    //Prints the full path and any SCM state to the tool tip text.
    final List<File> files = getFiles();
    // Example: files a/X and b/Y give "<html>&nbsp;<b>a/X&nbsp;<br>b/Y&nbsp;<br></b>" followed by
    // the SCM status, the subclass text and "</html>"; with no files the method returns null.
    if (!CollectionUtils.isEmpty(files)) {
      StringBuilder tooltip = new StringBuilder("<html>&nbsp;<b>");
      for (File file : files) {
        tooltip.append(file.getPath()).append("&nbsp;<br>");
      }
      tooltip.append("</b>");
      StudioUtilities.appendResourceTreeScmStatus(tooltip, this);
      tooltip.append(getAdditionalToolTipText())
        .append("</html>");
      return tooltip.toString();
    } else {
      return null;
    }
  }

  /**
   * Override this to add additional tool tip text to display in the context of the full path and any SCM status.
   *
   * @return additional HTML-based tool tip text
   */
  protected String getAdditionalToolTipText() {
    return "";
  }

  public IResourceRefactorActions getRefactorActions() {
    return null;
  }

  public boolean isDeprecated() {
    return false;
  }

  public SourceInfoTree findText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive, boolean bRecursive, boolean bSelection, int[] matches, boolean replaceMode) {
    return _searcher.findText(strResourceNamePattern, strText, iSearchType, bCaseSensitive, bRecursive, bSelection, matches, replaceMode);
  }

  /**
   * Gives CANNOT_DELETE unless there is at least one file and every file exists inside this node's
   * module. Among deletable nodes, CAN_REVERT_TO_BASE also needs non-internal mode and, for each
   * file, a non-null file in the top non-copy-on-edit module that differs from it.
   */
  public DeletionState getDeletionState() {
    final List<File> files = getFiles();
    boolean canDelete;
    boolean canRevertToBase;
    if (!CollectionUtils.isEmpty(files)) {
      canDelete = true;
      // Revert is ruled out from the start in internal mode, so that mode yields at most
      // CAN_DELETE.
      canRevertToBase = !StudioConfiguration.getInstance().isInInternalMode();

      for (File file : files) {
        // Once canDelete turns false the loop stops and CANNOT_DELETE follows. Example: if the
        // second of two files is missing on disk, the result is CANNOT_DELETE even though the
        // first file passed.
        canDelete &= ConfigFileAccess.INSTANCE.get().isFileInModule(file, getModule()) && file.exists();
        if (!canDelete) {
          canRevertToBase = false;
          break;
        }

        if (canRevertToBase) {
          File fileInTopNonCopyOnEditModule = ConfigFileAccess.INSTANCE.get().getFileInTopNonCopyOnEditModule(file);
          canRevertToBase &= fileInTopNonCopyOnEditModule != null && !file.equals(fileInTopNonCopyOnEditModule);
        }
      }
    } else {
      canDelete = false;
      canRevertToBase = false;
    }

    if (!canDelete) {
      return DeletionState.CANNOT_DELETE;
    }
    if (!canRevertToBase) {
      return DeletionState.CAN_DELETE;
    }
    return DeletionState.CAN_REVERT_TO_BASE;
  }

  /**
   * Replaces the searcher built in initialize; a call made before initialize is overwritten when
   * initialize runs.
   */
  protected void setSearcher(ResourceTreeSearcher searcher) {
    _searcher = searcher;
  }

  public boolean mightContain(Object contentId) {
    //By default every node might contain the resource, search for every child.
    return true;
  }

  protected boolean getChildrenUnknown() {
    return _childrenUnknown;
  }

  protected void setChildrenUnknown(boolean childrenUnknown) {
    _childrenUnknown = childrenUnknown;
  }
}
