package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.studio.tabpane.ITab;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Base automator for outline items. Actions run by finding a menu item by its text in the
 * subclass's popup menu and invoking its first ActionListener.
 */
public abstract class OutlineAutomator implements IOutlineAutomator {
  IDetailAutomator detail;
  AbstractWorkflowView view;

  protected OutlineAutomator(AbstractWorkflowView view) {
    this.view = view;
    detail = SafeAutomatorProxy.get(IDetailAutomator.class, new DetailAutomator(view));
  }

  /**
   * moves steps in the outline-view up
   */
  @Override
  public void moveUp() {
    selectAction(getMenu(), "Move Up");
  }

  /**
   * moves steps in the outline-view down
   */
  @Override
  public void moveDown() {
    selectAction(getMenu(), "Move Down");
  }

  /**
   * deletes items in outline view
   */
  @Override
  public void delete() {
    selectAction(getMenu(), "Delete");
  }

  /**
   * @return true if the delete option is currently present in the menu
   */
  public boolean canDelete() {
    return getAction(getMenu(), "Delete") != null;
  }

  /**
   * @return true if the move up option is currently present in the menu
   */
  public boolean canMoveUp() {
    return getAction(getMenu(), "Move Up") != null;
  }

  /**
   * @return true if the move down option is currently present in the menu
   */
  public boolean canMoveDown() {
    return getAction(getMenu(), "Move Down") != null;
  }

  /**
   * Returns the top level automator for this step
   *
   * @return the detail automator for this view
   */
  public IDetailAutomator getDetail() {
    return detail;
  }

  /**
   * bring up a dialog associated with renaming a step or a branch depending on the selected menu item
   */
  @Override
  public void renameDialog() {
    selectAction(getMenu(), "Rename");
  }

  public boolean canRename() {
    return getAction(getMenu(), "Rename") != null;
  }

  /**
   * Takes an existing view and makes it the selected tab, then returns the
   * IListAutomator of its list panel
   */
  public static IListAutomator selectAndGetAutomator(AbstractWorkflowView abstractView) {
    // make the view the currently selected pane
    StudioFrame.instance().getStudio().getMainPanelWithWorkspace().showWorkspacePane(abstractView, true);
    // return the automator
    return ((WorkflowListPanelModel) abstractView).getListPanel().getAutomator();
  }

  /**
   * Throws NullPointerException when the menu has no item with this text, so callers check the
   * matching can* method first. The event passed to the listener is null.
   */
  protected void selectAction(JPopupMenu menu, String action) {
    getAction(menu, action).actionPerformed(null);
  }

  protected boolean hasAction(JPopupMenu menu, String action) {
    return getAction(menu, action) != null;
  }

  protected abstract JPopupMenu getMenu();

  protected IListAutomator getListAutomator(Class type) {
    selectListAutomator(type);
    return getSelectedListAutomator();
  }

  /**
   * Switches to the first open workspace pane whose view is of the given type or a subclass.
   * Throws AutomationFailureException when none is open.
   */
  protected void selectListAutomator(Class type) {
    // make the first view of the given type the currently selected pane
    for (ITab tab : StudioFrame.instance().getStudio().getMainPanelWithWorkspace().getWorkspacePanes()) {
      if (tab.getContentPane() instanceof AbstractWorkflowView) {
        AbstractWorkflowView abstractView = (AbstractWorkflowView) tab.getContentPane();
        if (type.isAssignableFrom(abstractView.getClass())) {
          // make the view the currently selected pane
          StudioFrame.instance().getStudio().getMainPanelWithWorkspace().showWorkspacePane(abstractView, true);
          return;
        }
      }
    }
    throw new AutomationFailureException("No list view of type " + type + " for this step");
  }

  protected IListAutomator getSelectedListAutomator() {
    // The first selected pane whose content is a list panel model wins; null when none qualifies.
    for (ITab tab : StudioFrame.instance().getStudio().getMainPanelWithWorkspace().getWorkspacePanes()) {
      if (tab.isSelected() && tab.getContentPane() instanceof WorkflowListPanelModel) {
        // return the automator
        return ((WorkflowListPanelModel) tab.getContentPane()).getListPanel().getAutomator();
      }
    }
    return null;
  }

  /**
   * Looks for the action inside the submenu whose text is childMenu. Only the first such submenu
   * is searched, and null comes back if either name is absent.
   */
  protected ActionListener getAction(JPopupMenu menu, String childMenu, String action) {
    for (Component c : menu.getComponents()) {
      if (c instanceof JMenu && childMenu.equals(((JMenu) c).getText())) {
        JMenu jMenu = (JMenu) c;
        for (int i = 0; i < jMenu.getItemCount(); i++) {
          JMenuItem menuItem = jMenu.getItem(i);
          if (menuItem.getText().equals(action)) {
            // Only the first registered listener is returned; an item with no listeners throws
            // ArrayIndexOutOfBoundsException.
            return jMenu.getItem(i).getListeners(ActionListener.class)[0];
          }
        }
        break;
      }
    }
    return null;
  }

  private ActionListener getAction(JPopupMenu menu, String action) {
    for (Component c : menu.getComponents()) {
      // Only top-level items are compared. A JMenu is itself a JMenuItem, so a submenu whose text
      // matches is returned too.
      if (c instanceof JMenuItem) {
        if (action.equals(((JMenuItem) c).getText())) {
          return c.getListeners(ActionListener.class)[0];
        }
      }
    }
    return null;
  }

}
