/*
 * Leaf tree node for one web service endpoint, with no children and a single file, the endpoint
 * file. It holds the endpoint object, which WebServiceController replaces through resetEndPoint
 * after a reparse, and routes editing, deletion, duplication, paste and SCM state through that
 * controller. Copy puts the endpoint's XML on the clipboard as plain text, and paste parses that
 * text into a new, uniquely named endpoint and opens it. An endpoint that has a parent counts as
 * part of a group and can be neither copied nor deleted.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.XMLBasedResourceTreeSearcher;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.WebServiceEndPointScmActions;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;
import gw.util.StreamUtil;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class WebServiceEndPointTree extends EditableResourceTree implements ClipboardOwner, IAutomatable {

  /**
   * getEndPoint casts this to EndPoint, so anything stored through resetEndPoint must be an
   * EndPoint.
   */
  private IEndPoint    _webserviceEntity;

  public WebServiceEndPointTree(EndPoint displayNameEntity) {
      _webserviceEntity = displayNameEntity;
  }

  public EndPoint getEndPoint() {
    return (EndPoint) _webserviceEntity;
  }

  @Override
  public String getContentId() {
    // The endpoint name doubles as the view key, so delete and revert find the open editor by it.
    return _webserviceEntity.getName();
  }

  @Override
  public boolean isFolder() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public String getDisplayName() {
    return _webserviceEntity.getDisplayName();
  }

  @Override
  public String getPathName() {
    return getDisplayName();
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Webservice.png");
  }

  @Override
  public boolean isReadonly() {
    return !WebServiceController.instance().canEdit(this, _webserviceEntity);
  }

  @Override
  public boolean canCreateView() {
    return true;
  }

  @Override
  public EndPointView createView(Object uid) {
    return new EndPointView(this, _webserviceEntity);
  }

  @Override
  public List<File> getFiles() {
    // Only the endpoint file is listed, not its WSDL; isOverridden and getOverriddenModule use
    // this first entry.
    return Collections.singletonList(_webserviceEntity.getFile(getModule()));
  }

  @Override
  public List<IResourceTree> getChildren() {
    return Collections.emptyList();
  }

  @Override
  public void refresh(boolean bIncludeChildren) {
    // With no children there is nothing to reload, so only attribute listeners are notified.
    fireAttributesChanged();
  }

  @Override
  public Object getGlobalPreferences() {
    return null;
  }

  @Override
  public void setDisplayName(String displayName) {
  }

  @Override
  public boolean canSetDisplayName() {
    return false;
  }

  @Override
  public MenuExtension[] getContextMenu() {
    return new MenuExtension[0];
  }

  @Override
  public IPropertiesOwner getProperties() {
    return null;
  }

  @Override
  public boolean canClipCut(Clipboard clipboard) {
    return false;
  }

  @Override
  public void clipCut(Clipboard clipboard) {
    // Copies first, then deletes with warn false, so no confirmation is shown.
    clipCopy( clipboard);
    delete(false);
  }

  @Override
  public boolean canClipCopy(Clipboard clipboard) {
    return isNotPartOfEndPointGroup();
  }

  @Override
  public void clipCopy(Clipboard clipboard) {
    // The node registers as clipboard owner, and lostOwnership does nothing.
    clipboard.setContents(new StringSelection(StreamUtil.toString(_webserviceEntity.toXML())), this);
  }

  @Override
  public boolean canClipPaste(Clipboard clipboard) {
    return true;
  }

  @Override
  public void clipPaste(Clipboard clipboard) {
    try {
      // getData throws if the clipboard holds no string, and every failure here is rethrown
      // unchecked.
      String text = (String) clipboard.getData( DataFlavor.stringFlavor );
      IEndPoint newEndpoint = WebServiceController.instance().create(this, text);
      getParent().refresh( true );
      // Opens the editor by the name create assigned, which may differ from the name in the pasted
      // text.
      getShell().editResource(RootWebServicesResourceTree.class, newEndpoint.getName(), null);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean canDuplicate() {
    return false;
  }

  @Override
  public void duplicate() {
    try {
      IEndPoint newEndpoint = WebServiceController.instance().duplicate(this, _webserviceEntity);
      getParent().refresh( true );
      getShell().editResource(RootWebServicesResourceTree.class, newEndpoint.getName(), null);
    } catch (ScmAdapterException sae) {
      MessageDisplay.displayError(sae.getMessage());
    }
  }

  @Override
  public DeletionState getDeletionState() {
    // Grouped endpoints report CANNOT_DELETE; others follow the base class.
    if (isNotPartOfEndPointGroup()) {
      return super.getDeletionState();
    } else {
      return DeletionState.CANNOT_DELETE;
    }
  }

  @Override
  public void delete() {
    delete(true);
  }

  /**
   * warn is true only from delete(); cut and the automator pass false and skip both dialogs.
   */
  void delete(boolean warn) {
    if (warn) {
      String action = getDeletionState() == DeletionState.CAN_REVERT_TO_BASE ?
              StudioDisplayKeys.instance().resolve("WebServiceEndPointTree.revert", new String[0]) :
              StudioDisplayKeys.instance().resolve("WebServiceEndPointTree.delete", new String[0]);
      int iRet = MessageDisplay.displayConfirmation(
              "<html>" + StudioDisplayKeys.instance().resolve(
                      "WebServiceEndPointTree._html_Are_you_sure_you_want",
                      new String[]{action, "<b>" + _webserviceEntity.getDisplayName() + "</b>"}),
              JOptionPane.YES_NO_OPTION);
      // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so a Yes answer continues.
      if (iRet != JOptionPane.OK_OPTION) {
        return;
      }
      // The second warning appears only for a real delete, not a revert to base.
      if (getDeletionState() != DeletionState.CAN_REVERT_TO_BASE) {
        iRet = MessageDisplay.displayConfirmation(
            StudioDisplayKeys.instance().resolve("WebServiceEndPointTree.Before_you_proceed__be_sure", new String[0]),
            JOptionPane.YES_NO_OPTION);
        if (iRet != JOptionPane.OK_OPTION) {
          return;
        }
      }
    }

    IShell shell = getShell();

    // close the view in case it is open
    IView view = shell.getView(getContentId());
    if (view != null) {
      shell.closeView(view);
    }

    // An SCM failure is shown, but the parent is still refreshed below.
    try {
      WebServiceController.instance().delete(this, _webserviceEntity);
    } catch (ScmAdapterException sae) {
      MessageDisplay.displayError(sae.getMessage());
    }

    Iterator<? extends IResourceTree> children = getParent().getChildren().iterator();
    IResourceTree           item     = null;
    while (children.hasNext()) {
      IResourceTree child = (IResourceTree) children.next();
      if (child == this) {
        break;
      }
      item = child;
    }
    if (item == null && children.hasNext()) {
      item = (IResourceTree) children.next();
    }
    getParent().refresh(true);
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

  void resetEndPoint(IEndPoint endPoint) {
    _webserviceEntity = endPoint;
  }

  @Override
  public IWebServiceEndPointTreeAutomator getAutomator() {
    // The automator is wrapped by SafeAutomatorProxy rather than returned directly.
    return SafeAutomatorProxy.get(
      IWebServiceEndPointTreeAutomator.class,
      new WebServiceEndPointTreeAutomator(this)
    );
  }

  @Override
  public boolean showInCustomerMode() {
    return true;
  }

  private boolean isNotPartOfEndPointGroup() {
    // A non-null parent marks the endpoint as part of a group.
    return _webserviceEntity.getParent() == null;
  }

  @Override
  public void initialize( IShell shell, IService parent ) {
    super.initialize(shell, parent);
    // Set after the base initialize; the searcher works on this node's XML content.
    setSearcher( new XMLBasedResourceTreeSearcher(this, false) );
  }

  @Override
  public IResourceScmActions getScmActions() {
    return new WebServiceEndPointScmActions(this);
  }

  @Override
  public WebServiceController getResourceController() {
    return WebServiceController.instance();
  }

  @Override
  public boolean isOverridden() {
    return ConfigFileAccess.INSTANCE.get().fileIsOverridden(getFiles().get(0), getModule());
  }

  @Override
  public String getOverriddenModule() {
    return ConfigFileAccess.INSTANCE.get().getHighestModuleForFile(getFiles().get(0), getModule());
  }
}
