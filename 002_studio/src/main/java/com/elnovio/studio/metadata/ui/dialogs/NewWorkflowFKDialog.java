/*
 * Collects foreign keys for a new workflow entity in an OK/Cancel dialog. Each row of a
 * WorkflowListPanel is backed by a ForeignKey at the same index in the shared foreignKeys list:
 * adding a row appends one, removing a row deletes by index, and commitChanges copies a row's
 * widgets (name, target entity, description, null-allowed flag, owner) into it. Pressing OK
 * commits every row, then rejects duplicate names before the base dialog accepts. addForeignKeys
 * then writes each collected key into a given entity XML file. Adding or removing a row grows or
 * shrinks the scroll pane and fields panel by fixed pixel steps.
 */
package com.elnovio.studio.metadata.ui.dialogs;

import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioTextField;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.studio.workflow.view.panels.WorkflowTextField;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.psi.xml.XmlFile;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.lang.StringUtils;

public class NewWorkflowFKDialog extends AbstractOkCancelDialog {
  protected static final Logger LOG = Logger.getInstance(NewWorkflowFKDialog.class);

  private WorkflowFieldsPanel fieldsPanel;

  private WorkflowListPanel listPanel;

  private JBScrollPane scrollPane;

  private Module _module;

  /**
   * Shared by the list model and verifyFKs; element i holds the values committed from row i of the
   * list panel.
   */
  private List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();

  public NewWorkflowFKDialog(Frame owner, final Module module) throws HeadlessException {
    super(owner, WorkflowBundle.message("NewWorkflowDialog.New_Workflow"), true);
    _module = module;
    configUi();
    // Widens the dialog by 150 pixels beyond its size after configUi and makes that the minimum,
    // preferred and current size.
    setMinimumSize(new Dimension(getWidth() + 150, getHeight()));
    setPreferredSize(getMinimumSize());
    setSize(getPreferredSize());
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    JBScrollPane scroller = new JBScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroller.getVerticalScrollBar().setBlockIncrement(5);
    scroller.getVerticalScrollBar().setAutoscrolls(true);
    scroller.getHorizontalScrollBar().setAutoscrolls(true);
    scroller.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

    // The foreign-key section comes with its own titled scroll pane from createFKsPanel.
    panel.add(createFKsPanel());

    return panel;
  }

