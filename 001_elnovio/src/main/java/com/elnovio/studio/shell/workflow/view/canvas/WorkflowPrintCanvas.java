package com.elnovio.studio.shell.workflow.view.canvas;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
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
    // Both operands are ints, so the scale is truncated: 468 / 200 gives 2. A zero-width or
    // zero-height bounding rectangle makes the division throw.
    _scale = Math.min(
            imageable.width / boundingRect.width,
            (imageable.height - INNER_TOP_PADDING - 5) / boundingRect.height
    );
    if (_scale > 20) {
      _scale = 20;
    }
    // Centers the scaled diagram: width 468, bounding width 200 and scale 2 give x + 34.
    _paddingX = imageable.x + (imageable.width - _scale * boundingRect.width) / 2;
    _paddingY = imageable.y + INNER_TOP_PADDING;

    // Paint shapes to the graphics object
    paintShapes(g);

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
