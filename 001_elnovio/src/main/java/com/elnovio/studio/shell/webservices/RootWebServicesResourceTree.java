/*
 * The "Web Services" folder node of the studio resource tree, with one WebServiceEndPointTree
 * child per endpoint of the module. getChildren asks WebServiceController for the endpoints,
 * repairs those that RepairEndPointUtil flags, wraps each one and caches the array until refresh
 * clears it. The node cannot be renamed, deleted, cut, copied or duplicated, but it takes pastes.
 * clipPaste hands the clipboard text to the controller to create an endpoint, rebuilds the
 * children and opens the new endpoint in an editor.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.pl.system.webservices.typeloader.repair.RepairEndPointUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.BaseResourceTreeAutomator;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class RootWebServicesResourceTree extends EditableResourceTree {

  /**
   * Lazily built cache of child nodes; null means it must be rebuilt on the next getChildren call.
   */
  private WebServiceEndPointTree[] _children;
  private WebServceTreeAutomator _automator = new WebServceTreeAutomator(this);

  public WebServceTreeAutomator getAutomator() {
    return _automator;
  }

  public boolean showInCustomerMode() {
    return true;
  }

  public String getContentId() {
    return "WebServices";
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("RootWebServicesResourceTree.Web_Services");
  }

  public String getPathName() {
    return getDisplayName();
  }

  public boolean isVisible() {
    return true;
  }

  public boolean isFolder() {
    return true;
  }

  public Icon getIcon(int typeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/WebserviceFolder.png");
  }

  /**
   * Each child is initialized with the shell and with this node as its parent. The array is stored
   * only after the loop ends, so an exception partway through leaves the cache null and the next
   * call tries again.
   */
  public List<IResourceTree> getChildren() {
    if (_children == null) {
      List<IEndPoint> endPoints = WebServiceController.instance().getEndPoints(getModule());

      WebServiceEndPointTree[] childTrees = new WebServiceEndPointTree[endPoints.size()];
      for (int i = 0; i < endPoints.size(); i++) {
        IEndPoint endpoint = endPoints.get(i);
        // repair endpoint if necessary
        if (endpoint instanceof EndPoint && RepairEndPointUtil.needsRepair(endpoint)) {
          RepairEndPointUtil.repair(((EndPoint) endpoint));
        }

        childTrees[i] = new WebServiceEndPointTree((EndPoint) endpoint);
        childTrees[i].initialize(getShell(), this);
      }
      _children = childTrees;
    }
    // The list is a fixed-size view over the cached array, not a fresh copy.
    return Arrays.asList(_children);
  }

  public boolean isReadonly() {
    return true;
  }

  public boolean canCreateView() {
    return false;
  }

  public IView createView(Object uid) {
    return null;
  }

  /**
   * includeChildren is not read; dropping the cache and firing the change event makes listeners
   * re-read the endpoints from the controller.
   */
  public void refresh(boolean includeChildren) {
    _children = null;
    fireChildrenChanged();
  }

  public Object getGlobalPreferences() {
    return null;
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

  public boolean canClipCut(Clipboard clipboard) {
    return false;
  }

  public boolean canClipCopy(Clipboard clipboard) {
    return false;
  }

  public boolean canClipPaste(Clipboard clipboard) {
    // Accepted for any clipboard; clipPaste is where unusable content fails.
    return true;
  }

  public boolean canDuplicate() {
    return false;
  }

  public DeletionState getDeletionState() {
    return DeletionState.CANNOT_DELETE;
  }

  public void clipCut(Clipboard clipboard) {

  }

  public void clipCopy(Clipboard clipboard) {

  }

  /**
   * Reading the text flavour, creating the endpoint and opening the editor all sit in one try, so
   * any failure, such as a clipboard without text, comes back as a RuntimeException. Refresh runs
   * before editResource so the next getChildren call reads the endpoints again and finds the new
   * one.
   */
  public void clipPaste(Clipboard clipboard) {
    try {
      String text = (String)clipboard.getData(DataFlavor.stringFlavor);
      IEndPoint newEndpoint = WebServiceController.instance().create(this, text);
      refresh(true);
      getShell().editResource(RootWebServicesResourceTree.class, newEndpoint.getName(), null);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void duplicate() {

  }

  public void delete() {

  }

  /**
   * An automator for Web Service Resource tree.
   */
  public class WebServceTreeAutomator extends BaseResourceTreeAutomator {
    public WebServceTreeAutomator(IResourceTree resourceTree) {
      super(resourceTree);
    }
  }

  public WebServiceController getResourceController() {
    // Returns the shared controller instance that is also used elsewhere in this package.
    return WebServiceController.instance();
  }
}
