/*
 * Static geometry helpers for the workflow canvas, used by shapes and arrows that work in integer
 * shape coordinates. They compute bounding rectangles for shapes or point lists, pick the nearest
 * point within a distance, snap a line endpoint onto a box edge, and build arrow heads from an
 * angle returned by getAngle. The two pointInLineSegment overloads feed adjustPointToBox: the
 * eight-argument one tests segment crossing, not point nearness.
 */
package com.elnovio.studio.workflow.view.canvas;

import com.elnovio.studio.workflow.model.xml.BoxUI;
import com.elnovio.studio.workflow.model.xml.PointUI;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.List;

@SuppressWarnings({"SuspiciousNameCombination"})
public class GeometryUtil {

  // Each arrow-head wing is rotated by this many radians either side of the line direction.
  private final static double NORMAL_ARROW_ANGLE = 2.5132741228718345;

//------------------------------------------------------------------------------
  
  public static Rectangle getBoundingRect(WorkflowShape[] shapes) {
    // An empty array yields a zero-size rectangle at the origin instead of failing.
    if (shapes.length == 0) {
      return new Rectangle(0, 0, 0, 0);
    }

    // The first shape's bounds seed the union; later shapes with null bounds are skipped.
    Rectangle bound = new Rectangle(shapes[0].getBoundingRect());
    for (int i = 1; i < shapes.length; i++) {
      WorkflowShape shape = shapes[i];
      Rectangle boundingRect = shape.getBoundingRect();
      if (boundingRect != null) {
        bound.add(boundingRect);
      }
    }
    return bound;
  }

  public static Rectangle getBoundingRect(List<PointUI> points) {
    // The list must be non-empty, since get(0) throws otherwise.
    PointUI firstPoint = points.get(0);
    Rectangle rect = new Rectangle(firstPoint.getX(), firstPoint.getY(), 0, 0);
    for (int i = 1; i < points.size(); i++) {
      PointUI pt = points.get(i);
      int x = pt.getX();
      int y = pt.getY();
      // Growing left moves x and widens by the overshoot; growing right only widens. Example:
      // (5,5),(2,8),(7,1) gives (5,5,0,0), then (2,5,3,3), then (2,1,5,7).
      if (x < rect.x) {
        rect.width += rect.x - x;
        rect.x = x;
      } else if (x > rect.x + rect.width) {
        rect.width = x - rect.x;
      }
      if (y < rect.y) {
        rect.height += rect.y - y;
        rect.y = y;
      } else if (y > rect.y + rect.height) {
        rect.height = y - rect.y;
      }
    }

    return rect;
  }

//------------------------------------------------------------------------------

  public static int getIndexOfNearestPoint(int x, int y, java.util.List<PointUI> points, int maxDistance) {
    int indexOfNearestPoint = -1;
    int distSquared = Integer.MAX_VALUE;

    for (int i = 0; i < points.size(); i++) {
      PointUI point = points.get(i);
      // Squared distances avoid a square root; the limit is squared too for the same comparison.
      int newDistSquared = (point.getX() - x) * (point.getX() - x) +
                           (point.getY() - y) * (point.getY() - y);

      // Strict less-than keeps the first of equally near points; -1 is returned when no point lies
      // within maxDistance.
      if (newDistSquared < distSquared && newDistSquared <= maxDistance * maxDistance) {
        indexOfNearestPoint = i;
        distSquared = newDistSquared;
      }
    }

    return indexOfNearestPoint;
  }

//------------------------------------------------------------------------------

