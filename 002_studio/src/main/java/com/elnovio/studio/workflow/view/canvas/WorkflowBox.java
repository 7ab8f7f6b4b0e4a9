/*
 * Canvas shape that draws one workflow Step as a box whose geometry lives in the step's BoxUI in
 * shape units. The constructor creates one WorkflowArrow per branch and picks a decorator icon,
 * colour and side from the step's class. paint converts the box to pixels and draws the start
 * arrow, the box, the decorator strip and the step name. Dragging needs beginDrag first, which
 * records the starting rectangle and the grabbed corner. Each later drag call works out the total
 * delta and either moves the box, telling every canvas arrow, or resizes it from that corner, then
 * cleans up the canvas geometry and repaints.
 */
package com.elnovio.studio.workflow.view.canvas;

import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.workflow.StepUtil;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.ActivityStep;
import com.elnovio.studio.workflow.model.xml.AutoStep;
import com.elnovio.studio.workflow.model.xml.BoxUI;
import com.elnovio.studio.workflow.model.xml.ManualStep;
import com.elnovio.studio.workflow.model.xml.MessageStep;
import com.elnovio.studio.workflow.model.xml.Outcome;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class WorkflowBox extends WorkflowShape {

  // Box size limits in shape coordinates; start arrow size in pixels
  public final static int MIN_WIDTH = 8;
  public final static int MIN_HEIGHT = 4;
  public final static int MAX_WIDTH = 20;
  public final static int MAX_HEIGHT = 10;
  public final static int SIZE_ARROW_WIDTH = 21;
  public final static int SIZE_ARROW_HEIGHT = 30;

  /**
   * Corner codes returned by getCorner; CORNER_NONE means the box is moved rather than resized.
   */
  public final static int CORNER_NONE = 0;
  public final static int CORNER_NW = 1;
  public final static int CORNER_NE = 2;
  public final static int CORNER_SW = 3;
  public final static int CORNER_SE = 4;


  /**
   * Width of the decorator strip when no icon is set, as for Outcome steps.
   */
  private static final int DEFAULT_DECORATOR_WIDTH = 12;
  private Step _step;
  private WorkflowArrow[] _arrows;
  /**
   * Reused by drawStepName on every paint, so no rectangle is allocated per label.
   */
  private Rectangle _scratchRect = new Rectangle();
  /**
   * Box rectangle captured by beginDrag; drag applies each total delta to it rather than to the
   * current box.
   */
  private Rectangle _boxDragFrom;
  private int _dragCorner;
  private Icon _startIcon;
  private Icon _decoratorIcon = null;
  private Color decoratorBackgroundColor = null;
  private int decoratorWidth = DEFAULT_DECORATOR_WIDTH;
  private boolean decoratorLeftAligned = true;


  public WorkflowBox(WorkflowCanvas canvas, Step step) {
    super(canvas);
    _step = step;
    // The arrow array holds one arrow per branch, in the order getAllBranches returns them.
    List<Branch> branches = _step.getAllBranches();
    _arrows = new WorkflowArrow[branches.size()];
    for (int i = 0; i < branches.size(); i++) {
      _arrows[i] = new WorkflowArrow(canvas, branches.get(i), this);
    }

    // Only the first matching step class applies; Outcome gets no icon and moves its strip to the
    // right edge.
    if (_step instanceof ActivityStep) {
      _decoratorIcon = WorkflowIcons.WORKFLOWICON_PERSON;
      decoratorBackgroundColor = WorkflowCanvasColors.ACTIVITY_STEP_DECORATOR_BACKGROUND_COLOR;
    } else if (_step instanceof MessageStep) {
      _decoratorIcon = WorkflowIcons.WORKFLOWICON_MESSAGE;
      decoratorBackgroundColor = WorkflowCanvasColors.MESSAGE_STEP_DECORATOR_BACKGROUND_COLOR;
    } else if (_step instanceof AutoStep) {
      _decoratorIcon = WorkflowIcons.WORKFLOWICON_ARROW;
      decoratorBackgroundColor = WorkflowCanvasColors.AUTO_STEP_DECORATOR_BACKGROUND_COLOR;
    } else if (_step instanceof ManualStep) {
      _decoratorIcon = WorkflowIcons.WORKFLOWICON_HOURGLASS;
      decoratorBackgroundColor = WorkflowCanvasColors.MANUAL_STEP_DECORATOR_BACKGROUND_COLOR;
    } else if(_step instanceof Outcome) {
      decoratorBackgroundColor = WorkflowCanvasColors.OUTCOME_STEP_DECORATOR_BACKGROUND_COLOR;
      decoratorLeftAligned = false;
    }

    if (_decoratorIcon != null) {
      // With an icon the strip is the icon width plus 8 pixels, leaving 4 on each side, since the
      // icon is painted at x + 4.
      decoratorWidth = _decoratorIcon.getIconWidth() + 8;
    }
  }

  @Override
  public void paint(Graphics g) {
    WorkflowCanvas canvas = getCanvas();
    BoxUI rect = getUI();
    int x = canvas.shapeToPixelCoordX(rect.getX());
    int y = canvas.shapeToPixelCoordY(rect.getY());
    int width = canvas.shapeToPixelSize(rect.getWidth());
    int height = canvas.shapeToPixelSize(rect.getHeight());

    if (isStartStep()) {
      if (_startIcon == null) {
        // Loaded on first paint of a start step and kept for later paints.
        _startIcon = WorkflowIcons.WORKFLOW_START_ARROW;
      }
      // Centres the start arrow over the box and places it directly above the top edge, one pixel
      // higher when printing.
      _startIcon.paintIcon(getCanvas(), g, x + (width - SIZE_ARROW_WIDTH) / 2 + 1, y - SIZE_ARROW_HEIGHT - (getCanvas().isPrinting() ? 1 : 0));
    }

    // The box is filled first so the decorator and name drawn after it stay visible.
    drawBoxAndShadow(g, x, y, width, height);
    // drawDecorator takes height before width, unlike its sibling helpers, and this call passes
    // them in that order.
    drawDecorator(g, x, y, height, width);
    drawStepName(g, x, y, width, height);
  }

  @Override
  public boolean isPointInShape(Point pt) {
    WorkflowCanvas canvas = getCanvas();
    // Uses the same pixel-to-shape conversion as getCorner, so hit testing and corner detection
    // agree.
    int x = canvas.pixelToShapeCoordX(pt.x, true);
    int y = canvas.pixelToShapeCoordY(pt.y, true);

    return getUI().contains(x, y);
  }

  @Override
  public Rectangle getBoundingRect() {
    BoxUI boxUI = getUI();
    if (isStartStep()) {
      Rectangle boundsIncludingStartArrow = new Rectangle(boxUI.getX(),
                                                          boxUI.getY(),
                                                          boxUI.getWidth(),
                                                          boxUI.getHeight());
      // A start step's bounds grow upward by the arrow height in shape units plus one, so unions
      // of shape bounds include the arrow.
      int arrowHeight = getCanvas().pixelToShapeSize(SIZE_ARROW_HEIGHT) + 1;
      boundsIncludingStartArrow.y -= arrowHeight;
      boundsIncludingStartArrow.height += arrowHeight;

      return boundsIncludingStartArrow;
    } else {
      return new Rectangle(boxUI.getX(), boxUI.getY(), boxUI.getWidth(), boxUI.getHeight());
    }
  }

  public Point getMidPoint() {
    BoxUI ui = getUI();
    // Integer division rounds the centre down; a box at x 10 with width 9 gives 14.
    return new Point(ui.getX() + ui.getWidth() / 2, ui.getY() + ui.getHeight() / 2);
  }

  @Override
  public void cleanUpGeometry() {
    BoxUI ui = getUI();

    // Keeps the size within 8 to 20 wide and 4 to 10 high; a width of 25 becomes 20.
    if (ui.getWidth() < MIN_WIDTH) {
      ui.setWidth(MIN_WIDTH);
    }

    if (ui.getWidth() > MAX_WIDTH) {
      ui.setWidth(MAX_WIDTH);
    }

    if (ui.getHeight() < MIN_HEIGHT) {
      ui.setHeight(MIN_HEIGHT);
    }

    if (ui.getHeight() > MAX_HEIGHT) {
      ui.setHeight(MAX_HEIGHT);
    }
  }

  @Override
  public void adjustPoints(int dx, int dy) {
    BoxUI ui = getUI();
    ui.offset(dx, dy);
  }

  public int getCorner(Point pt) {
    WorkflowCanvas canvas = getCanvas();
    int x = canvas.pixelToShapeCoordX(pt.x, true);
    int y = canvas.pixelToShapeCoordY(pt.y, true);
    BoxUI ui = getUI();
    // Corners are the exact corner cells, with right and bottom at width minus one and height
    // minus one. Example: x 10, width 8, so NE needs shape x 17 and the top row.
    if (x == ui.getX()) {
      if (y == ui.getY()) {
        return CORNER_NW;
      } else if (y == ui.getY() + ui.getHeight() - 1) {
        return CORNER_SW;
      }
    } else if (x == ui.getX() + ui.getWidth() - 1) {
      if (y == ui.getY()) {
        return CORNER_NE;
      } else if (y == ui.getY() + ui.getHeight() - 1) {
        return CORNER_SE;
      }
    }
    return CORNER_NONE;
  }

  @Override
  public void beginDrag(Point dragStart) {
    BoxUI ui = getUI();
    _boxDragFrom = new Rectangle(ui.getX(), ui.getY(), ui.getWidth(), ui.getHeight());
    _dragCorner = getCorner(dragStart);
  }

  @Override
  public void drag(Point dragStart, Point dragTo) {
    WorkflowCanvas canvas = getCanvas();
    BoxUI ui = getUI();
    // Deltas are measured from the drag start, not the previous event, so each call recomputes the
    // result from _boxDragFrom.
    int dx = canvas.pixelToShapeSize(dragTo.x - dragStart.x);
    int dy = canvas.pixelToShapeSize(dragTo.y - dragStart.y);
    if (_dragCorner == CORNER_NONE) {
      // Passes the gap between the target and current position, so moveBox offsets only by the
      // remaining step.
      moveBox(_boxDragFrom.x + dx - ui.getX(), _boxDragFrom.y + dy - ui.getY());
      return;
    }
    if (_dragCorner == CORNER_NW || _dragCorner == CORNER_SW) {
      // For west corners dx is clamped so the width stays in range while the right edge stays
      // fixed. Example: width 10, dx 5 gives width 5 < 8, so dx becomes 2, x moves by 2 and width
      // is 8.
      if (_boxDragFrom.width - dx < MIN_WIDTH) {
        dx = _boxDragFrom.width - MIN_WIDTH;
      } else if (_boxDragFrom.width - dx > MAX_WIDTH) {
        dx = _boxDragFrom.width - MAX_WIDTH;
      }
      ui.setX(_boxDragFrom.x + dx);
      ui.setWidth(_boxDragFrom.width - dx);
    }

    if (_dragCorner == CORNER_NE || _dragCorner == CORNER_SE) {
      // East and south edges are set without clamping here; only west and north adjust the delta
      // to pin the opposite edge.
      ui.setWidth(_boxDragFrom.width + dx);
    }

    if (_dragCorner == CORNER_NW || _dragCorner == CORNER_NE) {
      if (_boxDragFrom.height - dy < MIN_HEIGHT) {
        dy = _boxDragFrom.height - MIN_HEIGHT;
      } else if (_boxDragFrom.height - dy > MAX_HEIGHT) {
        dy = _boxDragFrom.height - MAX_HEIGHT;
      }
      ui.setY(_boxDragFrom.y + dy);
      ui.setHeight(_boxDragFrom.height - dy);
    }

    if (_dragCorner == CORNER_SW || _dragCorner == CORNER_SE) {
      ui.setHeight(_boxDragFrom.height + dy);
    }

    canvas.cleanUpGeometry();
    canvas.repaint();
  }

//------------------------------------------------------------------------------------------------------------------------------------------
// Misc
//------------------------------------------------------------------------------------------------------------------------------------------

  @Override
  public Cursor getMouseOverCursor(Point pt) {
    // Cursors mirror drag: a corner resizes, anywhere else moves.
    int corner = getCorner(pt);
    switch (corner) {
      case CORNER_NW:
        return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
      case CORNER_NE:
        return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
      case CORNER_SW:
        return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
      case CORNER_SE:
        return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
      default:
        return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }
  }

  @Override
  public JPopupMenu getContextMenu(Point pt) {
    // The controller builds the menu for this box's step at the clicked point.
    return getCanvas().getController().getContextMenu(getWorkflowResource(), pt);
  }

  public Step getStep() {
    return _step;
  }

  public WorkflowArrow[] getArrows() {
    return _arrows;
  }

//------------------------------------------------------------------------------------------------------------------------------------------
// Properties
//------------------------------------------------------------------------------------------------------------------------------------------

  @Override
  public WorkflowResource getWorkflowResource() {
    return _step;
  }

  public BoxUI getUI() {
    return _step.getBoxUI();
  }

//------------------------------------------------------------------------------------------------------------------------------------------
// Helpers
//------------------------------------------------------------------------------------------------------------------------------------------

  private boolean isStartStep() {
    return _step.isStartStep();
  }

  private void moveBox(int dx, int dy) {
    // A zero delta returns early, so the controller is not marked dirty and no repaint runs.
    if (dx == 0 && dy == 0) {
      return;
    }

    WorkflowCanvas canvas = getCanvas();
    canvas.getController().markDirty(false);
    getUI().offset(dx, dy); 
    // Every arrow on the canvas is notified, not only this box's own arrows, with this box passed
    // so each arrow can match it.
    WorkflowArrow[] arrows = canvas.getArrows();
    for (WorkflowArrow arrow : arrows) {
      arrow.boxMoved(this, dx, dy);
    }
    canvas.repaint();
  }

  private void drawBoxAndShadow(Graphics g, int x, int y, int width, int height) {
    // Mouse-down colour takes priority over mouse-over.
    if (isMouseDown()) {
      g.setColor(WorkflowCanvasColors.BOX_INNER_MOUSEDOWN_COLOR);
    } else if (isMouseOver()) {
      g.setColor(WorkflowCanvasColors.BOX_INNER_MOUSEOVER_COLOR);
    } else {
      g.setColor(WorkflowCanvasColors.BOX_INNER_DEFAULT_COLOR);
    }
    // The fill is inset one pixel so the border drawn last stays intact.
    g.fillRect(x + 1, y + 1, width - 1, height - 1);
    g.setColor(WorkflowCanvasColors.BOX_SHADOW_COLOR);
    // The shadow is a one-pixel line just outside the right and bottom edges.
    g.drawLine(x + width + 1, y + 2, x + width + 1, y + height + 1);
    g.drawLine(x + 2, y + height + 1, x + width + 1, y + height + 1);
    if (isSelected()) {
      g.setColor(WorkflowCanvasColors.BOX_BORDER_SELECTED_COLOR);
    } else {
      g.setColor(WorkflowCanvasColors.BOX_BORDER_DEFAULT_COLOR);
    }
    g.drawRect(x, y, width, height);
  }

  private void drawStepName(Graphics g, int x, int y, int width, int height) {
    g.setColor(WorkflowCanvasColors.BOX_LABEL_COLOR);
    String label = StepUtil.getDisplayName(_step);
    if(decoratorLeftAligned) {
      // Text starts two pixels past a left strip, or two pixels in from the box edge when the
      // strip is on the right.
      _scratchRect.x = x + decoratorWidth + 2;
    } else {
      _scratchRect.x = x + 2;
    }
    _scratchRect.y = y + 2;
    // The strip width is subtracted either way, since it occupies one side. Example: width 100 and
    // strip 12 give 84 pixels of text.
    _scratchRect.width = width - decoratorWidth - 4;
    _scratchRect.height = height - 4;
    StudioUtilities.drawStringInRectClipped(g, label, _scratchRect, 0, 0);
  }

  private void drawDecorator(Graphics g, int x, int y, int height, int width) {
    // A right-aligned strip starts decoratorWidth from the right edge; the separator line marks
    // the strip's inner side.
    int decoratorX = decoratorLeftAligned? x + 1 : x + width - decoratorWidth + 1;
    int separatorLineX = decoratorLeftAligned ? x + decoratorWidth: x + width - decoratorWidth;

    g.setColor(decoratorBackgroundColor);
    g.fillRect(decoratorX, y + 1, decoratorWidth - 1, height - 1);

    g.setColor(WorkflowCanvasColors.BOX_DECORATOR_BORDER_COLOR);
    g.drawLine(separatorLineX, y, separatorLineX, y + height);

    if (_decoratorIcon != null) {
      // The icon is always placed at x + 4 and centred vertically; the constructor sets an icon
      // only for left-aligned strips.
      _decoratorIcon.paintIcon(getCanvas(), g, x + 4, y + height / 2 - _decoratorIcon.getIconHeight() / 2);
    }
  }
}
