/*
 * Coordinates one workflow process editor. It holds the Workflow model, the main view, an undo
 * manager and a dirty flag. Most view operations (project, file, document, canvas, detail panel,
 * commit) go to the main view, so setMainView must be called before any of them. Every
 * undo-manager change marks the process dirty through the inner listener. Edit checks treat an
 * existing writable file as editable and otherwise ask the IDE's read-only handler.
 */
package com.elnovio.studio.workflow.controller;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.menus.WorkflowContextMenus;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.view.canvas.WorkflowCanvas;
import com.elnovio.studio.workflow.view.canvas.WorkflowPrintCanvas;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.studio.workflow.view.iviews.WorkflowMainView;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.awt.Point;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.ClassUtils;

public class WorkflowProcessController
{
  private Workflow _workflowProcess;
  private WorkflowMainView _mainView;
  private AtomicUndoManager _undoManager;
  /**
   * Set by markDirty and by the undo listener. Cleared by markDirty(true) after committing, by
   * saveWorkflowProcess when the file is editable, and by setWorkflowProcess.
   */
  private boolean _dirty;

  public WorkflowProcessController( final Workflow workflowProcess )
  {
    _workflowProcess = workflowProcess;
    _undoManager = new AtomicUndoManager();
    // Each change event from the undo manager marks the process dirty without committing the
    // view's edits.
    _undoManager.addChangeListener( new WorkflowProcessChangedListener() );
  }

  /**
   * The file must not be null; a missing or read-only file counts as not editable.
   */
  public static boolean isEditable( VirtualFile file )
  {
    //noinspection ConstantConditions
    return file.exists() && file.isWritable();
  }

  public boolean isEditable()
  {
    return isEditable( getVirtualFile() );
  }

  public boolean tryToEdit()
  {
    // Needs the main view to be set, because the project and file both come from it.
    return edit( _mainView.getProject(), _mainView.getVirtualFile() );
  }

  public static boolean edit( final Project project, final VirtualFile file )
  {
    if( isEditable( file ) )
    {
      return true;
    }
    // Reached only for a missing or read-only file. The IDE's read-only handler may ask the user
    // to make it writable, and its boolean result decides whether the edit goes ahead.
    return ReadonlyStatusHandler.ensureFilesWritable( project, file );
  }

  public Project getProject()
  {
    return getMainView().getProject();
  }

  public VirtualFile getVirtualFile()
  {
    return getMainView().getVirtualFile();
  }

  public Module getModule()
  {
    return getMainView().getModule();
  }

  public PsiFile getPsiFile()
  {
    return getMainView().getPsiFile();
  }

  public StudioEditor getStudioEditor()
  {
    return getMainView().getStudioEditor();
  }

  public Document getDocument()
  {
    return getMainView().getDocument();
  }

  public void rebuildMainView()
  {
    _mainView.rebuildAll();
  }

  public void repaintCanvas()
  {
    _mainView.getCanvas().repaint();
  }

  public void refreshDetailPanel( final boolean commitChanges )
  {
    _mainView.refreshDetailPanel( commitChanges );
  }

  public void markDirty( boolean shouldCommit )
  {
    _dirty = true;
    // With true, the view's pending edits are committed and the flag is cleared again, so the
    // process ends up clean. With false it stays dirty.
    if( shouldCommit )
    {
      commitChanges();
      _dirty = false;
    }
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  public void commitChanges()
  {
    _mainView.commitChanges();
  }

  public synchronized void saveWorkflowProcess()
  {
    // A missing or read-only file returns early and leaves the dirty flag as it was.
    if( !isEditable( this.getVirtualFile() ) )
    {
      return;
    }

    _dirty = false;

  }

  public WorkflowResource getCurrentWorkflowResource()
  {
    AbstractWorkflowView currentDetailView = _mainView.getCurrentDetailView();
    // Null when the main view shows no detail view.
    return currentDetailView == null ? null : currentDetailView.getWorkflowResource();
  }

  public void setCurrentWorkflowResource( WorkflowResource workflowResource )
  {
    // Null and the resource that is already current are ignored, so the tree selection is only
    // changed for a different resource.
    if( workflowResource != null && workflowResource != getCurrentWorkflowResource() )
    {
      _mainView.selectWorkflowResourceTree( workflowResource );
    }
  }

  public JPopupMenu getContextMenu( WorkflowResource workflowResource, Point mousePt )
  {
    if( workflowResource == null )
    {
      return null;
    }
    return WorkflowContextMenus.getContextMenu( workflowResource, mousePt, this );
  }

  public void printCanvas()
  {
    // Shapes are rebuilt before the print canvas is created from this controller.
    getCanvas().rebuildShapes();

    PrinterJob printJob = PrinterJob.getPrinterJob();
    if( printJob.printDialog() )
    {
      try
      {
        WorkflowPrintCanvas printCanvas = new WorkflowPrintCanvas( this );
        printJob.setPrintable( printCanvas );
        printJob.print();
      }
      catch( PrinterException pe )
      {
        // The error text joins the bundle message, the exception's short class name, " - " and the
        // exception message.
        Messages.showErrorDialog( WorkflowBundle.message( "WorkflowProcessController.Error_printing__" ) + ClassUtils.getShortClassName( pe.getClass() ) + " - " + pe.getMessage(), "Error" );
      }
    }

    // Repaints in every case: whether the user cancelled the print dialog, printing finished, or
    // printing failed.
    getCanvas().repaint();
  }

  public Workflow getWorkflowProcess()
  {
    return _workflowProcess;
  }

  public void setWorkflowProcess( final Workflow workflowProcess )
  {
    _workflowProcess = workflowProcess;
    // A newly set process starts out clean.
    _dirty = false;
  }

  public void setMainView( final WorkflowMainView mainView )
  {
    _mainView = mainView;
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoManager;
  }

  public WorkflowMainView getMainView()
  {
    return _mainView;
  }

  public WorkflowCanvas getCanvas()
  {
    return _mainView.getCanvas();
  }

  public void refresh()
  {
    rebuildMainView();
  }

  private class WorkflowProcessChangedListener implements ChangeListener
  {
    @Override
    public void stateChanged( ChangeEvent e )
    {
      markDirty( false );
    }
  }
}
