package com.elnovio.studio.workflow.view.canvas;

import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.Workflow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Single-page printable canvas. Scale and padding are recomputed on each print call to fit the
 * page.
 */
public class WorkflowPrintCanvas extends WorkflowCanvas implements Printable
{
  private static final int INNER_TOP_PADDING = 70;

  public WorkflowPrintCanvas(WorkflowProcessController controller)
  {
    super(controller, null, 0, 0, 8);
    setDoubleBuffered(false);
  }

  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
  {
    if (pageIndex > 0)
    {
      return NO_SUCH_PAGE;
    }

    Rectangle imageable = new Rectangle(
      (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
      (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight());

    Rectangle boundingRect = GeometryUtil.getBoundingRect(getShapes());
    // The scale that fits both dimensions, leaving INNER_TOP_PADDING plus 5 for the title, capped
    // at 20. For example, 480 imageable width over 40 units gives 12. Shapes are drawn at its whole
    // part, at least 1; a scale below 1 (a diagram larger than the page) shrinks the graphics
    // instead. An empty diagram divides by zero to infinity, which the cap turns into 20.
    double fit = Math.min(20, Math.min((double) imageable.width / boundingRect.width,
                                       (double) (imageable.height - INNER_TOP_PADDING - 5) / boundingRect.height));
    _scale = Math.max(1, (int) fit);
    double shrink = Math.min(1, fit);

    // Centres the diagram horizontally within the imageable area.
    _paddingX = (int) ((imageable.x + (imageable.width - _scale * shrink * boundingRect.width) / 2) / shrink) - _scale * boundingRect.x;
    _paddingY = (int) ((imageable.y + INNER_TOP_PADDING) / shrink) - _scale * boundingRect.y;

    Graphics2D shapes = (Graphics2D) g.create();
    shapes.scale(shrink, shrink);
    paintShapes(shapes);
    shapes.dispose();

    Workflow process = getController().getWorkflowProcess();

    g.setColor(Color.BLACK);
    g.setFont(g.getFont().deriveFont(Font.BOLD, 24f));
    // The title baseline sits 30 pixels above the top of the diagram.
    g.drawString(process.getResourceId(), imageable.x, imageable.y + INNER_TOP_PADDING - 30);

    return PAGE_EXISTS;
  }

  public boolean isPrinting()
  {
    return true;
  }
}
