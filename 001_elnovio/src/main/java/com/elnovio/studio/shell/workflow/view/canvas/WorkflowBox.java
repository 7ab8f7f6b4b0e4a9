/*
 * Draws one workflow step as a grid-aligned box and lets the user move it or resize it from a
 * corner by dragging. The geometry is held in grid units on the step's box UI node. Painting
 * converts it to pixels through the canvas, then draws an optional start arrow, the box with its
 * shadow and border, a coloured decorator strip with an icon chosen by step kind, and the clipped
 * step name. Hit tests, corner detection and dragging map mouse pixels back to grid cells.
 * beginDrag must run before drag, because drag measures everything against the rectangle and
 * corner it records.
 */
package com.elnovio.studio.shell.workflow.view.canvas;

import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.AutoStepNode;
import com.elnovio.pl.system.workflow.config.BoxUINode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.shell.workflow.StepUtil;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class WorkflowBox
    extends WorkflowShape
{
  /**
   * Size limits in grid units, enforced by cleanUpGeometry and by the left and top edge cases of
   * drag.
   */
  public final static int MIN_WIDTH = 8;
  public final static int MIN_HEIGHT = 4;

  public final static int MAX_WIDTH = 20;
  public final static int MAX_HEIGHT = 10;

  /**
   * Pixel size of the start arrow icon, used to centre it above the box and to extend the bounding
   * rectangle.
   */
  public final static int SIZE_ARROW_WIDTH = 21;
  public final static int SIZE_ARROW_HEIGHT = 30;

  /**
   * Codes returned by getCorner; CORNER_NONE makes a drag move the box instead of resizing it.
   */
  public final static int CORNER_NONE = 0;
  public final static int CORNER_NW = 1;
  public final static int CORNER_NE = 2;
  public final static int CORNER_SW = 3;
  public final static int CORNER_SE = 4;

  private static final int DEFAULT_DECORATOR_WIDTH = 12;

  private StepNode _step;
  private WorkflowArrow[] _arrows;
  /**
   * Reused by drawStepName on each paint instead of allocating a new rectangle.
   */
  private Rectangle _scratchRect;
  /**
   * Box rectangle in grid units at beginDrag; drag derives each new position from it plus the
   * total pointer travel, so rounding never accumulates across events.
   */
  private Rectangle _boxDragFrom;
  private int _dragCorner;

  private Icon _decoratorIcon = null;
  private Color decoratorBackgroundColor = null;
  /**
   * Pixel width of the decorator strip; steps without an icon keep the default.
   */
  private int decoratorWidth = DEFAULT_DECORATOR_WIDTH;
  /**
   * Cleared only for outcome steps, which puts their strip on the right edge.
   */
  private boolean decoratorLeftAligned = true;

  private Icon _startIcon;

  public WorkflowBox( WorkflowCanvas canvas, StepNode step )
  {
    super( canvas );
    _scratchRect = new Rectangle();

    _step = step;

    // One arrow per branch, in branch order; the canvas collects these into its own arrow list.
    List<BranchNode> branches = _step.getAllBranches();
    _arrows = new WorkflowArrow[branches.size()];
    for( int i = 0; i < branches.size(); i++ ) {
      _arrows[i] = new WorkflowArrow( canvas, branches.get( i ), this );
    }

    if( _step instanceof ActivityStepNode ) {
      _decoratorIcon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflowicon_person.gif" );
      decoratorBackgroundColor = WorkflowCanvasColors.ACTIVITY_STEP_DECORATOR_BACKGROUND_COLOR;
    } else if( _step instanceof MessageStepNode ) {
      _decoratorIcon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflowicon_message.gif" );
      decoratorBackgroundColor = WorkflowCanvasColors.MESSAGE_STEP_DECORATOR_BACKGROUND_COLOR;
    } else if( _step instanceof AutoStepNode ) {
      _decoratorIcon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflowicon_arrow.gif" );
      decoratorBackgroundColor = WorkflowCanvasColors.AUTO_STEP_DECORATOR_BACKGROUND_COLOR;
    } else if( (Object)_step instanceof ManualStepNode ) {
      _decoratorIcon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflowicon_hourglass.gif" );
      decoratorBackgroundColor = WorkflowCanvasColors.MANUAL_STEP_DECORATOR_BACKGROUND_COLOR;
    } else if( _step instanceof OutcomeNode ) {
      // Outcome steps get a colour but no icon, so their strip keeps the default width.
      decoratorBackgroundColor = WorkflowCanvasColors.OUTCOME_STEP_DECORATOR_BACKGROUND_COLOR;
      decoratorLeftAligned = false;
    }

    if( _decoratorIcon != null ) {
      // Adds 8 pixels of padding, e.g. a 16-pixel icon gives a 24-pixel strip.
      decoratorWidth = _decoratorIcon.getIconWidth() + 8;
    }
  }

  public void paint( Graphics g )
  {
    // Get the basics
    //
    WorkflowCanvas canvas = getCanvas();
    BoxUINode rect = getUI();

    // Grid to pixel; with the canvas defaults (scale 8, padding 600) grid x 3 becomes pixel 624.
    int x = canvas.shapeToPixelCoordX( rect.getX() );
    int y = canvas.shapeToPixelCoordY( rect.getY() );
    int width = canvas.shapeToPixelSize( rect.getWidth() );
    int height = canvas.shapeToPixelSize( rect.getHeight() );

    // Draw the start arrow, if it exists
    //
    if( isStartStep() ) {
      // Loaded on the first paint of a start step, then cached.
      if( _startIcon == null ) {
        _startIcon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow_start_arrow.png" );
      }

      // Centres the arrow over the box and ends it at the top edge, one pixel higher when
      // printing; a 160-pixel box puts it at x + (139 / 2) + 1 = x + 70.
      _startIcon.paintIcon( getCanvas(), g, x + (width - SIZE_ARROW_WIDTH) / 2 + 1, y - SIZE_ARROW_HEIGHT - (getCanvas().isPrinting() ? 1 : 0) );
    }

    // Paint everything else
    //
    drawBoxAndShadow( g, x, y, width, height );
    // The strip is drawn after the inner fill so the fill does not cover it, and before the name.
    drawDecorator( g, x, y, height, width );
    drawStepName( g, x, y, width, height );
  }

  public boolean isPointInShape( Point pt )
  {
    WorkflowCanvas canvas = getCanvas();
    // Rounding down maps any pixel to the grid cell that contains it, which is then tested against
    // the box's grid rectangle.
    int x = canvas.pixelToShapeCoordX( pt.x, true );
    int y = canvas.pixelToShapeCoordY( pt.y, true );
    return getUI().contains( x, y );
  }

  public Rectangle getBoundingRect()
  {
    BoxUINode boxUI = getUI();
    if( isStartStep() ) {
      Rectangle boundsIncludingStartArrow = new Rectangle( boxUI.getX(), boxUI.getY(), boxUI.getWidth(), boxUI.getHeight() );
      // Integer division drops part of the arrow's height, so one unit is added: 30 pixels at
      // scale 8 gives 3 + 1 = 4 units. The canvas then clips and repaints the arrow together with
      // the box.
      int arrowHeight = getCanvas().pixelToShapeSize( SIZE_ARROW_HEIGHT ) + 1;
      boundsIncludingStartArrow.y -= arrowHeight;
      boundsIncludingStartArrow.height += arrowHeight;
      return boundsIncludingStartArrow;
    } else {
      return new Rectangle( boxUI.getX(), boxUI.getY(), boxUI.getWidth(), boxUI.getHeight() );
    }
  }

  public Point getMidPoint()
  {
    BoxUINode ui = getUI();
    // Integer division rounds down, e.g. x 2 and width 9 give a midpoint x of 6.
    return new Point( ui.getX() + ui.getWidth() / 2, ui.getY() + ui.getHeight() / 2 );
  }

  /**
   * Clamps width and height into the min/max range; because each minimum is below its maximum, at
   * most one of each pair of checks changes the value.
   */
  public void cleanUpGeometry()
  {
    BoxUINode ui = getUI();
    if( ui.getWidth() < MIN_WIDTH ) {
      ui.setWidth( MIN_WIDTH );
    }
    if( ui.getWidth() > MAX_WIDTH ) {
      ui.setWidth( MAX_WIDTH );
    }
    if( ui.getHeight() < MIN_HEIGHT ) {
      ui.setHeight( MIN_HEIGHT );
    }
    if( ui.getHeight() > MAX_HEIGHT ) {
      ui.setHeight( MAX_HEIGHT );
    }
  }

  public void adjustPoints( int dx, int dy )
  {
    BoxUINode ui = getUI();
    ui.offset( dx, dy );
  }

  public int getCorner( Point pt )
  {
    WorkflowCanvas canvas = getCanvas();
    int x = canvas.pixelToShapeCoordX( pt.x, true );
    int y = canvas.pixelToShapeCoordY( pt.y, true );

    BoxUINode ui = getUI();

    // Only the exact corner cells count: the first and last column and row, e.g. x 5 and width 10
    // put the right column at 14. Other edge cells return CORNER_NONE.
    if( x == ui.getX() ) {
      if( y == ui.getY() ) {
        return CORNER_NW;
      } else if( y == ui.getY() + ui.getHeight() - 1 ) {
        return CORNER_SW;
      }
    } else if( x == ui.getX() + ui.getWidth() - 1 ) {
      if( y == ui.getY() ) {
        return CORNER_NE;
      } else if( y == ui.getY() + ui.getHeight() - 1 ) {
        return CORNER_SE;
      }
    }
    return CORNER_NONE;
  }

  public void beginDrag( Point dragStart )
  {
    BoxUINode ui = getUI();
    _boxDragFrom = new Rectangle( ui.getX(), ui.getY(), ui.getWidth(), ui.getHeight() );
    _dragCorner = getCorner( dragStart );
  }

  public void drag( Point dragStart, Point dragTo )
  {
    WorkflowCanvas canvas = getCanvas();
    BoxUINode ui = getUI();

    // Pointer travel since the drag began, truncated toward zero, so movement under one cell (8
    // pixels by default) changes nothing.
    int dx = canvas.pixelToShapeSize( dragTo.x - dragStart.x );
    int dy = canvas.pixelToShapeSize( dragTo.y - dragStart.y );

    if( _dragCorner == CORNER_NONE ) {
      // moveBox takes a delta from the current position: target (start + dx) minus current. For
      // example, start 4, dx 3 and current 6 move the box by 1.
      moveBox( _boxDragFrom.x + dx - ui.getX(), _boxDragFrom.y + dy - ui.getY() );
      return;
    }

    if( _dragCorner == CORNER_NW || _dragCorner == CORNER_SW ) {
      // Dragging the left edge keeps the right edge fixed, so x and width change together and dx
      // is clamped to keep the width in range; width 10 with dx 5 would give 5, so dx becomes 2,
      // the width 8 and x moves by 2.
      if( _boxDragFrom.width - dx < MIN_WIDTH ) {
        dx = _boxDragFrom.width - MIN_WIDTH;
      } else if( _boxDragFrom.width - dx > MAX_WIDTH ) {
        dx = _boxDragFrom.width - MAX_WIDTH;
      }

      ui.setX( _boxDragFrom.x + dx );
      ui.setWidth( _boxDragFrom.width - dx );
    }

    if( _dragCorner == CORNER_NE || _dragCorner == CORNER_SE ) {
      // Right and bottom edges change only the size here; the canvas-wide cleanUpGeometry below
      // clamps it.
      ui.setWidth( _boxDragFrom.width + dx );
    }

    // Same rule as the left edge, applied to the top edge and the height.
    if( _dragCorner == CORNER_NW || _dragCorner == CORNER_NE ) {
      if( _boxDragFrom.height - dy < MIN_HEIGHT ) {
        dy = _boxDragFrom.height - MIN_HEIGHT;
      } else if( _boxDragFrom.height - dy > MAX_HEIGHT ) {
        dy = _boxDragFrom.height - MAX_HEIGHT;
      }

      ui.setY( _boxDragFrom.y + dy );
      ui.setHeight( _boxDragFrom.height - dy );
    }

    if( _dragCorner == CORNER_SW || _dragCorner == CORNER_SE ) {
      ui.setHeight( _boxDragFrom.height + dy );
    }

    // Each shape applies its own cleanUpGeometry, which for boxes clamps the sizes set by the
    // right and bottom cases above.
    canvas.cleanUpGeometry();
    canvas.repaint();
  }

  public Cursor getMouseOverCursor( Point pt )
  {
    // A resize cursor on the four corner cells, and the move cursor everywhere else in the box.
    int corner = getCorner( pt );
    switch( corner ) {
      case CORNER_NW:
        return Cursor.getPredefinedCursor( Cursor.NW_RESIZE_CURSOR );
      case CORNER_NE:
        return Cursor.getPredefinedCursor( Cursor.NE_RESIZE_CURSOR );
      case CORNER_SW:
        return Cursor.getPredefinedCursor( Cursor.SW_RESIZE_CURSOR );
      case CORNER_SE:
        return Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR );
      default:
        return Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR );
    }
  }

  public JPopupMenu getContextMenu( Point pt )
  {
    return getCanvas().getController().getContextMenu( getWorkflowResource(), pt );
  }

  public StepNode getStep()
  {
    return _step;
  }

  public WorkflowArrow[] getArrows()
  {
    return _arrows;
  }

  public WorkflowResource getWorkflowResource()
  {
    // The step node is the resource; the canvas's getShape finds a shape by comparing this
    // reference.
    return _step;
  }

  public BoxUINode getUI()
  {
    // The geometry lives on the step node, so moving or resizing the box edits the model directly.
    return _step.getBoxUI();
  }

  private boolean isStartStep()
  {
    return _step.isStartStep();
  }

  private void moveBox( int dx, int dy )
  {
    // A zero move returns early, so it neither marks the controller dirty nor repaints.
    if( dx == 0 && dy == 0 ) {
      return;
    }

    WorkflowCanvas canvas = getCanvas();
    canvas.getController().markDirty();
    getUI().offset( dx, dy );

    WorkflowArrow[] arrows = canvas.getArrows();
    // Every arrow on the canvas is told, not only this box's own, because the canvas wires other
    // boxes' arrows to end here.
    for( WorkflowArrow arrow: arrows ) {
      arrow.boxMoved( this, dx, dy );
    }
    canvas.repaint();
  }

  private void drawBoxAndShadow( Graphics g, int x, int y, int width, int height )
  {
    // Paint inner background
    //
    if( isMouseDown() ) {
      g.setColor( WorkflowCanvasColors.BOX_INNER_MOUSEDOWN_COLOR );
    } else if( isMouseOver() ) {
      g.setColor( WorkflowCanvasColors.BOX_INNER_MOUSEOVER_COLOR );
    } else {
      g.setColor( WorkflowCanvasColors.BOX_INNER_DEFAULT_COLOR );
    }
    // The fill is inset by one pixel so the border drawn afterward frames it.
    g.fillRect( x + 1, y + 1, width - 1, height - 1 );

    // Paint shadow
    //
    g.setColor( WorkflowCanvasColors.BOX_SHADOW_COLOR );
    // Shadow lines sit one pixel outside the bottom and right border and start 2 pixels in from
    // the corner.
    g.drawLine( x + width + 1, y + 2, x + width + 1, y + height + 1 );
    g.drawLine( x + 2, y + height + 1, x + width + 1, y + height + 1 );

    // Paint border
    //
    if( isSelected() ) {
      g.setColor( WorkflowCanvasColors.BOX_BORDER_SELECTED_COLOR );
    } else {
      g.setColor( WorkflowCanvasColors.BOX_BORDER_DEFAULT_COLOR );
    }
    // drawRect covers width + 1 by height + 1 pixels, so the border's outer edge is at x + width,
    // just inside the shadow.
    g.drawRect( x, y, width, height );
  }

  private void drawStepName( Graphics g, int x, int y, int width, int height )
  {
    g.setColor( WorkflowCanvasColors.BOX_LABEL_COLOR );
    String label = StepUtil.getDisplayName( _step );

    if( decoratorLeftAligned ) {
      // The label starts 2 pixels past the strip when it is on the left. In both cases its width
      // drops the strip width plus a 4-pixel margin.
      _scratchRect.x = x + decoratorWidth + 2;
    } else {
      _scratchRect.x = x + 2;
    }
    _scratchRect.y = y + 2;
    _scratchRect.width = width - decoratorWidth - 4;
    _scratchRect.height = height - 4;

    StudioUtilities.drawStringInRectClipped( g, label, _scratchRect, 0, 0 );
  }

  private void drawDecorator( Graphics g, int x, int y, int height, int width )
  {
    int decoratorX;
    int separatorLineX;
    if( decoratorLeftAligned ) {
      decoratorX = x + 1;
      separatorLineX = x + decoratorWidth;
    } else {
      // A right-aligned strip ends at the box's right border line.
      decoratorX = x + width - decoratorWidth + 1;
      separatorLineX = x + width - decoratorWidth;
    }

    g.setColor( decoratorBackgroundColor );
    g.fillRect( decoratorX, y + 1, decoratorWidth - 1, height - 1 );

    g.setColor( WorkflowCanvasColors.BOX_DECORATOR_BORDER_COLOR );
    g.drawLine( separatorLineX, y, separatorLineX, y + height );

    if( _decoratorIcon != null ) {
      // The icon sits at x + 4 and is centred vertically; only outcome steps right-align the
      // strip, and they have no icon.
      _decoratorIcon.paintIcon( getCanvas(), g, x + 4, y + height / 2 - _decoratorIcon.getIconHeight() / 2 );
    }
  }
}
