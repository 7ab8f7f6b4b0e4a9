package com.elnovio.studio.shell.workflow.view.canvas;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Prints the whole diagram scaled onto a single page.
 */
public class WorkflowPrintCanvas extends WorkflowCanvas implements Printable {
  private static final int INNER_TOP_PADDING = 70;

  public WorkflowPrintCanvas(WorkflowProcessController controller) {
    super(controller, null, 0, 0, 8);
    setDoubleBuffered(false);
  }

  @Override
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
    // Only page index 0 exists.
    if (pageIndex > 0) {
      return Printable.NO_SUCH_PAGE;
    }

    // Maximize layout vertically, allowing 5 px padding at the bottom
    Rectangle imageable = new Rectangle(
            (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
            (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight()
    );
    Rectangle boundingRect = GeometryUtil.getBoundingRect(getShapes());
    // The page scale that fits both dimensions, capped at 20: 468 / 200 gives 2.34. Shapes are
    // drawn at its whole part, at least 1; a page scale below 1 (a diagram larger than the page)
    // shrinks the graphics instead. An empty diagram divides by zero to infinity, which the cap
    // turns into 20.
    double fit = Math.min(20, Math.min(
            (double) imageable.width / boundingRect.width,
            (double) (imageable.height - INNER_TOP_PADDING - 5) / boundingRect.height
    ));
    _scale = Math.max(1, (int) fit);
    double shrink = Math.min(1, fit);
    // Centers the scaled diagram: width 468, bounding width 200 and scale 2 give x + 34, counted
    // from the diagram's top-left corner.
    _paddingX = (int) ((imageable.x + (imageable.width - _scale * shrink * boundingRect.width) / 2) / shrink) - _scale * boundingRect.x;
    _paddingY = (int) ((imageable.y + INNER_TOP_PADDING) / shrink) - _scale * boundingRect.y;

    // Paint shapes to the graphics object
    Graphics2D shapes = (Graphics2D) g.create();
    shapes.scale(shrink, shrink);
    paintShapes(shapes);
    shapes.dispose();

    // Draw the title above the inner content
    WorkflowNode process = getController().getWorkflowProcess();
    g.setColor(Color.BLACK);
    g.setFont(g.getFont().deriveFont(Font.BOLD, 24f));
    // The title baseline sits 30 px above the top of the diagram area.
    g.drawString(process.getResourceId(), imageable.x, imageable.y + INNER_TOP_PADDING - 30);

    return Printable.PAGE_EXISTS;
  }

  /**
   * Shapes read this flag to suppress hover, press and selection styling in print.
   */
  public boolean isPrinting() {
    return true;
  }
}