  public static void adjustPointToBox(PointUI point, PointUI prevPoint, BoxUI box) {
    int left = box.getX();
    int top = box.getY();
    int right = left + box.getWidth();
    int bottom = top + box.getHeight();

    // First clamp the point into the box, so it lies inside or on the border.
    if (point.getX() < left) {
      point.setX(left);
    } else if (point.getX() > right) {
      point.setX(right);
    }

    if (point.getY() < top) {
      point.setY(top);
    } else if (point.getY() > bottom) {
      point.setY(bottom);
    }

    // A point strictly inside moves along the axis where it is farther from the centre. Example:
    // box (0,0)-(10,10), point (5,5): the offsets tie, so y snaps to top, giving (5,0).
    if (point.getX() > left && point.getX() < right && point.getY() > top && point.getY() < bottom) {
      // If point is inside, adjust to nearest edge
      if (Math.abs(point.getX() - (left + right) / 2) > Math.abs(point.getY() - (bottom + top) / 2)) {
        point.setX(point.getX() <= (left + right) / 2 ? left : right);
      } else {
        point.setY(point.getY() <= (top + bottom) / 2 ? top : bottom);
      }
    }

    // Without a usable direction (previous point equal or inside the box) the edge snap above is
    // final.
    if ((point.getX() == prevPoint.getX() && point.getY() == prevPoint.getY()) ||
        (prevPoint.getX() >= left && prevPoint.getX() <= right &&
            prevPoint.getY() >= top && prevPoint.getY() <= bottom)) {
      return;
    }

    // When aligned on one axis with the previous point, snap to the edge facing it. Example: point
    // (10,3), previous (30,3) gives x = right.
    if (point.getX() == prevPoint.getX()) {
      if (prevPoint.getY() < point.getY()) {
        point.setY(top);
      } else if (prevPoint.getY() > point.getY()) {
        point.setY(bottom);
      }
    } else if (point.getY() == prevPoint.getY()) {
      if (prevPoint.getX() < point.getX()) {
        point.setX(left);
      } else if (prevPoint.getX() > point.getX()) {
        point.setX(right);
      }
    } else if (point.getX() != left && prevPoint.getX() < left &&
        pointInLineSegment(point.getX(), point.getY(), prevPoint.getX(), prevPoint.getY(), left, top, left, bottom)) {
      point.setX(left);
      point.setY((top + bottom) / 2);
    } else if (point.getX() != right && prevPoint.getX() > right &&
        pointInLineSegment(point.getX(), point.getY(), prevPoint.getX(), prevPoint.getY(), right, top, right, bottom)) {
      point.setX(right);
      point.setY((top + bottom) / 2);
    } else if (point.getY() != top && prevPoint.getY() < top &&
        pointInLineSegment(point.getX(), point.getY(), prevPoint.getX(), prevPoint.getY(), left, top, right, top)) {
      point.setY(top);
      point.setX((left + right) / 2);
    } else if (point.getY() != bottom && prevPoint.getY() > bottom &&
        pointInLineSegment(point.getX(), point.getY(), prevPoint.getX(), prevPoint.getY(), left, bottom, right, bottom)) {
      point.setY(bottom);
      point.setX((left + right) / 2);
    }
  }

//------------------------------------------------------------------------------

  public static void prepareArrowHead(Polygon arrowHead, int endPointX, int endPointY, double size, double angle) {
    arrowHead.xpoints[0] = endPointX;
    arrowHead.ypoints[0] = endPointY;
    // Wing offsets are truncated to int; angle is in radians, so size is the wing length in
    // pixels.
    arrowHead.xpoints[1] = endPointX + (int)(size * Math.cos(angle + NORMAL_ARROW_ANGLE));
    arrowHead.ypoints[1] = endPointY + (int)(size * Math.sin(angle + NORMAL_ARROW_ANGLE));
    arrowHead.xpoints[2] = endPointX + (int)(size * Math.cos(angle - NORMAL_ARROW_ANGLE));
    arrowHead.ypoints[2] = endPointY + (int)(size * Math.sin(angle - NORMAL_ARROW_ANGLE));
    arrowHead.npoints = 3;
  }

//------------------------------------------------------------------------------

  public static double getAngle(int x1, int y1, int x2, int y2) {
    // Vertical lines are handled first to avoid dividing by zero; identical points return PI/2.
    if (x1 == x2) {
      return y2 < y1 ? 3 * Math.PI / 2 : Math.PI / 2;
    }
    double rise = (double) y2 - y1;
    double run = (double) x2 - x1;

    // atan of the absolute slope gives an angle in [0, PI/2], then each quadrant maps it into [0,
    // 2*PI) with y growing downward. Example: (0,0) to (10,-10) returns 7*PI/4.
    double atan = Math.atan(Math.abs(rise / run));

    if (x2 > x1) {
      if (y2 > y1) {
        return atan;      // SE quadrant
      } else {
        return 2 * Math.PI - atan;  // NE quadrant
      }
    } else {
      if (y2 > y1) {
        return Math.PI - atan;      // SW quadrant
      } else {
        return Math.PI + atan;      // NW quadrant
      }
    }
  }

//------------------------------------------------------------------------------

  // Is point (px, py) within 1.8 units of line segment (x1, y1) to (x2, y2)
  public static boolean pointInLineSegment(int px, int py, int x1, int y1, int x2, int y2) {
    // ptSegDist measures to the nearest point of the finite segment, so a point beyond an end is
    // measured to that end.
    return Line2D.ptSegDist(x1, y1, x2, y2, px, py) < 1.8;
  }

//------------------------------------------------------------------------------

  // Do segments (ax1, ay1) to (ax2, ay2) and (bx1, by1) to (bx2, by2) intersect
  public static boolean pointInLineSegment(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
    // Touching segments also count as intersecting, so a line through a box corner matches a side.
    return Line2D.linesIntersect(ax1, ay1, ax2, ay2, bx1, by1, bx2, by2);
  }

}
