/*
 * Tracks pointer state over one WorkflowCanvas: the hovered shape, the pressed shape and the press
 * point, and whether a drag has started. Hover and press both find their shape with
 * getShapeAtPoint, raise it with moveShapeToTop and repaint. Shapes read this state back through
 * getMouseOverShape and getMouseDownShape to choose how they look. A press also makes the pressed
 * shape's resource current in the controller, or the whole process when empty space is pressed.
 * The canvas calls clear whenever it rebuilds its shapes.
 */
package com.elnovio.studio.workflow.view.canvas;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

public class WorkflowCanvasMouseModel extends MouseAdapter implements MouseListener, MouseMotionListener
{
  /**
   * setCursor compares cursors by identity, so reusing this one instance avoids repeated
   * canvas.setCursor calls.
   */
  private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

  private WorkflowCanvas _canvas;

  private WorkflowShape _mouseOverShape;
  private WorkflowShape _mouseDownShape;
  private Point _mouseDownPoint;
  private boolean _inDrag;

  /**
   * The cursor last pushed to the canvas; it is null until the constructor sets it.
   */
  private Cursor _cursor;

  public WorkflowCanvasMouseModel(WorkflowCanvas workflowCanvas)
  {
    _canvas = workflowCanvas;
    setCursor(DEFAULT_CURSOR);
  }

  /**
   * Called by rebuildShapes before new shape objects exist, so no reference to a discarded shape
   * remains.
   */
  public void clear()
  {
    _mouseOverShape = null;
    _mouseDownShape = null;
    _mouseDownPoint = null;
    _inDrag = false;
  }

  //------------------------------------------------------------------
  // MouseListener methods
  //------------------------------------------------------------------

  public void mouseEntered(MouseEvent e)
  {
    setCursor(DEFAULT_CURSOR);
  }

  public void mouseExited(MouseEvent e)
  {
    setCursor(DEFAULT_CURSOR);

    // Repaint only when a shape was hovered, so its hover look is removed.
    if (_mouseOverShape != null)
    {
      _mouseOverShape = null;
      _canvas.repaint();
    }
  }

  public void mouseMoved(MouseEvent e)
  {
    Point mousePt = e.getPoint();

    WorkflowShape shape = _canvas.getShapeAtPoint(mousePt);
    // Shapes are compared by identity. When shape is null, moveShapeToTop matches neither a box
    // nor an arrow and only recopies the arrays.
    if (shape != _mouseOverShape)
    {
      _mouseOverShape = shape;
      _canvas.moveShapeToTop(shape);
      _canvas.repaint();
    }

    if (_mouseOverShape != null)
    {
      _mouseOverShape.mouseMoved(e);
    }

    setCursor(_mouseOverShape == null ? DEFAULT_CURSOR : _mouseOverShape.getMouseOverCursor(mousePt));
  }

  public void mousePressed(MouseEvent e)
  {
    // Hover is dropped on press, so the pressed shape reports isMouseOver false.
    if (_mouseOverShape != null)
    {
      _mouseOverShape = null;
      _canvas.repaint();
    }

    Point mousePt = e.getPoint();
    WorkflowShape shape = _canvas.getShapeAtPoint(mousePt);


    _mouseDownShape = shape;
    _inDrag = false;
    _canvas.repaint();

    if (_mouseDownShape != null)
    {
      _canvas.moveShapeToTop(_mouseDownShape);
      _mouseDownPoint = mousePt;

      _canvas.getController().setCurrentWorkflowResource(shape.getWorkflowResource());
    }
    else
    {
      _canvas.getController().setCurrentWorkflowResource(_canvas.getController().getWorkflowProcess());
    }

    // Popups are checked on both press and release because Swing platforms differ in which event
    // reports isPopupTrigger.
    checkForPopupMenu(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    setCursor(DEFAULT_CURSOR);
    // This runs before _mouseDownShape is cleared, so a popup on release still belongs to the
    // pressed shape.
    checkForPopupMenu(e);
    
    if (_mouseDownShape != null)
    {
      _mouseDownShape = null;
      _mouseDownPoint = null;
      _canvas.repaint();
    }

    _inDrag = false;

    // Recomputes hover at the release point, so hover resumes without waiting for the next move.
    mouseMoved(e);
  }

  //------------------------------------------------------------------
  // MouseMotionListener methods
  //------------------------------------------------------------------

  public void mouseDragged(MouseEvent e)
  {
    if (_mouseDownShape == null)
    {
      return;
    }

    if (!_inDrag)
    {
      // A read-only controller ends the gesture through mouseReleased. That clears
      // _mouseDownShape, so later drag events return at the null check.
      if (!_canvas.getController().isEditable())
      {
        _canvas.getController().tryToEdit();
        mouseReleased(e);
        return;
      }

      _mouseDownShape.beginDrag(_mouseDownPoint);
      _inDrag = true;
    }

    _canvas.getController().markDirty(false);

    // The shape always gets the original press point rather than the previous event's point, so it
    // works from the total offset.
    _mouseDownShape.drag(_mouseDownPoint, e.getPoint());
  }

  //------------------------------------------------------------------
  // non-interface methods
  //------------------------------------------------------------------

  private void checkForPopupMenu(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      JPopupMenu contextMenu;
      if (_mouseDownShape == null)
      {
        contextMenu = _canvas.getController().getContextMenu(_canvas.getController().getWorkflowProcess(), e.getPoint());
      }
      else
      {
        contextMenu = _mouseDownShape.getContextMenu(e.getPoint());
      }
      if (contextMenu != null)
      {
        contextMenu.show(_canvas, e.getX(), e.getY());
      }
    }
  }

  private void setCursor(Cursor cursor)
  {
    // Identity check; predefined cursors are shared instances.
    if (_cursor != cursor)
    {
      _canvas.setCursor(cursor);
      _cursor = cursor;
    }
  }

  public WorkflowShape getMouseOverShape()
  {
    return _mouseOverShape;
  }

  public WorkflowShape getMouseDownShape()
  {
    return _mouseDownShape;
  }
}
