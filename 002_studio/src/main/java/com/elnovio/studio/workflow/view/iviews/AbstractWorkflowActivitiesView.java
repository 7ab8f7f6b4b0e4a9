/*
 * Abstract step view that edits a step's activities as a one-column list, with each row holding a
 * name field, a pattern field and an init script editor. generateMainPanel builds the form, with
 * an optional italic note above a list panel, and passes this view to the list panel as its model.
 * The view's commitChanges goes through the list panel, and per-row commits arrive at
 * commitChanges(fields, node), which hands off to the row's own panel. Subclasses supply
 * newActivity, the note text and getList. _activities is assigned only in generateMainPanel, so
 * commitChanges and getListPanel rely on the main panel having been built first.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.ActivityBase;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanelModel;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractWorkflowActivitiesView extends WorkflowStepView implements WorkflowListPanelModel<ActivityBase> {

  /**
   * Null until generateMainPanel runs.
   */
  protected WorkflowListPanel _activities;

  public AbstractWorkflowActivitiesView(StudioEditor editor, WorkflowProcessController controller, Step step) {
    super(editor, controller, step);
  }

  /**
   * Only called from newListElement, inside a project write action; the subclass creates and
   * attaches the new model node.
   */
  protected abstract ActivityBase newActivity();
  /**
   * Returning null leaves out the italic note entirely.
   */
  protected abstract String getMainPanelReadOnlyText();

  /**
   * Exactly one component per row, and commitChanges(fields, node) casts fields[0] back to
   * WorkflowActivityPanel, so the two methods must change together.
   */
  public JComponent[] buildFields(ActivityBase wfActivityNode, WorkflowListPanel parent) {
    return new JComponent[] {
      new WorkflowActivityPanel(wfActivityNode, parent)
    };
  }

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel wfFieldsPanel = new WorkflowFieldsPanel(this, 1);

    // The getter is called a second time on the next line, so it should return the same text on
    // both calls.
    if(getMainPanelReadOnlyText() != null) {
      JLabel disclaimer = wfFieldsPanel.addReadOnlyTextField(null,  getMainPanelReadOnlyText(), 1);
      disclaimer.setFont(disclaimer.getFont().deriveFont(Font.ITALIC));
    }

    _activities = wfFieldsPanel.addListPanel(null, this, 1);
    return wfFieldsPanel.wrapInScrollPane();
  }

  public ActivityBase newListElement() {
    // Creating the activity changes the model, so it runs as a write action on the view's project.
    return ExecutionUtil.runWriteAction(getProject(), this::newActivity);
  }

  public void commitChanges() {
    _activities.commitChanges();
  }

  /**
   * The node argument is not used because the row panel keeps its own reference to the activity it
   * was built for.
   */
  public void commitChanges(JComponent[] fields, ActivityBase node) {
    WorkflowActivityPanel wfPanel = (WorkflowActivityPanel) fields[0];
    wfPanel.commitChanges();
  }

  public WorkflowListPanel getListPanel() {
    return _activities;
  }

  public void removeListElement(int elementIndex) {
    ExecutionUtil.runWriteAction(getProject(), () -> {
      // The index is resolved against the subclass's getList() when the write action runs and must
      // be in range for that list.
      ActivityBase doomed = getList().get(elementIndex);
      doomed.undefine();
    });
  }

  public boolean columnHeaderVisible() {
    return false;
  }

  /**
   * Row editor bound to one activity; it reads the activity's values when built and writes them
   * back in commitChanges.
   */
  private class WorkflowActivityPanel extends WorkflowFieldsPanel {
    private ActivityBase _wfActivity;
    private JTextField _name;
    private JTextField _pattern;
    private LightweightPsiAwareEditor _init;

    public WorkflowActivityPanel(ActivityBase activityBaseNode, WorkflowListPanel panel) {
      super(AbstractWorkflowActivitiesView.this, 1);
      _wfActivity = activityBaseNode;

      buildFields(panel);
    }

    private void buildFields(WorkflowListPanel panel) {
      // Initial text comes from the model through StudioDomUtil.get; the last argument of each add
      // call is the column span, which is 1 here.
      _name = addWorkflowTextField( WorkflowBundle.message("AbstractWorkflowActivitiesView.Name"), StudioDomUtil.get(_wfActivity.getName()), 1, true);

      _pattern = addWorkflowTextField(WorkflowBundle.message("AbstractWorkflowActivitiesView.Pattern"), StudioDomUtil.get(_wfActivity.getPattern()), 1, true);

      _init = addGosuEditor(WorkflowBundle.message("AbstractWorkflowActivitiesView.Init"), _wfActivity.getInit(), 1);

      // All three editable components, including the init editor's content component, are
      // registered with the owning list panel together with this row panel.
      panel.addLastFocusListener(_name, this);
      panel.addLastFocusListener(_pattern, this);
      panel.addLastFocusListener(_init.getContentComponent(), this);
    }

    public void commitChanges() {
      // The name is written when either the field or the stored name is non-blank. For example,
      // stored "a" and field "  " writes "" after trimming, while a blank field over a blank
      // stored name leaves the model untouched.
      if (!StringUtils.isBlank(_name.getText()) || !StringUtils.isBlank(StudioDomUtil.get(_wfActivity.getName()))) {
        StudioDomUtil.set(AbstractWorkflowActivitiesView.this.getProject(), _wfActivity.getName(), _name.getText().trim());
      }
      // The pattern has no such guard and is written trimmed on every commit, even when it is
      // empty.
      StudioDomUtil.set(AbstractWorkflowActivitiesView.this.getProject(), _wfActivity.getPattern(), _pattern.getText().trim());

      // The init script uses isEmpty rather than isBlank and is not trimmed, so whitespace-only
      // script text is still copied to the model.
      if (!StringUtils.isEmpty(_init.getText()) || !StringUtils.isEmpty(_wfActivity.getInit().getText())) {
        _wfActivity.getInit().setText(_init.getText());
      }
    }
  }

}
