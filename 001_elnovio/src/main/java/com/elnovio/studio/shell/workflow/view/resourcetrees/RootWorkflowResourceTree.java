/*
 * Top folder of the workflow tree, whose children are one WorkflowTypeResourceTree per workflow
 * subtype reported by the engine. During initialization it registers a resource listener with the
 * shared controller. That listener answers true for every change, whatever the name or flags. Its
 * context menu adds an action to create subtype metadata. The dialog's result is written as XML
 * and placed on the studio clipboard as text. The menu also carries the localization export and
 * import menus for this node's module.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.engine.WorkflowEngineImpl;
import com.elnovio.pl.system.workflow.gen.WorkflowIntSubtype;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.ResourceTreeUpdater;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.localization.LocalizationPlugin;
import com.elnovio.studio.shell.workflow.dialog.NewWorkflowsubtypeMetadataDialog;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.UpdateNotifier;

import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNodeWriter;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class RootWorkflowResourceTree extends AbstractWorkflowResourceTree {

  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);
    // A new listener is added on each initialize call, so initializing the same node twice
    // registers two listeners.
    getResourceController().addResourceListener(new ResourceTreeUpdater(this) {
      // Returns true for every change regardless of the name, parent, added or deleted flags, or
      // extra data.
      protected boolean refreshTree(String strTypeOrPackageName, boolean bRefreshParent, boolean bAdded, boolean bDeleted, Object auxData) {
        return true;
      }
    });
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("RootWorkflowResourceTree.Workflows");
  }

  public String getPathName() {
    return getDisplayName();
  }

  public Icon getIcon(final int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/WorkflowFolder.png");
  }

  public MenuExtension[] getContextMenu() {
    // The menu item is created fresh on each request and registered with UpdateNotifier.
    JMenuItem item = new JMenuItem(new NewWorkflowSubtypeAction());
    UpdateNotifier.instance().addActionComponent(item);
    JComponent exportMenu = LocalizationPlugin.createExportMenu(getModule());
    JComponent importMenu = LocalizationPlugin.createImportMenu(getModule());
    // One extension for the CODE menu. Separators set the new-metadata item apart from the
    // preceding entries and from the localization menus that follow.
    return new MenuExtension[]{
      new MenuExtension(StandardMenuId.CODE, 99, true, new JComponent[]{new JSeparator(), item, new JSeparator(), exportMenu, importMenu})
    };
  }

  private class NewWorkflowSubtypeAction extends AbstractAction {

    private NewWorkflowSubtypeAction() {
      super(StudioDisplayKeys.instance().resolve("RootWorkflowResourceTree.CreateMetadata"));
    }

    public void actionPerformed(ActionEvent e) {
      NewWorkflowsubtypeMetadataDialog dlg = new NewWorkflowsubtypeMetadataDialog();
      dlg.setVisible(true);
      // Nothing happens unless the dialog reports OK after being shown.
      if (dlg.isOk()) {
        StringWriter sw = new StringWriter();
        try {
          // The subtype node is serialized with the default format into the string writer.
          dlg.getSubtypeNode().writeTo(new XMLNodeWriter(sw, IXMLNodeFormat.DEFAULT, true, true), IXMLNodeFormat.DEFAULT);
        } catch (IOException e1) {
          MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("RootWorkflowResourceTree.CreateMetadata", e1.getLocalizedMessage()));
        }
        // This runs even after a write error, so the clipboard then gets whatever the writer
        // holds.
        StudioFrame.instance().getClipboard().setContents(new StringSelection(sw.toString()), null);
      }
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public boolean showInCustomerMode() {
    return true;
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    // The base isVisible always returns true, so this empty result only applies if a subclass
    // overrides it.
    if (!isVisible()) {
      return new WorkflowTypeResourceTree[0];
    }

    List<WorkflowTypeResourceTree> result = new ArrayList<WorkflowTypeResourceTree>();
    for (WorkflowIntSubtype stk : WorkflowEngineImpl.getWorkflowSubtypes()) {
      result.add(new WorkflowTypeResourceTree(stk));
    }

    // Children follow the order in which the engine returns subtypes.
    return result.toArray(new WorkflowTypeResourceTree[result.size()]);
  }

  /**
   * Is this a folder.
   *
   * @return true if folder, false otherwise.
   */
  public boolean isFolder() {
    return true;
  }


  public WorkflowResource getWorkflowResource() {
    // The root represents no single workflow resource.
    return null;
  }
}
