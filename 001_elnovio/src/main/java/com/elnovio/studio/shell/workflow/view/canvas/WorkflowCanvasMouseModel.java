package com.elnovio.studio.shell.workflow.view.canvas;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

/**
 * Defines mouse behavior for the WorkflowCanvas.
 */
public class WorkflowCanvasMouseModel extends MouseAdapter implements MouseListener, MouseMotionListener {
  private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

  private WorkflowCanvas _canvas;
  private WorkflowShape _mouseOverShape;
  private WorkflowShape _mouseDownShape;
  private Point _mouseDownPoint;
  private boolean _inDrag;
  /**
   * Last cursor handed to the canvas, so setCursor can skip calls that would not change it.
   */
  private Cursor _cursor;

  public WorkflowCanvasMouseModel(WorkflowCanvas workflowCanvas) {
    _canvas = workflowCanvas;
    setCursor(DEFAULT_CURSOR);
  }

  /**
   * Drops hover, press and drag state without repainting or touching the cursor.
   */
  public void clear() {
    _mouseOverShape = null;
    _mouseDownShape = null;
    _mouseDownPoint = null;
    _inDrag = false;
  }

  public void mouseEntered(MouseEvent e) {
    setCursor(DEFAULT_CURSOR);
  }

  public void mouseExited(MouseEvent e) {
    // Cancel hover while exiting the canvas
    setCursor(DEFAULT_CURSOR);
    if (_mouseOverShape != null) {
      _mouseOverShape = null;
      _canvas.repaint();
    }
  }

  public void mouseMoved(MouseEvent e) {
    // Change to a different mouse-over shape if needed
    Point mousePt = e.getPoint();
    WorkflowShape shape = _canvas.getShapeAtPoint(mousePt);
    // Shapes are compared by identity. Moving to top and repainting happen only when the hover
    // target changes, and null is passed when the mouse leaves every shape.
    if (shape != _mouseOverShape) {
      _mouseOverShape = shape;
      _canvas.moveShapeToTop(shape);
      _canvas.repaint();
    }

    // Let the hovered shape react to the mouse movement
    if (_mouseOverShape != null) {
      _mouseOverShape.mouseMoved(e);
    }

    // Set the cursor for the shape under the mouse
    setCursor(_mouseOverShape == null ? DEFAULT_CURSOR : _mouseOverShape.getMouseOverCursor(mousePt));
  }

  public void mousePressed(MouseEvent e) {
    // Cancel hover before the shape is selected or invoked
    if (_mouseOverShape != null) {
      _mouseOverShape = null;
      _canvas.repaint();
    }

    // Start our record of the shape that was pressed on
    Point mousePt = e.getPoint();
    WorkflowShape shape = _canvas.getShapeAtPoint(mousePt);
    _mouseDownShape = shape;
    _inDrag = false;

    _canvas.repaint();

    if (_mouseDownShape != null) {
      _canvas.moveShapeToTop(_mouseDownShape);
      _mouseDownPoint = mousePt;
      // Pressing a shape selects its resource; pressing empty canvas selects the whole process.
      _canvas.getController().setCurrentWorkflowResource(shape.getWorkflowResource());
    } else {
      _canvas.getController().setCurrentWorkflowResource(_canvas.getController().getWorkflowProcess());
    }

    // Check for an appropriate context menu
    checkForPopupMenu(e);
  }
  
  /**
   * The popup check runs on both press and release because Swing reports the popup trigger on
   * press on some platforms and on release on others.
   */
  public void mouseReleased(MouseEvent e) {
    setCursor(DEFAULT_CURSOR);

    // Check for an appropriate context menu
    checkForPopupMenu(e);

    // The popup check above runs before this reset, so a release-triggered menu still targets the
    // pressed shape.
    if (_mouseDownShape != null) {
      // Drop the shape that was being dragged
      _mouseDownShape = null;
      _mouseDownPoint = null;
      _canvas.repaint();
    }

    // No longer in a drag operation
    _inDrag = false;
    
    // Refresh the mouse-over state
    mouseMoved(e);
  }

  public void mouseDragged(MouseEvent e) {
    if (_mouseDownShape == null) {
      return;
    }

    // The edit check and beginDrag run once per press. If the workflow cannot be made editable,
    // the gesture is ended here and later drag events return early until the next press.
    if (!_inDrag) {
      // Check if the workflow can be editable if not already editable
      if (!_canvas.getController().isEditable()) {
        _canvas.getController().tryToEdit();
        mouseReleased(e);
        return; /* Editable check failed */
      }
      _mouseDownShape.beginDrag(_mouseDownPoint);
      _inDrag = true;
    }
    // Marked dirty on every drag event, not only the first.
    _canvas.getController().markDirty();

    // Move the shape along with the mouse
    _mouseDownShape.drag(_mouseDownPoint, e.getPoint());
  }

  private void checkForPopupMenu(MouseEvent e) {
    if (e.isPopupTrigger()) {
      JPopupMenu contextMenu;
      if (_mouseDownShape == null) {
        contextMenu = _canvas.getController().getContextMenu(_canvas.getController().getWorkflowProcess(), e.getPoint());
      } else {
        contextMenu = _mouseDownShape.getContextMenu(e.getPoint());
      }
      if (contextMenu != null) {
        contextMenu.show(_canvas, e.getX(), e.getY());
      }
    }
  }

  private void setCursor(Cursor cursor) {
    if (_cursor != cursor) {
      _canvas.setCursor(cursor);
      _cursor = cursor;
    }
  }

  public WorkflowShape getMouseOverShape() {
    return _mouseOverShape;
  }

  public WorkflowShape getMouseDownShape() {
    return _mouseDownShape;
  }
}
