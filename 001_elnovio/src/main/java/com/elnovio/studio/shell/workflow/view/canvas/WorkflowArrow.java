package com.elnovio.studio.shell.workflow.view.canvas;

import com.elnovio.pl.system.workflow.config.ArrowUINode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;

/**
 * A branch drawn as a straight line from its step's box to the box of its next step. The ends are
 * computed from the boxes on every paint, so they follow the boxes when these move or resize; the
 * branch's ArrowUI only says whether the arrow is shown.
 */
public class WorkflowArrow extends WorkflowShape {

  // Arrow head length in pixels
  private final static int ARROW_HEAD_SIZE = 10;

  private BranchNode _branch;
  private WorkflowBox _fromBox;
  private WorkflowBox _toBox;
  private Polygon _arrowHead = new Polygon(new int[3], new int[3], 3);

  public WorkflowArrow(WorkflowCanvas canvas, BranchNode branch, WorkflowBox fromBox) {
    super(canvas);
    _branch = branch;
    _fromBox = fromBox;
  }

  public BranchNode getBranch() {
    return _branch;
  }

  public void setToBox(WorkflowBox toBox) {
    _toBox = toBox;
  }

  public ArrowUINode getUI() {
    return _branch.getArrowUI();
  }

  /**
   * An arrow is drawn only when it has a target box other than its own and is visible.
   */
  private boolean isDrawn() {
    return _toBox != null && _toBox != _fromBox && (getUI() == null || getUI().isVisible());
  }

  /**
   * The two end points in pixels, on the outlines of the from and to boxes.
   */
  private Point[] getEndPoints() {
    Rectangle from = toPixels(_fromBox.getUI().getX(), _fromBox.getUI().getY(), _fromBox.getUI().getWidth(), _fromBox.getUI().getHeight());
    Rectangle to = toPixels(_toBox.getUI().getX(), _toBox.getUI().getY(), _toBox.getUI().getWidth(), _toBox.getUI().getHeight());
    Point start = GeometryUtil.getPointOnOutline(from, (int) to.getCenterX(), (int) to.getCenterY());
    Point end = GeometryUtil.getPointOnOutline(to, (int) from.getCenterX(), (int) from.getCenterY());
    return new Point[] {start, end};
  }

  private Rectangle toPixels(int x, int y, int width, int height) {
    WorkflowCanvas canvas = getCanvas();
    return new Rectangle(canvas.shapeToPixelCoordX(x), canvas.shapeToPixelCoordY(y), canvas.shapeToPixelSize(width), canvas.shapeToPixelSize(height));
  }

  public void paint(Graphics g) {
    if (!isDrawn()) {
      return;
    }
    Point[] ends = getEndPoints();
    g.setColor(isSelected() || isMouseOver() ? WorkflowCanvasColors.ARROW_SELECTED_COLOR : WorkflowCanvasColors.ARROW_DEFAULT_COLOR);
    g.drawLine(ends[0].x, ends[0].y, ends[1].x, ends[1].y);
    GeometryUtil.prepareArrowHead(_arrowHead, ends[1].x, ends[1].y, ARROW_HEAD_SIZE, GeometryUtil.getAngle(ends[0].x, ends[0].y, ends[1].x, ends[1].y));
    g.fillPolygon(_arrowHead);
  }

  public boolean isPointInShape(Point pt) {
    if (!isDrawn()) {
      return false;
    }
    Point[] ends = getEndPoints();
    return GeometryUtil.pointInLineSegment(pt.x, pt.y, ends[0].x, ends[0].y, ends[1].x, ends[1].y) ||
           _arrowHead.contains(pt);
  }

  /**
   * The bounds in shape coordinates: the rectangle spanning both boxes' centres.
   */
  public Rectangle getBoundingRect() {
    if (!isDrawn()) {
      return null;
    }
    Rectangle rect = new Rectangle(_fromBox.getMidPoint());
    rect.add(_toBox.getMidPoint());
    return rect;
  }

  /**
   * The ends are derived from the boxes, so there is nothing to correct.
   */
  public void cleanUpGeometry() {
  }

  /**
   * The arrow holds no points of its own; moving a box moves its ends.
   */
  public void adjustPoints(int dx, int dy) {
  }

  public void boxMoved(WorkflowBox box, int dx, int dy) {
    if (box == _fromBox || box == _toBox) {
      cleanUpGeometry();
    }
  }

  public void beginDrag(Point startPt) {
  }

  public void drag(Point startPt, Point currentPt) {
  }

  public Cursor getMouseOverCursor(Point pt) {
    return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

  public JPopupMenu getContextMenu(Point pt) {
    return getCanvas().getController().getContextMenu(getWorkflowResource(), pt);
  }

  public WorkflowResource getWorkflowResource() {
    return _branch;
  }
}
