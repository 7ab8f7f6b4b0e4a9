package com.elnovio.studio.workflow.view.canvas;

import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.ArrowUI;
import com.elnovio.studio.workflow.model.xml.PointUI;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * A branch drawn as a polyline from its step's box to the box of its next step. The points live
 * in the branch's ArrowUI in shape coordinates; the first and last points sit on the box outlines.
 */
public class WorkflowArrow extends WorkflowShape {

  // Arrow head length in pixels
  private final static int ARROW_HEAD_SIZE = 10;

  private Branch _branch;
  private WorkflowBox _fromBox;
  private WorkflowBox _toBox;
  private Polygon _arrowHead = new Polygon(new int[3], new int[3], 3);
  /**
   * Index of the point being dragged and its position when the drag began.
   */
  private int _dragIndex = -1;
  private Point _dragFrom;

  public WorkflowArrow(WorkflowCanvas canvas, Branch branch, WorkflowBox fromBox) {
    super(canvas);
    _branch = branch;
    _fromBox = fromBox;
  }

  public Branch getBranch() {
    return _branch;
  }

  public void setToBox(WorkflowBox toBox) {
    _toBox = toBox;
  }

  /**
   * An arrow is drawn only when it is visible, has a target box and holds at least two points.
   */
  private boolean isDrawn() {
    return _toBox != null && getUI().isVisible() && getPoints().size() >= 2;
  }

  @Override
  public void paint(Graphics g) {
    if (!isDrawn()) {
      return;
    }
    WorkflowCanvas canvas = getCanvas();
    List<PointUI> points = getPoints();
    g.setColor(isSelected() || isMouseOver() ? WorkflowCanvasColors.ARROW_SELECTED_COLOR : WorkflowCanvasColors.ARROW_DEFAULT_COLOR);
    int x1 = 0;
    int y1 = 0;
    int x2 = canvas.shapeToPixelCoordX(points.get(0).getX());
    int y2 = canvas.shapeToPixelCoordY(points.get(0).getY());
    for (int i = 1; i < points.size(); i++) {
      x1 = x2;
      y1 = y2;
      x2 = canvas.shapeToPixelCoordX(points.get(i).getX());
      y2 = canvas.shapeToPixelCoordY(points.get(i).getY());
      g.drawLine(x1, y1, x2, y2);
    }
    GeometryUtil.prepareArrowHead(_arrowHead, x2, y2, ARROW_HEAD_SIZE, GeometryUtil.getAngle(x1, y1, x2, y2));
    g.fillPolygon(_arrowHead);
  }

  @Override
  public boolean isPointInShape(Point pt) {
    return isDrawn() && getSegmentAt(pt) >= 0;
  }

  @Override
  public Rectangle getBoundingRect() {
    return isDrawn() ? GeometryUtil.getBoundingRect(getPoints()) : null;
  }

  /**
   * Creates the end points when missing and keeps the first and last point on the outlines of the
   * from and to boxes.
   */
  @Override
  public void cleanUpGeometry() {
    if (_toBox == null || !getUI().isVisible()) {
      return;
    }
    final ArrowUI ui = getUI();
    if (ui.getPointUIs().size() < 2) {
      ExecutionUtil.runWriteAction(ui.getModule().getProject(), new Runnable() {
        public void run() {
          while (ui.getPointUIs().size() < 2) {
            Point mid = ui.getPointUIs().isEmpty() ? _fromBox.getMidPoint() : _toBox.getMidPoint();
            PointUI point = ui.addPointUI();
            point.setX(mid.x);
            point.setY(mid.y);
          }
        }
      });
    }
    List<PointUI> points = getPoints();
    GeometryUtil.adjustPointToBox(points.get(0), points.get(1), _fromBox.getUI());
    GeometryUtil.adjustPointToBox(points.get(points.size() - 1), points.get(points.size() - 2), _toBox.getUI());
  }