  protected JComponent createFKsPanel() {
    // Kept in a field because the row resize logic adjusts its height.
    fieldsPanel = new WorkflowFieldsPanel(null, 1);
    fieldsPanel.setBorder(BorderFactory.createEmptyBorder());
    final WorkflowListPanelModel workflowListPanelModel = new WorkflowListPanelModel<ForeignKey>() {
      @Override
      public boolean columnHeaderVisible() {
        return true;
      }

      @Override
      public String[] getColumns() {
        return new String[]{
          WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.fkName"),
          WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.fkEntity"),
          WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.fkDesc"),
          WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.fkNullOk"),
          WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.Owner"),
        };
      }

      @Override
      public List<ForeignKey> getList() {
        return foreignKeys;
      }

      @Override
      public ForeignKey newListElement() {
        // Appending here and removing by index in removeListElement keeps the list aligned with
        // the panel's rows.
        ForeignKey fk = new ForeignKey();
        foreignKeys.add(fk);
        return fk;
      }

      @Override
      public void removeListElement(int i) {
        foreignKeys.remove(i);
      }

      @Override
      public JComponent[] buildFields(final ForeignKey fk, WorkflowListPanel panel) {
        final WorkflowTextField name = new WorkflowTextField();
        // The box remembers its text field so that commitChanges can read the entity name from
        // fields[1] without searching its children.
        final EntityBox entityBox = new EntityBox(BoxLayout.LINE_AXIS);
        entityBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        final IdentifierTextField entity = new IdentifierTextField(true);
        entity.setAlignmentX(Component.LEFT_ALIGNMENT);
        entityBox.add(entity);
        entityBox.setEntityField(entity);
        JButton entityButton = new JButton("...");
        entityButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        entityButton.addActionListener(e -> {
          EntitySelectionDialog dlg = new EntitySelectionDialog(
            WorkflowBundle.message("NewWorkflowFKDialog.ForeignKeyEntity"),
            UIUtil.getFrame(),
            _module, null );
          dlg.setVisible(true);
          // Only a confirmed selection overwrites the entity text; cancelling leaves whatever was
          // already typed.
          if (dlg.isOk()) {
            entity.setText(dlg.getInputName());
          }
        });
        entityBox.add(entityButton);
        final JBTextField description = new StudioTextField();
        final JBCheckBox nullOk = new JBCheckBox();
        final ComboBox<String> owner = new ComboBox<>(new String[]{"target", "source", "none"});
        panel.addLastFocusListener(name, name);
        panel.addLastFocusListener(entity, entity);
        panel.addLastFocusListener(description, description);

        // The order matches getColumns and the fixed indices read in commitChanges, so changing
        // one order requires changing the others.
        return new JComponent[]{
          name, entityBox, description, nullOk, owner
        };
      }

      @Override
      public void commitChanges(JComponent[] fields, ForeignKey fk) {
        // An empty name or entity is stored as null (StringUtils.isEmpty treats null and ""
        // alike), while the description below keeps its text even when empty.
        fk.name = getTextOrNullIfEmpty(((JTextField) fields[0]).getText());
        fk.fkentity = getTextOrNullIfEmpty(((EntityBox)fields[1]).getEntityField().getText());
        // the description field is conditionally either a JTextField or wrapper around an editor
        fk.desc = fields[2] instanceof JTextField ? ((JTextField) fields[2]).getText() :
                ((Editor) PlatformDataKeys.EDITOR.getData((DataProvider) fields[2])).getDocument().getText();
        // Stored as the string "true" or "false" rather than a boolean.
        fk.nullok = Boolean.toString(((JCheckBox) fields[3]).isSelected());
        fk.owner = ((ComboBox)fields[4]).getSelectedItem().toString();
      }

      private String getTextOrNullIfEmpty( String text ) {
        if( StringUtils.isEmpty( text ) ) {
          return null;
        }
        return text;
      }

      @Override
      public WorkflowListPanel getListPanel() {
        return listPanel;
      }

      @Override
      public int getMinRows() {
        // A minimum of zero rows lets the dialog finish with no foreign keys at all.
        return 0;
      }
    };

    // The model's getListPanel returns this field, which stays null until this assignment
    // completes.
    listPanel = new WorkflowListPanel(null, workflowListPanelModel) {
      @Override
      protected JButton createAddButton() {
        JButton btn = super.createAddButton();
        btn.setToolTipText(WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.AddButtonTooltip"));
        return btn;
      }
      @Override
      protected JButton createRemoveButton() {
        JButton btn = super.createRemoveButton();
        btn.setToolTipText(WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.RemoveButtonTooltip"));
        return btn;
      }

      @Override
      public void removeRow(int i) {
        super.removeRow(i);
        // Removing shrinks the scroll pane by 30 pixels and the fields panel by 15; addRow grows
        // them by the same amounts.
        resize(true);
        scrollPane.repaint();
      }

      @Override
      public void addRow() {
        super.addRow();
        resize(false);
        scrollPane.repaint();
      }

      // Example: a 250-pixel-high scroll pane becomes 280 after addRow and returns to 250 after
      // removeRow, while the fields panel moves by 15 each time.
      private void resize(boolean decrease) {
        Dimension d = scrollPane.getSize();
        d.setSize(d.getWidth(), decrease ? d.getHeight() - 30 : d.getHeight() + 30);
        scrollPane.setSize(d);
        d = fieldsPanel.getSize();
        d.setSize(d.getWidth(), decrease ? d.getHeight() - 15 : d.getHeight() + 15);
        fieldsPanel.setSize(d);
      }
    };

    fieldsPanel.addWorkflowField(null, listPanel.buildToolsPanel(), false, false, 1, 0);
    fieldsPanel.addWorkflowField(null, listPanel, true, true, 1, 0);

    // Assigned here because addRow and removeRow repaint and resize it, so those overrides rely on
    // this method having run.
    scrollPane = fieldsPanel.wrapInScrollPane();
    scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1,
            1, DesktopProperties.CONTROL_SHADOW.get()),
            WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.ForeignKeys")));
    return scrollPane;
  }

  @Override
  protected void setInitialSize() {
    setSize(600, 350);
  }

  /**
   * Maps each name to the first row that used it and reports a repeat with 1-based row numbers;
   * for example, equal names at indices 0 and 2 report "3" and "1". HashMap accepts a null key, so
   * two rows with empty names, both stored as null, also count as duplicates.
   */
  private boolean verifyFKs() {
    HashMap<String, Integer> fkNameToRow = new HashMap<String, Integer>();
    for (int i = 0; i < foreignKeys.size(); i++) {
      ForeignKey node = foreignKeys.get(i);
      Integer otherIndex = (fkNameToRow.get(node.name));
      if (otherIndex != null) {
        MessageDisplay.displayError(WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.DuplicateForeignKeyName",
                Integer.toString(i + 1),
                Integer.toString(otherIndex + 1)));
        return false;
      }
      fkNameToRow.put(node.name, i);
    }
    return true;
  }

  @Override
  public boolean setOk(boolean bOk) {
    // Rows are committed first so that the duplicate check sees the current widget values;
    // super.setOk is reached only when all names are unique.
    listPanel.commitChanges();
    return verifyFKs() && super.setOk(bOk);
  }

  /**
   * A horizontal Box that keeps a reference to the entity text field placed inside it.
   */
  private static class EntityBox extends Box {

    private IdentifierTextField entityField;

    public EntityBox(int axis) {
      super(axis);
    }

    public IdentifierTextField getEntityField() {
      return entityField;
    }

    public void setEntityField(IdentifierTextField entityField) {
      this.entityField = entityField;
    }
  }

  /**
   * Writes keys in list order using the values from the last commitChanges, which setOk performs.
   */
  public void addForeignKeys(XmlFile newEntity) {
    for(ForeignKey foreignKey : foreignKeys) {
      foreignKey.add(newEntity);
    }
  }

}
