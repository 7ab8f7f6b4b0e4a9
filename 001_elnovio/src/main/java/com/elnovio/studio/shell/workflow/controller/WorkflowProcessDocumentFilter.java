/*
 * Document filter that asks the workflow controller for edit access before a text change is
 * accepted, so typing into a workflow that is not open for edit can bring up the check-out prompt.
 */
package com.elnovio.studio.shell.workflow.controller;

import com.elnovio.studio.editor.SimpleDocumentFilter;

import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

public class WorkflowProcessDocumentFilter extends SimpleDocumentFilter {
    
    private WorkflowProcessController _controller;
    private boolean _isPrompting;
    private boolean _wasLastPromptAccepted;
    
    public static WorkflowProcessDocumentFilter attach(JTextComponent component, WorkflowProcessController controller) {
        // setDocumentFilter is defined on AbstractDocument, hence the cast.
        AbstractDocument document = (AbstractDocument) component.getDocument();
        WorkflowProcessDocumentFilter filter = new WorkflowProcessDocumentFilter(controller);
        document.setDocumentFilter(filter);
        return filter;
    }
    
    public WorkflowProcessDocumentFilter(WorkflowProcessController controller) {
        _controller = controller;
    }

    
    @Override
    public boolean acceptEdit(String insertedText) {
        try {
            // The flag is set around the call and reset in finally, so isPromptingForEdit returns
            // true only while the edit check, which may show a dialog, is running.
            _isPrompting = true;
            _wasLastPromptAccepted = _controller.tryToEdit();
        } finally {
            _isPrompting = false;
        }
        return _wasLastPromptAccepted;
    }
    
    protected boolean isPromptingForEdit() {
        return _isPrompting;
    }
    
    protected boolean wasLastPromptAccepted() {
        return _wasLastPromptAccepted;
    }
}