  @Override
  public void adjustPoints(int dx, int dy) {
    for (PointUI point : getPoints()) {
      point.offset(dx, dy);
    }
  }

  /**
   * Moves the end of this arrow that is attached to the given box. An arrow from a box to itself
   * moves as a whole.
   */
  public void boxMoved(WorkflowBox box, int dx, int dy) {
    List<PointUI> points = getPoints();
    if (points.isEmpty()) {
      return;
    }
    if (box == _fromBox && box == _toBox) {
      adjustPoints(dx, dy);
    } else if (box == _fromBox) {
      points.get(0).offset(dx, dy);
    } else if (box == _toBox) {
      points.get(points.size() - 1).offset(dx, dy);
    } else {
      return;
    }
    cleanUpGeometry();
  }

  /**
   * A drag moves the point under the mouse; pressing on a segment away from any point inserts a
   * new bend point there.
   */
  @Override
  public void beginDrag(Point startPt) {
    WorkflowCanvas canvas = getCanvas();
    final int x = canvas.pixelToShapeCoordX(startPt.x, false);
    final int y = canvas.pixelToShapeCoordY(startPt.y, false);
    _dragIndex = GeometryUtil.getIndexOfNearestPoint(x, y, getPoints(), 1);
    if (_dragIndex < 0) {
      final int segment = getSegmentAt(startPt);
      if (segment < 0) {
        return;
      }
      final ArrowUI ui = getUI();
      ExecutionUtil.runWriteAction(ui.getModule().getProject(), new Runnable() {
        public void run() {
          PointUI point = ui.addPointUI(segment + 1);
          point.setX(x);
          point.setY(y);
        }
      });
      _dragIndex = segment + 1;
    }
    PointUI point = getPoints().get(_dragIndex);
    _dragFrom = new Point(point.getX(), point.getY());
  }

  @Override
  public void drag(Point startPt, Point currentPt) {
    if (_dragIndex < 0 || _dragIndex >= getPoints().size()) {
      return;
    }
    WorkflowCanvas canvas = getCanvas();
    PointUI point = getPoints().get(_dragIndex);
    int x = _dragFrom.x + canvas.pixelToShapeSize(currentPt.x - startPt.x);
    int y = _dragFrom.y + canvas.pixelToShapeSize(currentPt.y - startPt.y);
    if (x == point.getX() && y == point.getY()) {
      return;
    }
    canvas.getController().markDirty(false);
    point.setX(x);
    point.setY(y);
    cleanUpGeometry();
    canvas.repaint();
  }

  @Override
  public Cursor getMouseOverCursor(Point pt) {
    WorkflowCanvas canvas = getCanvas();
    int x = canvas.pixelToShapeCoordX(pt.x, false);
    int y = canvas.pixelToShapeCoordY(pt.y, false);
    return GeometryUtil.getIndexOfNearestPoint(x, y, getPoints(), 1) >= 0
           ? Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)
           : Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

  @Override
  public JPopupMenu getContextMenu(Point pt) {
    return getCanvas().getController().getContextMenu(getWorkflowResource(), pt);
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    return _branch;
  }

  public ArrowUI getUI() {
    return _branch.getArrowUI();
  }

  private List<PointUI> getPoints() {
    return getUI().getPointUIs();
  }

  /**
   * @return the index of the segment under the given pixel point, or -1
   */
  private int getSegmentAt(Point pt) {
    WorkflowCanvas canvas = getCanvas();
    int x = canvas.pixelToShapeCoordX(pt.x, false);
    int y = canvas.pixelToShapeCoordY(pt.y, false);
    List<PointUI> points = getPoints();
    for (int i = 0; i + 1 < points.size(); i++) {
      PointUI p1 = points.get(i);
      PointUI p2 = points.get(i + 1);
      if (GeometryUtil.pointInLineSegment(x, y, p1.getX(), p1.getY(), p2.getX(), p2.getY())) {
        return i;
      }
    }
    return -1;
  }
}
