package com.elnovio.studio.api.shell;

import com.google.common.base.Predicate;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.scm.IResourceScmActions;

import java.io.File;
import java.util.List;

/**
 * Each implementor should return a stable #hashCode.  Otherwise inconsistent behavior will occur in the tree.
 */
public interface IResourceTree extends IService,
                                       ILabel,
                                       IEditable,
                                       Comparable<IResourceTree>,
                                       IJTreeNode,
                                       IAutomatable {

  /**
   * EditableResourceTree matches ids against this in handlesId and returns it from toString.
   */
  String getContentId();

  /**
   * May be null; EditableResourceTree returns null for a node without a parent.
   */
  String getModule();

  /**
   * EditableResourceTree indexes this list for getChildAt, getIndex and getChildCount, so its
   * order must stay the same between calls.
   */
  List<? extends IResourceTree> getChildren();

  /**
   * Returns the children that should be taken account of when verifying whether the tree is holding up its promise.
   * Some implementers might lie and return objects to Studio that are not present in this invocation of Studio, but
   * can be.
   *
   * @return Children for verify
   */
  List<? extends IResourceTree> getChildrenForVerify();

  IResourceTree getParent();

  /**
   * Used by some lazy loaded nodes when their parent is containing this node but it can't find it because the module
   * names are different.
   *
   * @param parent the parent
   */
  void setParent(final IResourceTree parent);

  /**
   * Refreshes the node with optionally navigating down to child nodes.
   *
   * @param includingChildren whether to navigate deeply
   */
  void refresh(final boolean includingChildren);

  boolean isFolder();

  boolean isReadonly();

  boolean canCreateView();

  IView createView(Object relativeUid);

  Object getGlobalPreferences();

  boolean isVisible();

  void setDisplayName(String nameTxt);

  boolean canSetDisplayName();

  MenuExtension[] getContextMenu();

  IPropertiesOwner getProperties();

  void addResourceTreeListener(IResourceTreeListener listener);

  void removeResourceTreeListener(IResourceTreeListener listener);

  /**
   * EditableResourceTree compares relativeUid with getContentId and ignores params.
   */
  boolean handlesId(Object relativeUid, Object[] params);

  IResourceScmActions getScmActions();

  /**
   * Typically only one file, but sometimes things like Java beans have one file per instance, all of which are needed
   * to be considered an entire unit.
   *
   * @return the list of files
   */
  List<File> getFiles();

  /**
   * Similar to getFiles but returns all of the files that are related to the current resource. This lets you compare other
   * possible changes.
   *
   * An example is when we are dealing with Gosu Classes. The fhd file may not have changed with the main file. We need to ensure
   * both are found so a proper comparison can be made upto Perforce.
   *
   * @return the list of files related to the current resource.
   */
  List<File> getFilesForDiff();

  /**
   * In EditableResourceTree, true only when the module is copy-on-edit and every file lies in it
   * and exists.
   */
  boolean hasBeenCopiedOnEdit();

  IResourceTreeAutomator getAutomator();

  /**
   * EditableResourceTree accepts every node by default.
   */
  Predicate<IResourceTree> getActiveFilter();

  /**
   * @return true if the resource should be shown in customer mode.
   */
  boolean showInCustomerMode();

  /**
   * @return true if the resource should be shown in internal mode.
   */
  boolean showInInternalMode();

  /**
   * @return the tool tip text for this resource, or null if there is none.
   */
  String getToolTipText();

  ResourceController getResourceController();

  /**
   * May return null; EditableResourceTree returns null.
   */
  IResourceRefactorActions getRefactorActions();

  boolean isDeprecated();

  /**
   * EditableResourceTree enables every command by default.
   */
  boolean isCommandEnabled(String cmd);

  boolean isOverridden();

  /**
   * EditableResourceTree returns an empty string, not null.
   */
  String getOverriddenModule();

  /**
   * Returns true if this resource tree node might contain a resource with the specified content ID.  By default every
   * content ID IS named after a node, so when search for a resource Studio only searches the nodes have the ID
   * as children.  Implementers can choose to return true if, for some reason, they can't exactly specify where a node
   * might be.<br/>
   * This is important for performance reasons when many resource tree nodes are available and many resource trees
   * (implementers should have their own resource tree) are loaded lazily.
   */
  boolean mightContain(Object contentId);
}
