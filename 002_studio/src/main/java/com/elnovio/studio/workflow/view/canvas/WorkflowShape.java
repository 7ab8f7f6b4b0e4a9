/*
 * Base class for everything drawn on the canvas, which builds boxes and arrows from it. Subclasses
 * supply painting, hit testing, bounds, geometry tidy-up, shifting, dragging, the cursor and the
 * context menu. The three state queries check the canvas's mouse model and controller. Each
 * returns false while the canvas is printing, so printed output shows no hover, press or
 * selection.
 */
package com.elnovio.studio.workflow.view.canvas;

import com.elnovio.studio.workflow.model.WorkflowResource;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public abstract class WorkflowShape
{
  private WorkflowCanvas _canvas;

  public WorkflowShape(WorkflowCanvas canvas)
  {
    _canvas = canvas;
  }

  public abstract void paint(Graphics g);

  public abstract boolean isPointInShape(Point pt);

  public abstract Rectangle getBoundingRect();

  public abstract void cleanUpGeometry();

  public abstract void adjustPoints(int dx, int dy);

  public boolean isMouseOver()
  {
    return _canvas.getMouseModel().getMouseOverShape() == this && !_canvas.isPrinting();
  }

  public boolean isMouseDown()
  {
    return _canvas.getMouseModel().getMouseDownShape() == this && !_canvas.isPrinting();
  }

  public boolean isSelected()
  {
    // Matches by XML tag identity, so a different resource object wrapping the same tag still
    // counts as selected.
    return _canvas.getController().getCurrentWorkflowResource() != null &&
           _canvas.getController().getCurrentWorkflowResource().getXmlTag() == this.getWorkflowResource().getXmlTag() &&
           !_canvas.isPrinting();
  }

  /**
   * Does nothing by default; the mouse model forwards each move to the hovered shape.
   */
  public void mouseMoved(MouseEvent e)
  {
  }

  public abstract void beginDrag(Point startPt);

  public abstract void drag(Point startPt, Point currentPt);

  public abstract Cursor getMouseOverCursor(Point pt);

  public abstract JPopupMenu getContextMenu(Point pt);

  public abstract WorkflowResource getWorkflowResource();

  protected WorkflowCanvas getCanvas()
  {
    return _canvas;
  }
}
