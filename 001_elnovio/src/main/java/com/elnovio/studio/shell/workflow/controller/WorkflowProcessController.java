/*
 * Coordinates editing of one workflow process: it owns the process node, an undo manager and a
 * dirty flag, and passes redraw, refresh, commit and selection requests on to the main view. Edits
 * go through the static edit check, which may prompt the user, copy the source file into the
 * module and check it out through the resource controller. Any change the undo manager reports
 * marks the process dirty, and only a successful save clears the flag. The main view is supplied
 * after construction through setMainView, which must happen before any method that reaches the
 * view.
 */
package com.elnovio.studio.shell.workflow.controller;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.workflow.menus.WorkflowContextMenus;
import com.elnovio.studio.shell.workflow.view.canvas.WorkflowCanvas;
import com.elnovio.studio.shell.workflow.view.canvas.WorkflowPrintCanvas;
import com.elnovio.studio.shell.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;

import java.awt.Point;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.ClassUtils;

public class WorkflowProcessController {
    
    private WorkflowNode _workflowProcess;
    private WorkflowMainView _mainView;
    private AtomicUndoManager _undoManager;
    /**
     * Set by markDirty, which the undo listener and each accepted combo edit call; cleared only by
     * saveWorkflowProcess.
     */
    private boolean _dirty;
    private WorkflowProcessLeafResourceTree _resourceTree;
    
    public WorkflowProcessController(WorkflowNode workflowProcess, WorkflowProcessLeafResourceTree resourceTree ) {
        _workflowProcess = workflowProcess;
        _undoManager = new AtomicUndoManager();
        _undoManager.addChangeListener(new WorkflowProcessChangedListener());

        _resourceTree = resourceTree;
    }

    public boolean isEditable() {
        return isEditable(_workflowProcess, _resourceTree.getModule());
    }
    
    private static boolean isEditable(WorkflowNode process, String module) {
        return WorkflowResourceController.instance().isEditable(process, module);
    }

    /**
     * Passes shouldPrompt as true, so the user is asked before a file that is not open for edit is
     * opened; a source-control exception becomes an error dialog and a false result.
     */
    public boolean tryToEdit() {
        try
        {
          return WorkflowProcessController.edit( _workflowProcess, _resourceTree.getModule(), true );
        }
        catch( ScmAdapterException sae )
        {
          MessageDisplay.displayError( sae );
          // If we can't check out the workflow file then just return
          return false;
        }
    }
    
