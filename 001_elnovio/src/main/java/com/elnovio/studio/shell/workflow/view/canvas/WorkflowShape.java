/*
 * Abstract base for each item drawn on a workflow canvas. Subclasses supply painting, hit testing,
 * bounds, dragging, cursors and context menus. The mouse model calls `beginDrag` once when a drag
 * starts, then calls `drag` with the original press point on each move, and `getContextMenu` may
 * return null. The three state queries ask the canvas's mouse model and controller, and each
 * returns false while the canvas is printing.
 */
package com.elnovio.studio.shell.workflow.view.canvas;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public abstract class WorkflowShape {
  private WorkflowCanvas _canvas;

  public WorkflowShape(WorkflowCanvas canvas) {
    _canvas = canvas;
  }

  public abstract void paint(Graphics g);

  public abstract boolean isPointInShape(Point p);

  public abstract Rectangle getBoundingRect();

  // ==============================
  // WorkflowShape info service
  // ==============================

  public boolean isMouseOver() {
    // Compares by identity against the mouse model's hovered shape, which `mouseMoved` updates and
    // `mouseExited` and `mousePressed` clear.
    return _canvas.getMouseModel().getMouseOverShape() == this && !_canvas.isPrinting();
  }

  public boolean isMouseDown() {
    return _canvas.getMouseModel().getMouseDownShape() == this && !_canvas.isPrinting();
  }

  public boolean isSelected() {
    // Identity comparison with the controller's current resource, which the mouse model sets to
    // this shape's resource when the shape is pressed.
    return _canvas.getController().getCurrentWorkflowResource() == getWorkflowResource() && !_canvas.isPrinting();
  }

  // ==============================
  // Responses to mouse and resizing
  // ==============================

  public abstract void cleanUpGeometry();

  /**
   * No-op by default; the mouse model forwards every move to the hovered shape, so subclasses
   * override this only to track the pointer inside themselves.
   */
  public void mouseMoved(MouseEvent e) {}

  public abstract void beginDrag(Point start);

  public abstract void drag(Point start, Point end);

  public abstract Cursor getMouseOverCursor(Point point);

  public abstract void adjustPoints(int diffX, int diffY);

  public abstract JPopupMenu getContextMenu(Point point);

  public abstract WorkflowResource getWorkflowResource();

  protected WorkflowCanvas getCanvas() {
    return _canvas;
  }
}
