/*
 * Edits the top-level workflow process. It builds a one-column form: subtype and version are
 * read-only, while max immediate steps, locale and language can be edited. commitChanges writes
 * the editable values back to the process. The three editor fields are assigned only in
 * generateMainPanel, so commitChanges depends on the panel having been built. Blank locale and
 * language input is stored as null, not as an empty string.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowNumberField;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang.ObjectUtils;

public class WorkflowProcessView extends AbstractWorkflowView {

  public WorkflowProcessView(StudioEditor editor, WorkflowProcessController controller) {
    super(editor, controller);
  }

  @Override
  public String getDisplayName() {
    // The tab title is the process's resource id.
    return getWorkflowProcess().getResourceId();
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOW;
  }

  /**
   * These fields are null until generateMainPanel assigns them, and commitChanges reads its values
   * back from them.
   */
  private WorkflowNumberField _maxImmediateSteps;
  private LightweightPsiAwareEditor _locale;
  private LightweightPsiAwareEditor language;

  @Override
  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);
    Workflow workflowProcess = getWorkflowProcess();
    //workflow type field
    fields.addReadOnlyTextField(WorkflowBundle.message("WorkflowProcessView.Workflow_Type"), StudioDomUtil.get(workflowProcess.getSubtype()), 1);
    //version field
    Integer intVersion = StudioDomUtil.get(workflowProcess.getVersion());
    // A missing version shows as an empty field instead of the text "null".
    fields.addReadOnlyTextField(WorkflowBundle.message("WorkflowProcessView.Version__"), (intVersion != null ? intVersion.toString() : ""), 1);
    //max immediate steps field
    _maxImmediateSteps = fields.addIntField(WorkflowBundle.message("WorkflowProcessView.Max_Immediate_Steps"), workflowProcess.getMaxImmediateSteps(), true, 1);
    //locale
    _locale = fields.addGosuField(WorkflowBundle.message("WorkflowProcessView.Locale"), workflowProcess.getLocaleAttr(), 1, false, false);
    //language
    language = fields.addGosuField(WorkflowBundle.message("WorkflowProcessView.Language"), workflowProcess.getLanguageAttr(), 1, false, false);

    return fields.wrapInScrollPane();
  }

  @Override
  public void commitChanges() {
    Workflow process = getWorkflowProcess();
    // The integer field's value is copied straight into the process attribute.
    process.setMaxImmediateSteps(_maxImmediateSteps.getIntValue());
    // Input is trimmed first, so whitespace-only input such as "  " becomes "" and then null,
    // which clears the attribute instead of storing blanks.
    String locale = _locale.getText().trim();
    if (ObjectUtils.equals("", locale)) {
      locale = null;
    }
    process.setLocale(locale);
    // Same trim-and-null rule as locale, for example " en " is stored as "en" and "" is stored as
    // null.
    String lang = language.getText().trim();
    if (ObjectUtils.equals("", lang)) {
      lang = null;
    }
    process.setLanguage(lang);
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    // The process itself is the resource this view edits.
    return getWorkflowProcess();
  }
}