    /**
     * Returns true at once when the file is already editable and in the module. Otherwise, after
     * an optional confirmation, it copies the file into the module's workflow config directory,
     * points the process at that copy and returns the check-out result. A declined prompt or a
     * null copy returns false and leaves the process unchanged.
     */
    public static boolean edit(WorkflowNode process, String module, boolean shouldPrompt) throws ScmAdapterException {
        File sourceFile = process.getSourceFile();
        if (isEditable(process, module) &&                  // File is not only editable in source control
            WorkflowResourceController.instance().isFileInModule(sourceFile, module)) { // but also in our working Studio directories
            return true;
        }

        if (shouldPrompt) {
          String promptStr = "<html>" + // to allow line breaks and formatting
                StudioDisplayKeys.instance().resolve("WorkflowProcessController.__b__is_not_open_for_edi", new String[] {"<b>"+sourceFile.getName()+"</b>"});      // bold the file name
          // The extra line is added only when the file is not already in the module.
          if (!ConfigFileAccess.INSTANCE.get().isFileInModule(sourceFile, module)) {
            promptStr += "\n" + StudioDisplayKeys.instance().resolve("WorkflowProcessController._n_Editing_", new String[] {sourceFile.getName()});
          }
          boolean prompt = MessageDisplay.displayConfirmation(promptStr, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
          if (!prompt) {
            return false;
          }
        }

        System.out.println("opening workflow file " + sourceFile.getPath() + " for edit");        

        // The returned file replaces the process's source file before the check-out request below,
        // so that request is made with the process pointing at it.
        sourceFile = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary(PLConfigResourceKeys.WORKFLOW_CONFIG_DIR.getDir(), sourceFile.getName(), module, TruePredicate.getInstance());
        if (sourceFile == null) {
          return false;
        }

        System.out.println("workflow file " + sourceFile.getPath() + " opened for edit");
        process.setSourceFile(sourceFile);

        // also request this file for edit (ie check out)
        boolean test = WorkflowResourceController.instance().edit(process, module);
        return test;
    }
    
    public void rebuildMainView() {
        _mainView.rebuildAll();
    }
    
    public void repaintCanvas() {
        _mainView.getCanvas().repaint();
    }
    
    public void refreshDetailPanel(boolean commitChanges) {
        _mainView.refreshDetailPanel(commitChanges);
    }
    
    public void markDirty() {
        _dirty = true;
    }
    
    public boolean isDirty() {
        return _dirty;
    }
    
    /**
     * Writes the main view's pending edits and flags that the server needs a restart; an I/O
     * failure is rethrown unchecked, so callers such as the combo box model need no throws clause.
     */
    public void commitChanges() {
        try
        {
          _mainView.commitChanges();
          StudioFrame.instance().setRequiresServerRestart( true );
        }
        catch( IOException e )
        {
          throw new RuntimeException( e );
        }
    }

    /**
     * Synchronized on this controller so saves don't overlap; the dirty flag is cleared only after
     * the save returns, so a thrown exception leaves it set.
     */
    public synchronized void saveWorkflowProcess() throws IOException, ScmAdapterException {
        WorkflowResourceController.instance().saveWorkflowProcess( _workflowProcess );
        _dirty = false;
    }
    
    public WorkflowResource getCurrentWorkflowResource() {
        // Null when no detail view is shown.
        AbstractWorkflowView currentDetailView = _mainView.getCurrentDetailView();
        return currentDetailView == null ? null : currentDetailView.getWorkflowResource();
    }
    
    public void setCurrentWorkflowResource(WorkflowResource workflowResource) {
        // Skips reselection when no resource is given or the resource is already shown, compared
        // by identity.
        if (workflowResource == null || workflowResource == getCurrentWorkflowResource()) {
            return;
        }
        _mainView.selectWorkflowResourceTree(workflowResource);
    }
    
    public JPopupMenu getContextMenu(WorkflowResource workflowResource, Point mousePt) {
        // No resource under the mouse means no menu.
        if (workflowResource == null) {
            return null;
        }
        return WorkflowContextMenus.getContextMenu(workflowResource, mousePt, this);
    }
    
    public void printCanvas() {
        getCanvas().rebuildShapes(); // reset the shape positions to what is displayed on the canvas
        PrinterJob printJob = PrinterJob.getPrinterJob();
        // If the print dialog is cancelled, nothing is printed, but the canvas is still repainted
        // below.
        if (printJob.printDialog()) {
            try {
                WorkflowPrintCanvas printCanvas = new WorkflowPrintCanvas(this);
                printJob.setPrintable(printCanvas);
                printJob.print();
            }
            catch (PrinterException pe) {
                // Print errors are reported with the exception's short class name and message
                // rather than thrown.
                MessageDisplay.displayError(
                    StudioDisplayKeys.instance().resolve("WorkflowProcessController.Error_printing__", new String[0]) + 
                        ClassUtils.getShortClassName(pe.getClass()) + " - " + pe.getMessage());
            }
        }
        getCanvas().repaint(); // restore the canvas on screen after printing
    }
    

    // //////////////////////////////////////////////////////////////////////
    // Accessors
    // //////////////////////////////////////////////////////////////////////

    public WorkflowNode getWorkflowProcess() {
        return _workflowProcess;
    }

    public void setMainView(WorkflowMainView mainView) {
        _mainView = mainView;
    }

    public AtomicUndoManager getUndoManager() {
        return _undoManager;
    }

    public WorkflowMainView getMainView() {
        return _mainView;
    }

    public WorkflowCanvas getCanvas() {
        return _mainView.getCanvas();
    }

    public void refresh() {
        // Replaces the node with the one the resource controller holds for this resource id and
        // module, then rebuilds the view from it; the assert runs only with assertions enabled.
        _workflowProcess = WorkflowResourceController.instance().getWorkflowProcessByResourceIdAndModule(_workflowProcess.getResourceId(), _resourceTree.getModule());

        assert (_workflowProcess != null);
        rebuildMainView();
    }

    // //////////////////////////////////////////////////////////////////////
    // Interior Class(es) 
    // //////////////////////////////////////////////////////////////////////
    
    private class WorkflowProcessChangedListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            markDirty();
        }
    }
}
