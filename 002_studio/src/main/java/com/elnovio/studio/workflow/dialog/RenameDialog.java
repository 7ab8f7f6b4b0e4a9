/*
 * Abstract base for single-field rename dialogs: one text field, prefilled with the current value,
 * next to a prompt built from the label. The same label feeds the title and the warning text,
 * getRenamedValue reads the entry back, and checkEmptyValue is the shared empty check for
 * subclasses.
 */
package com.elnovio.studio.workflow.dialog;

import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.view.panels.WorkflowTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class RenameDialog extends NewAbstractWorkflowDialog {

	String label;
	private JTextField idField;
	JOptionPane pane = null;
	private String initialValue;
	/**
	 * -1 is the default when no length is given; the value is passed unchanged to
	 * WorkflowTextField.
	 */
	private int maxLength = -1;

	public RenameDialog(WorkflowProcessController controller, String label,
			String initialValue) {
		this(controller, label, initialValue, -1);
	}

	public RenameDialog(WorkflowProcessController controller, String label,
			String initialValue, int maxLength) {
		super(controller, WorkflowBundle.message("RenameDialog.Rename_Dialog"));
		// The leading space separates the label from the bundle text it is appended to in the
		// title, prompt and warning.
		this.label = " " + label;
		this.initialValue = initialValue;
		this.maxLength = maxLength;
		configUi();
	}

	@Override
	protected JPanel createCenterPanel() {
		JPanel panel = createScrollingPanel();
		JPanel centerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		panel.add(centerPanel, BorderLayout.CENTER);

		addValueField(centerPanel, c);

		// The title is set while building the panel; label is already assigned, because the
		// constructor sets it before calling configUi.
		setTitle(WorkflowBundle.message("RenameDialog.Rename_") + label);

		return panel;
	}

	@Override
	protected void setInitialSize() {
		setSize(250, 150);
	}

	/**
	 * Creates idField with the length limit and initial value, and puts it on row 0 beside its
	 * prompt.
	 */
	protected void addValueField(JPanel centerPanel, GridBagConstraints c) {
		idField = new WorkflowTextField(this.maxLength);
		idField.setText(this.initialValue);
		addPromptAndText(idField, c,
				WorkflowBundle.message("RenameDialog.Enter_a_new_") + this.label + ":", centerPanel);
	}

	protected void addPromptAndText(JComponent component, GridBagConstraints c,
			String prompt, JPanel centerPanel) {
		addLabel(prompt, c, 0, 0, centerPanel);
		addComponent(c, component, 0, 1, centerPanel);
	}

	public String getRenamedValue() {
		return idField.getText();
	}

	protected boolean checkEmptyValue() {
		// isEmpty, unlike isBlank, accepts a value of only spaces; only null or an empty string
		// triggers the warning.
		if (StringUtils.isEmpty(getRenamedValue())) {
			MessageDisplay.displayWarning(WorkflowBundle.message("RenameDialog.Please_enter_a_") + label);
			return false;
		}
		return true;
	}

}
