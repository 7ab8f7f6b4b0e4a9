/*
 * Edits the activity list of a workflow step. The main panel shows an optional italic note above a
 * list panel, and this class serves as that panel's model. Each row is one inner panel bound to an
 * activity node. Adding or removing a row changes the step's children directly and then notifies
 * label listeners, because subclass display names can depend on the list. Edits in a row reach the
 * node only when committed. `generateMainPanel` must run before `commitChanges()` or
 * `getListPanel`, because it assigns `_activities`.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.domain.activity.ActivityBase;
import com.elnovio.pl.system.workflow.config.ActivityBaseNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.GosuShop;
import gw.lang.parser.ISymbolTable;
import gw.xml.parser2.PLXMLNode;

import java.awt.Font;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractWorkflowActivitiesView extends WorkflowStepView implements WorkflowListPanelModel {
  protected WorkflowListPanel _activities;

  public AbstractWorkflowActivitiesView(WorkflowProcessController controller, StepNode step) {
    super(controller, step);
  }

  /**
   * Each row holds exactly one component, so `commitChanges(fields, rowData)` and
   * `getFocusedScriptEditor` read index 0.
   */
  public JComponent[] buildFields(Object rowData, WorkflowListPanel panel) {
    ActivityBaseNode wfActivity = (ActivityBaseNode) rowData;
    return new JComponent[]{
      new WorkflowActivityPanel(wfActivity, panel)
    };
  }

  protected abstract ActivityBaseNode newActivity();

  protected abstract String getMainPanelReadOnlyText();

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);
    // The text is fetched twice, so the subclass should return the same value on both calls; null
    // means no note is shown.
    if (getMainPanelReadOnlyText() != null) {
      JLabel label = fields.addReadOnlyTextField(null, getMainPanelReadOnlyText(), 1);
      label.setFont(label.getFont().deriveFont(Font.ITALIC));
    }
    _activities = fields.addListPanel(null, this, 1);
    return fields.wrapInScrollPane();
  }

  /**
   * The node is added to the step at once, not at commit, so a new row exists in the model even if
   * its fields are never committed.
   */
  public Object newListElement() {
    ActivityBaseNode wfActivity = newActivity();
    getStep().addActivity(wfActivity);
    displayLabelChanged();
    return wfActivity;
  }

  public void commitChanges() throws IOException {
    _activities.commitChanges();
  }

  public void commitChanges(JComponent[] fields, Object rowData) {
    ((WorkflowActivityPanel) fields[0]).commitChanges();
  }

  public WorkflowListPanel getListPanel() {
    return _activities;
  }

  /**
   * The index is taken as a position in `getList()`, so the panel's row order must match the
   * subclass's child list.
   */
  public void removeListElement(int index) {
    PLXMLNode node = (PLXMLNode) getList().get(index);
    getStep().removeChildElement(node);
    displayLabelChanged();
  }

  public boolean columnHeaderVisible() {
    return false;
  }

  /**
   * Adds the `ActivityBase` type as a symbol to the superclass's table, so the init scripts in
   * each row can refer to it by its relative name.
   */
  protected ISymbolTable getLocalSymbols() {
    final ISymbolTable symbols = super.getLocalSymbols();
    symbols.putSymbol(
      GosuShop.createSymbol(
        ActivityBase.TYPE.get().getRelativeName(), ActivityBase.TYPE.get(), null
      )
    );
    return symbols;
  }

  private class WorkflowActivityPanel extends WorkflowFieldsPanel {
    private ActivityBaseNode _wfActivity;
    private JTextField _name;
    private JTextField _pattern;
    private GosuEditor _init;

    public WorkflowActivityPanel(ActivityBaseNode activityBaseNode, WorkflowListPanel panel) {
      super(AbstractWorkflowActivitiesView.this, 1);
      _wfActivity = activityBaseNode;
      buildFields(panel);
    }

    /**
     * Name and pattern are single-line text fields, while init is a Gosu editor that receives this
     * view's local symbols.
     */
    private void buildFields(WorkflowListPanel panel) {
      _name = addWorkflowTextField(
        StudioDisplayKeys.instance().resolve("AbstractWorkflowActivitiesView.Name"),         // label
        _wfActivity.getName(),                                                               // value
        1,                                                                                   // columns
        true                                                                                 // expand
      );
      _pattern = addWorkflowTextField(
        StudioDisplayKeys.instance().resolve("AbstractWorkflowActivitiesView.Pattern"),      // label
        _wfActivity.getPattern(),                                                            // value
        1,                                                                                   // columns
        true                                                                                 // expand
      );
      _init = addGosuEditor(
        StudioDisplayKeys.instance().resolve("AbstractWorkflowActivitiesView.Init"),         // label
        _wfActivity.getInit(),                                                               // value
        AbstractWorkflowActivitiesView.this.getLocalSymbols(),                               // symbols
        1                                                                                    // columns
      );

      // register last-focus listeners for the row's fields
      panel.addLastFocusListener(_name, this);
      panel.addLastFocusListener(_pattern, this);
      // The listener goes on the editor's inner component, not the wrapper, since that component
      // is what takes focus.
      panel.addLastFocusListener(_init.getEditor(), this);
    }


    /**
     * A blank name field replaces the stored name only when that name is non-blank: a null name
     * with field "  " stays null, while "Review" with field "" becomes "". The pattern is always
     * written trimmed, so a blank field stores "". Init uses the same rule with `isEmpty` and no
     * trimming.
     */
    public void commitChanges() {
      if (!StringUtils.isBlank(_name.getText()) || !StringUtils.isBlank(_wfActivity.getName())) {
        _wfActivity.setName(_name.getText().trim());
      }
      _wfActivity.setPattern(_pattern.getText().trim());
      if (!StringUtils.isEmpty(_init.getText()) || !StringUtils.isEmpty(_wfActivity.getInit())) {
        _wfActivity.setInit(_init.getText());
      }
    }
  }

  @Override
  protected IScriptEditor getFocusedScriptEditor() {
    // Returns a row's init editor only when a row is selected and focus lies inside that editor;
    // otherwise it returns null.
    if (_activities != null && _activities.getSelectedRowIndex() != -1) {
      JComponent[] selectedRow = _activities.getSelectedRow();
      if (selectedRow != null) {
        WorkflowActivityPanel panel = (WorkflowActivityPanel) selectedRow[0];
        if (StudioUtilities.containsFocus(panel._init)) {
          return panel._init;
        }
      }
    }
    return null;
  }
}
