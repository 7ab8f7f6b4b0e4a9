package com.elnovio.studio.shell.workflow.view.canvas;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Geometry helpers for the workflow canvas shapes.
 */
public class GeometryUtil {

  // 144 degrees: each barb of the arrow head points back 36 degrees off the reversed line.
  private final static double NORMAL_ARROW_ANGLE = Math.PI * 4 / 5;

  /**
   * The union of the shapes' bounds; shapes without bounds are skipped. No shapes give an empty
   * rectangle at the origin.
   */
  public static Rectangle getBoundingRect(WorkflowShape[] shapes) {
    Rectangle bound = null;
    for (WorkflowShape shape : shapes) {
      Rectangle rect = shape.getBoundingRect();
      if (rect != null) {
        if (bound == null) {
          bound = new Rectangle(rect);
        } else {
          bound.add(rect);
        }
      }
    }
    return bound == null ? new Rectangle(0, 0, 0, 0) : bound;
  }

  /**
   * The point where the line from the box's centre towards (x, y) leaves the box.
   */
  public static Point getPointOnOutline(Rectangle box, int x, int y) {
    double cx = box.getCenterX();
    double cy = box.getCenterY();
    double dx = x - cx;
    double dy = y - cy;
    if (dx == 0 && dy == 0) {
      return new Point((int) cx, (int) cy);
    }
    double scale = Math.min(dx == 0 ? Double.MAX_VALUE : box.width / 2.0 / Math.abs(dx),
                            dy == 0 ? Double.MAX_VALUE : box.height / 2.0 / Math.abs(dy));
    return new Point((int) Math.round(cx + dx * scale), (int) Math.round(cy + dy * scale));
  }

  public static void prepareArrowHead(Polygon arrowHead, int endPointX, int endPointY, double size, double angle) {
    arrowHead.xpoints[0] = endPointX;
    arrowHead.ypoints[0] = endPointY;
    arrowHead.xpoints[1] = endPointX + (int) Math.round(size * Math.cos(angle + NORMAL_ARROW_ANGLE));
    arrowHead.ypoints[1] = endPointY + (int) Math.round(size * Math.sin(angle + NORMAL_ARROW_ANGLE));
    arrowHead.xpoints[2] = endPointX + (int) Math.round(size * Math.cos(angle - NORMAL_ARROW_ANGLE));
    arrowHead.ypoints[2] = endPointY + (int) Math.round(size * Math.sin(angle - NORMAL_ARROW_ANGLE));
    arrowHead.invalidate();
  }

  public static double getAngle(int x1, int y1, int x2, int y2) {
    return Math.atan2(y2 - y1, x2 - x1);
  }

  /**
   * True when the point lies within one unit of the segment.
   */
  public static boolean pointInLineSegment(int px, int py, int x1, int y1, int x2, int y2) {
    return Line2D.ptSegDist(x1, y1, x2, y2, px, py) <= 1;
  }
}
