/*
 * Controller that sits between studio tree nodes and SOAP registry endpoints. It decides whether
 * an endpoint can be edited, copies the endpoint file and its WSDL into the selected module before
 * editing, and creates, duplicates, deletes and reverts endpoints through the SCM adapter while
 * firing resource events. Every entry point takes the tree node so it can resolve the module.
 * After a revert, the controller either treats the node as deleted or reparses it from disk and
 * hands the new endpoint back through resetEndPoint. New and duplicated endpoints get
 * module-unique names by appending a counter.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.pl.system.webservices.typeloader.SoapRegistry;
import com.elnovio.pl.system.webservices.typeloader.repair.RepairEndPointUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.util.ArgCheck;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.ObjectUtils;

public class WebServiceController extends ResourceController {
  /**
   * Eagerly built single instance that the tree nodes and other callers reach through instance().
   */
  private static WebServiceController _instance = new WebServiceController();

  private WebServiceController() {
  }

  public static WebServiceController instance() {
    return _instance;
  }

  public VirtualDirectory getResourceRootDir() {
    return PLConfigResourceKeys.SOAP_REGISTRY_DIR.getDir();
  }

  /**
   * The tree's isReadonly is the negation of this, so readonly state is recomputed on every call.
   */
  public boolean canEdit(IResourceTree tree, IEndPoint webserviceEntity) {
    return webserviceEntity.canEdit(tree.getModule(), getScmAdapter());
  }

  /**
   * When the node is readonly, this tries an edit with prompting and shows any SCM error instead
   * of throwing. The result is read back from isReadonly, so true means the node is writable now.
   */
  public boolean shouldEdit(IResourceTree resourceTree, IEndPoint endPoint) {
    if (resourceTree.isReadonly()) {
      try {
        edit(resourceTree, endPoint, true);
      } catch (ScmAdapterException e) {
        MessageDisplay.displayError(e);
      }
    }
    return !resourceTree.isReadonly();
  }

  /**
   * Returns true at once when the endpoint file and any existing WSDL are already in the module
   * and writable. Otherwise it may ask the user, copies the files into the module, marks the
   * endpoint for edit and reports editability again.
   */
  public boolean edit(IResourceTree selection, IEndPoint endPoint, boolean shouldPrompt) throws ScmAdapterException {
    ArgCheck.nonNull(endPoint, "endPoint");
    ArgCheck.nonNull(selection, "selection");
    File sourceFile = endPoint.getFile(selection.getModule());
    File wsdlSourceFile = endPoint.getWSDLFile(selection.getModule());
    // A missing WSDL is treated as absent, so only the endpoint file must pass the module and
    // writability checks below.
    if (!wsdlSourceFile.exists()) {
      wsdlSourceFile = null;
    }

    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    // A null endpoint file makes this false, which forces the prompt and copy path.
    boolean areSourceFilesInModule = sourceFile != null &&
            access.isFileInModule(sourceFile, selection.getModule()) &&
            (wsdlSourceFile == null ||
                    access.isFileInModule(wsdlSourceFile, selection.getModule()));

    if (areSourceFilesInModule && ScmAdapterUtil.canWriteToFile(sourceFile) &&
            (wsdlSourceFile == null || ScmAdapterUtil.canWriteToFile(wsdlSourceFile))) {
      return true;
    }
    if (shouldPrompt) {
      String promptStr = "<html>" +
              StudioDisplayKeys.instance().resolve("WebServiceController.__b__is_not_open_for_edit__Wo",
                      new String[]{"<b>" + endPoint.getName() + "</b>"});

      // Extra text naming the file, or both files when a WSDL exists, is added only when the files
      // are not yet in the module and so will be copied.
      if (!areSourceFilesInModule) {
        if (wsdlSourceFile != null) {
          promptStr += StudioDisplayKeys.instance().resolve("WebServiceController._n_Editing_each",
                  new String[]{endPoint.getFileName(), endPoint.getWsdlFileName()});
        } else {
          promptStr += StudioDisplayKeys.instance().resolve("WebServiceController._n_Editing_",
                  new String[]{endPoint.getFileName()});
        }
      }

      // Any answer but Yes, including closing the dialog, returns false before anything is copied.
      boolean prompt = MessageDisplay.displayConfirmation(promptStr, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
      if (!prompt) {
        return false;
      }
    }

    File file = access.copyOnEditIfNecessary(PLConfigResourceKeys.SOAP_REGISTRY_DIR.getDir(),
            endPoint.getFileName(), selection.getModule(), TruePredicate.getInstance());
    // A null copy result stops here, before the WSDL copy or the SCM edit.
    if (file == null) {
      return false;
    }
    // The WSDL is copied only when the endpoint has a WSDL location and that file exists in the
    // registry directory, and its copy result is not checked.
    if (endPoint.getWsdlLocation() != null) {
      File wsdlFile = PLConfigResourceKeys.SOAP_REGISTRY_DIR.getDir().getFile(endPoint.getWsdlFileName());
      if (wsdlFile != null && wsdlFile.exists()) {
        access.copyOnEditIfNecessary(PLConfigResourceKeys.SOAP_REGISTRY_DIR.getDir(),
                endPoint.getWsdlFileName(), selection.getModule(), TruePredicate.getInstance());
      }
    }
    endPoint.edit(selection.getModule(), getScmAdapter());
    // Editability is checked again rather than assumed after the SCM edit.
    return canEdit(selection, endPoint);
  }

  /**
   * Adds the endpoint to the module under the given name as it is, unlike create and duplicate,
   * then gives it one settings entry with env and server both null. That entry is the one
   * settingsExist(endPoint, null, null) matches.
   */
  public IEndPoint createNewEndPoint(IResourceTree selection, String webServiceName) throws ScmAdapterException {
    IEndPoint newEndpoint = SoapRegistry.createEndpoint(webServiceName, null);
    newEndpoint.add(selection.getModule(), getScmAdapter());
    EndPointSettings defaultSettings = new EndPointSettings();
    defaultSettings.setEnv(null);
    defaultSettings.setServer(null);
    newEndpoint.addSetting(defaultSettings);
    return newEndpoint;
  }

  /**
   * Order: the SCM delete, then a type-system refresh through commit, then the deleted event, then
   * the studio is flagged as needing a server restart.
   */
  public void delete(IResourceTree selection, IEndPoint webserviceEntity) throws ScmAdapterException {
    webserviceEntity.delete(selection.getModule(), getScmAdapter());
    commit();
    fireResourceDeletedEvent(webserviceEntity.getName(), false, null);
    StudioFrame.instance().setRequiresServerRestart(true);
  }

  public void revert(IResourceTree selection, IEndPoint webserviceEntity) throws ScmAdapterException {
    // Both casts need a WebServiceEndPointTree node and a concrete EndPoint, otherwise a
    // ClassCastException is thrown before any revert.
    WebServiceEndPointTree tree = (WebServiceEndPointTree) selection;
    IShell shell = tree.getShell();
    EndPointView view = (EndPointView) shell.getView(selection.getContentId());

    if (view != null && shell != null) {
      shell.closeView(view);
    }

    EndPoint endPoint = (EndPoint) webserviceEntity;
    File endPointFile = endPoint.getFile(selection.getModule());
    File wsdlFile = endPoint.getWSDLFile(selection.getModule());
    // Read before the revert, because the revert may remove the WSDL.
    boolean hadWsdl = wsdlFile.exists();

    // The endpoint file and the WSDL are reverted together. When a WSDL existed, the assertion
    // expects both or neither to exist afterwards.
    getScmAdapter().revert(new File[] {endPointFile, wsdlFile});
    assert (!hadWsdl || endPointFile.exists() == wsdlFile.exists());

    // If the endpoint file, or a WSDL that existed, is gone after the revert, the endpoint counts
    // as deleted and the parent list is refreshed. Otherwise it is reparsed from disk and any open
    // view is reloaded and marked clean.
    if (!endPointFile.exists() || (hadWsdl && !wsdlFile.exists())) {
      fireResourceDeletedEvent(webserviceEntity.getName(), false, null);

      Iterator<? extends IResourceTree> children = tree.getChildren().iterator();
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
      // Refreshing the parent drops the node for the removed endpoint from the tree.
      selection.getParent().refresh(true);
    } else {
      // The node gets the reparsed endpoint before the update event, so listeners see the reverted
      // content.
      reparseEndPoint(tree);
      fireResourceUpdatedEvent(selection.getContentId(), true, null);
      if (view != null) {
        view.refresh();
        view.setDirty(false);
      }
    }
  }

  /**
   * The copy gets a unique name, for example Foo becomes Foo1 when Foo exists. It is then added to
   * SCM in the node's module and announced.
   */
  public IEndPoint duplicate(WebServiceEndPointTree selection, IEndPoint webserviceEntity) throws ScmAdapterException {
    IEndPoint newEndPoint = webserviceEntity.duplicate( createUniqueName(selection.getModule(), webserviceEntity));
    newEndPoint.add(selection.getModule(), getScmAdapter());
    fireResourceCreatedEvent(newEndPoint.getName(), false, null);
    return newEndPoint;
  }

  /**
   * Parses endpoint XML text, as placed on the clipboard by clipCopy, and renames it if the name
   * is taken in the module before adding it.
   */
  public IEndPoint create(IResourceTree selection, String text) throws ScmAdapterException {
    IEndPoint retValue = SoapRegistry.parseText(text);
    retValue.setName( createUniqueName(selection.getModule(), retValue));
    retValue.add(selection.getModule(), getScmAdapter());
    fireResourceCreatedEvent(retValue.getName(), false, null);
    return retValue;
  }

  /**
   * Only refreshes gw TypeSystem; delete calls it after removing an endpoint.
   */
  public void commit() {
    TypeSystem.refresh();
  }

  public List<IEndPoint> getEndPoints(String module) {
    return SoapRegistry.getEndPointsForModule(module);
  }

  /**
   * Only files ending in .xml are reparsed, and repaired when RepairEndPointUtil says so. Any
   * other file keeps the node's current endpoint, which is still reset into the node.
   */
  public void reparseEndPoint(WebServiceEndPointTree tree) {
    IEndPoint endPoint = tree.getEndPoint();
    File file = endPoint.getFile(tree.getModule());
    if (file.getName().endsWith(".xml")) {
      endPoint = SoapRegistry.parse(file);
      if (RepairEndPointUtil.needsRepair(endPoint)) {
        RepairEndPointUtil.repair((EndPoint) endPoint);
      }
    }
    tree.resetEndPoint(endPoint);
  }

  public boolean exists(String moduleName, String webServiceName) {
    for (IEndPoint endPoint : getEndPoints(moduleName)) {
      // Exact, case-sensitive name match within the module's endpoints.
      if (endPoint.getName().equals(webServiceName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * ObjectUtils.equals treats two nulls as equal, so a null env or server matches only a setting
   * with that field null.
   */
  public boolean settingsExist(IEndPoint endPoint, String env, String server) {
    for (EndPointSettings settings : endPoint.getSettingsList()) {
      if (ObjectUtils.equals(env, settings.getEnv()) &&
              ObjectUtils.equals(server, settings.getServer())) {
        return true;
      }
    }
    return false;
  }

  public IScmAdapter.ScmState getScmState(WebServiceEndPointTree tree, EndPoint endPoint) throws ScmAdapterException {
    return getScmAdapter().getScmState(endPoint.getFile(tree.getModule()));
  }

  /**
   * The counter is appended to the original name, not the last candidate, and every clash rescans
   * the whole list. Example: with Foo and Foo1 present, Foo clashes and becomes Foo1, which
   * clashes and becomes Foo2. No clash remains, so the result is Foo2.
   */
  private String createUniqueName(String module, IEndPoint inEndpoint) {
    String inName = inEndpoint.getName();
    String name = inName;
    int counter = 1;
    boolean found;
    do {
      found = false;
      for (IEndPoint endPoint : getEndPoints(module)) {
        if (endPoint.getName().equals(name)) {
          name = inName + counter;
          counter++;
          found = true;
          break;
        }
      }
    } while (found);

    return name;
  }

}
