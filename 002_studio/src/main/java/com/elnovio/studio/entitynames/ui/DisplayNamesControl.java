/*
 * Shows the display names of an entity as tabs, under a toolbar with add, duplicate and remove
 * actions. TabbedPanelControl builds one DisplayNameControl per value returned by
 * getDisplayNames(), and it is titled by the display name's type. Every change to the XML runs
 * inside a WriteCommandAction on the entity's project and file. The duplicate and remove paths use
 * the selected tab index as an index into getDisplayNames(), so they rely on the tabs being in
 * that list's order. A middle click on the tab component also removes the selected tab.
 */
package com.elnovio.studio.entitynames.ui;

import com.google.common.base.MoreObjects;
import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.entitynames.dom.DisplayName;
import com.elnovio.studio.entitynames.dom.Entity;
import com.elnovio.studio.xml.ui.TabbedPanelControl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiFile;
import com.intellij.ui.JBColor;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ui.BlockBorder;
import com.intellij.util.xml.ui.CommittablePanel;
import com.intellij.util.xml.ui.CompositeCommittable;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

public class DisplayNamesControl extends CompositeCommittable implements CommittablePanel {

  private final JPanel _panel;
  private final JTabbedPane _tabbedPane;
  private final Entity _entityNode;
  /**
   * Held so getTabbedPanelControl can give callers the per-tab DisplayNameControl children.
   */
  private TabbedPanelControl tabbedPanelControl;

  public DisplayNamesControl(Entity entityNode) {
    _entityNode = entityNode;
    _panel = new JPanel(new BorderLayout());
    _panel.setBorder(new BlockBorder());
    // The tabbed pane must exist before the toolbar is added, because the toolbar actions read
    // _tabbedPane in their update methods.
    _tabbedPane = createTabbedPanel();
    _panel.add(createEntityNamesToolbar(), BorderLayout.NORTH);
    _panel.add(_tabbedPane, BorderLayout.CENTER);
  }

  public JComponent getComponent() {
    return _panel;
  }

  private JTabbedPane createTabbedPanel() {
    tabbedPanelControl = new TabbedPanelControl<DisplayName>() {

      protected String getTabTitle(DisplayName displayName) {
        // A display name with no type string gets the bundle's default title instead of a null
        // title.
        return MoreObjects.firstNonNull(displayName.getType().getStringValue(), EntityNamesBundle.message("EntityName.Default"));
      }

      protected CommittablePanel createView(DisplayName displayName) {
        return new DisplayNameControl(_entityNode, displayName);
      }

      protected List<? extends DisplayName> getValues() {
        return _entityNode.getDisplayNames();
      }

    };
    // The handler removes the selected tab, which is not necessarily the tab under the cursor.
    tabbedPanelControl.getComponent().addMouseListener(
        new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isMiddleMouseButton(e)) {
              doRemove();
            }
          }
        }
    );
    // addComponent makes the tabbed control a child of this composite, so commits propagate into
    // every tab.
    return addComponent(tabbedPanelControl).getComponent();
  }

  private JComponent createEntityNamesToolbar() {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    actionGroup.add(new AddAction());
    actionGroup.add(new DuplicateAction());
    actionGroup.add(new RemoveAction());

    ActionManager actionManager = ActionManager.getInstance();
    // The final true makes the toolbar horizontal.
    ActionToolbar actionToolbar = actionManager.createActionToolbar("ProjectViewToolbar", actionGroup, true);
    JComponent toolbarComponent = actionToolbar.getComponent();

    // A one-pixel dark line on the bottom edge separates the toolbar from the tabs; compounding it
    // keeps the toolbar's existing border inside it.
    MatteBorder matteBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, JBColor.DARK_GRAY);
    toolbarComponent.setBorder(BorderFactory.createCompoundBorder(matteBorder, toolbarComponent.getBorder()));

    return toolbarComponent;
  }

  public TabbedPanelControl getTabbedPanelControl() {
    return tabbedPanelControl;
  }

  private class AddAction extends AnAction {

    public AddAction() {
      // A null text with a description and an icon; displayTextInToolbar returning true controls
      // how the toolbar renders it.
      super(null, EntityNamesBundle.message("EntityNameViewComponent.Add_Name"), PlatformIcons.ADD_ICON);
    }

    public boolean displayTextInToolbar() {
      return true;
    }

    public void update(AnActionEvent e) {
      // Adding is always possible, even when the entity has no display names yet.
      e.getPresentation().setEnabled(true);
    }

    public void actionPerformed(AnActionEvent e) {
      // The write command makes the insertion a legal PSI write and a single undoable step.
      new WriteCommandAction(_entityNode.getXmlTag().getProject(), _entityNode.getXmlTag().getContainingFile()) {
        protected void run(Result result) throws Throwable {
          _entityNode.addDisplayName();
        }
      }.execute();
    }

  }

  private class DuplicateAction extends AnAction {

    public DuplicateAction() {
      super(null, EntityNamesBundle.message("EntityNameViewComponent.Duplicate_Name"), PlatformIcons.COPY_ICON);
    }

    public boolean displayTextInToolbar() {
      return true;
    }

    public void update(AnActionEvent e) {
      // getSelectedIndex returns -1 when no tab exists or none is selected, so duplicating has no
      // source and the action is disabled.
      e.getPresentation().setEnabled(_tabbedPane.getSelectedIndex() != -1);
    }

    public void actionPerformed(AnActionEvent e) {
      // The source is read before the command runs, while the selected index still matches the
      // list position.
      final DisplayName current =
          _entityNode.getDisplayNames().get(_tabbedPane.getSelectedIndex());
      new WriteCommandAction(_entityNode.getXmlTag().getProject(), _entityNode.getXmlTag().getContainingFile()) {
        @Override
        protected void run(Result result) throws Throwable {
          DisplayName displayName = _entityNode.addDisplayName();
          // The new element is created first and then filled from the selected one, so the copy
          // ends up as a new display name rather than replacing the original.
          displayName.copyFrom(current);
        }
      }.execute();
    }
  }

  private class RemoveAction extends AnAction {

    public RemoveAction() {
      super(null, EntityNamesBundle.message("EntityNameViewComponent.Remove_Name"), PlatformIcons.DELETE_ICON);
    }

    public void actionPerformed(AnActionEvent e) {
      doRemove();
    }

    public boolean displayTextInToolbar() {
      return true;
    }

    public void update(AnActionEvent e) {
      e.getPresentation().setEnabled(_tabbedPane.getSelectedIndex() != -1);
    }
  }

  private void doRemove() {
    int selectedIndex = _tabbedPane.getSelectedIndex();
    // This guard covers the middle-click path, which bypasses the action's enabled check.
    if (selectedIndex == -1) {
      return;
    }
    final DisplayName delete = _entityNode.getDisplayNames().get(selectedIndex);
    new WriteCommandAction(_entityNode.getXmlTag().getProject(), _entityNode.getXmlTag().getContainingFile()) {
      @Override
      protected void run(Result result) throws Throwable {
        // The element is checked again inside the command because it may have become invalid
        // between the click and the write.
        if (delete.isValid()) {
          delete.undefine();
        }
      }
    }.execute();
  }

  /**
   * Nothing is stored, so this panel contributes no state.
   */
  public void getState(Properties properties) {
  }

}
