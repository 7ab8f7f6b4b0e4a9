/*
 * Swing panel that draws a workflow process as boxes and arrows on a dotted grid and converts
 * between grid units and pixels. rebuildShapes makes a box for each step, collects the boxes'
 * arrows, links each arrow to the box its branch leads to by step id, and clamps the geometry. The
 * constructor runs it before sizing the panel and attaching the mouse model. Pixel = unit * scale
 * + padding, and every shape paints and hit-tests through these conversions. Array order is
 * z-order: index 0 is on top, found first by hit tests and painted last.
 */
package com.elnovio.studio.shell.workflow.view.canvas;

import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WorkflowCanvas
    extends JPanel
{
  /**
   * 8 pixels per grid unit, and 600 pixels of padding on each side; 600 is 75 * 8, so the grid
   * dots line up with shape coordinates.
   */
  private final static int DEFAULT_SCALE = 8;
  private final static int DEFAULT_PADDING = 600;
  /**
   * Default vertical scroll; the horizontal scroll is centred on the first validate.
   */
  private final static int INITIAL_SCROLL = 568;

  private WorkflowProcessController _controller;
  private JScrollPane _scrollPane;

  private WorkflowBox[] _boxes;
  private WorkflowArrow[] _arrows;
  /**
   * Boxes followed by arrows, so a hit test prefers a box over an arrow at the same point.
   */
  private WorkflowShape[] _shapes;

  private WorkflowCanvasMouseModel _mouseModel;
  private boolean _hasSetInitialScroll;
  private Point _initialScrollPt;
  private Rectangle _scratchRect;

  protected int _paddingX;
  protected int _paddingY;
  protected int _scale; // pixels/unit

  public WorkflowCanvas( WorkflowProcessController controller, JScrollPane scrollPane )
  {
    this( controller, scrollPane, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_SCALE );
  }

  protected WorkflowCanvas( WorkflowProcessController controller, JScrollPane scrollPane, int paddingX, int paddingY, int scale )
  {
    _mouseModel = new WorkflowCanvasMouseModel( this );
    _scratchRect = new Rectangle();

    _controller = controller;
    _scrollPane = scrollPane;

    _paddingX = paddingX;
    _paddingY = paddingY;
    _scale = scale;

    // The shapes must exist before recalcCanvasSize reads their bounding rectangle.
    rebuildShapes();

    recalcCanvasSize();

    setupPanel();
  }

  public void rebuildShapes()
  {
    // Resets the mouse model before the shape arrays it tracked are replaced.
    _mouseModel.clear();
    constructShapeArrays();
    cleanUpGeometry();
  }

  public WorkflowShape getShapeAtPoint( Point pt )
  {
    // The first match wins: boxes come before arrows, and within each group a lower index is
    // higher in z-order.
    for( int i = 0; i < _shapes.length; i++ ) {
      WorkflowShape shape = _shapes[i];
      if( shape.isPointInShape( pt ) ) {
        return shape;
      }
    }

    return null;
  }

  public WorkflowShape getShape( WorkflowResource resource )
  {
    for( int i = 0; i < _shapes.length; i++ ) {
      WorkflowShape shape = _shapes[i];
      // Matches by reference, not by equality.
      if( shape.getWorkflowResource() == resource ) {
        return shape;
      }
    }

    return null;
  }

  private void constructShapeArrays()
  {
    WorkflowNode process = _controller.getWorkflowProcess();
    List<StepNode> allSteps = process.getChildList( WorkflowNode.STEPS );

    List arrows = new ArrayList();
    Map boxesById = new HashMap();

    // Create WorkflowBox and WorkflowArrow wrappers
    //
    _boxes = new WorkflowBox[allSteps.size()];
    for( int i = 0; i < allSteps.size(); i++ ) {
      _boxes[i] = new WorkflowBox( this, allSteps.get( i ) );
      arrows.addAll( Arrays.asList( _boxes[i].getArrows() ) );
      // Keyed by step id; with duplicate ids, the later box replaces the earlier one.
      boxesById.put( _boxes[i].getStep().getId(), _boxes[i] );
    }

    _arrows = (WorkflowArrow[])arrows.toArray( new WorkflowArrow[arrows.size()] );

    List shapes = new ArrayList();
    shapes.addAll( Arrays.asList( _boxes ) );
    shapes.addAll( arrows );

    _shapes = (WorkflowShape[])shapes.toArray( new WorkflowShape[shapes.size()] );

    // Wire ToBox for all arrows
    //
    for( int i = 0; i < _arrows.length; i++ ) {
      WorkflowArrow arrow = _arrows[i];
      String nextStep = arrow.getBranch().getNextStep();
      // A next step with no matching id gives the arrow a null target box.
      arrow.setToBox( (WorkflowBox)boxesById.get( nextStep ) );
    }
  }

  public void moveShapeToTop( WorkflowShape shape )
  {
    if( shape instanceof WorkflowBox ) {
      moveToFrontOfArray( shape, _boxes );
    } else if( shape instanceof WorkflowArrow ) {
      moveToFrontOfArray( shape, _arrows );
    }
    // Rebuilds _shapes in the same boxes-then-arrows layout; the lengths do not change, so the
    // copies fit.
    System.arraycopy( _boxes, 0, _shapes, 0, _boxes.length );
    System.arraycopy( _arrows, 0, _shapes, _boxes.length, _arrows.length );
  }

  private void moveToFrontOfArray( WorkflowShape shape, Object[] arr )
  {
    for( int i = 0; i < arr.length; i++ ) {
      if( shape == arr[i] ) {
        // Shifts the earlier elements one place right, e.g. [A, B, C] with C becomes [C, A, B]; a
        // shape that is not found leaves the array unchanged.
        for( int j = i; j > 0; j-- ) {
          arr[j] = arr[j - 1];
        }
        arr[0] = shape;
        return;
      }
    }
  }

  protected void paintComponent( Graphics g )
  {
    paintBackground( g );
    paintShapes( g );
  }

  protected void paintBackground( Graphics g )
  {
    Rectangle clipBounds = g.getClipBounds();

    // Paint background
    //
    g.setColor( WorkflowCanvasColors.CANVAS_BACKGROUND_COLOR );
    g.fillRect( clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height );

    // Paint grid dots
    //
    g.setColor( WorkflowCanvasColors.CANVAS_DOT_COLOR );

    // Snaps the start down to a multiple of the scale, e.g. clip x 21 at scale 8 starts the dots
    // at 16.
    int left = clipBounds.x - clipBounds.x % _scale;
    int top = clipBounds.y - clipBounds.y % _scale;
    int right = clipBounds.x + clipBounds.width;
    int bottom = clipBounds.y + clipBounds.height;

    for( int x = left; x < right; x += _scale ) {
      for( int y = top; y < bottom; y += _scale ) {
        g.fillRect( x, y, 1, 1 );
      }
    }
  }

  protected void paintShapes( Graphics g )
  {
    Rectangle clipBounds = g.getClipBounds();

    // Paint arrows, reverse order, so top-most arrows are painted last
    //
    for( int i = _arrows.length - 1; i >= 0; i-- ) {
      paintShape( _arrows[i], g, clipBounds );
    }

    // Paint boxes, reverse order, so top-most boxes are painted last
    //
    for( int i = _boxes.length - 1; i >= 0; i-- ) {
      paintShape( _boxes[i], g, clipBounds );
    }
  }

  private void paintShape( WorkflowShape shape, Graphics g, Rectangle clipBounds )
  {
    // All shapes must define their bounding rectangles, for speed of clip determination
    //
    Rectangle boundingRect = shape.getBoundingRect();
    // A shape without a bounding rectangle is never painted.
    if( boundingRect != null ) {
      // The test rectangle grows by one unit on every side so borders and shadows drawn just
      // outside the shape still trigger a repaint.
      _scratchRect.x = shapeToPixelCoordX( boundingRect.x - 1 );
      _scratchRect.y = shapeToPixelCoordY( boundingRect.y - 1 );
      _scratchRect.width = shapeToPixelSize( boundingRect.width + 2 );
      _scratchRect.height = shapeToPixelSize( boundingRect.height + 2 );

      if( clipBounds.intersects( _scratchRect ) ) {
        shape.paint( g );
      }
    }
  }

  public int shapeToPixelCoordX( int shapeCoord )
  {
    return shapeCoord * _scale + _paddingX;
  }

  public int shapeToPixelCoordY( int shapeCoord )
  {
    return shapeCoord * _scale + _paddingY;
  }

  /**
   * When roundDown is true, the result is the cell containing the pixel; otherwise half a cell is
   * added to reach the nearest grid line. With defaults, pixel 605 gives 5 → 0 rounding down, but
   * 9 → 1 otherwise.
   */
  public int pixelToShapeCoordX( int pixelCoord, boolean roundDown )
  {
    pixelCoord -= _paddingX;
    if( !roundDown ) {
      pixelCoord += _scale / 2;
    }

    // Java division truncates toward zero, so a negative value with a remainder is lowered by one:
    // -3 gives -1, while -8 stays -1.
    if( pixelCoord < 0 && pixelCoord % _scale != 0 ) { // Round down on negative coords, but...
      return (pixelCoord / _scale) - 1; // Not down as far when on grid
    } else {
      return pixelCoord / _scale;
    }
  }

  public int pixelToShapeCoordY( int pixelCoord, boolean roundDown )
  {
    pixelCoord -= _paddingY;
    if( !roundDown ) {
      pixelCoord += _scale / 2;
    }

    if( pixelCoord < 0 && pixelCoord % _scale != 0 ) { // Round down on negative coords, but...
      return (pixelCoord / _scale) - 1; // Not down as far when on grid
    } else {
      return pixelCoord / _scale;
    }
  }

  public int shapeToPixelSize( int shapeCoord )
  {
    return shapeCoord * _scale;
  }

  public int pixelToShapeSize( int shapeCoord )
  {
    // Truncates toward zero for both signs, e.g. -7 pixels gives 0 units.
    return shapeCoord / _scale;
  }

  public void cleanUpGeometry()
  {
    for( int i = 0; i < _shapes.length; i++ ) {
      _shapes[i].cleanUpGeometry();
    }
  }

  private void alignAllToOrigin()
  {
    // Shifts every shape by the negated origin of their combined bounds, putting that origin at 0,
    // 0.
    Rectangle boundingBox = GeometryUtil.getBoundingRect( _shapes );
    for( int i = 0; i < _shapes.length; i++ ) {
      _shapes[i].adjustPoints( -boundingBox.x, -boundingBox.y );
    }
  }

  private void setupPanel()
  {
    if( _scrollPane != null ) {
      _scrollPane.setViewportView( this );
      _scrollPane.getHorizontalScrollBar().setUnitIncrement( _scale );
      _scrollPane.getVerticalScrollBar().setUnitIncrement( _scale );
    }
    addMouseListener( _mouseModel );
    addMouseMotionListener( _mouseModel );
  }

  public void recalcCanvasSize()
  {
    Rectangle boundingBox = GeometryUtil.getBoundingRect( _shapes );
    // Bounds in pixels plus padding on both sides, e.g. 40 by 30 units gives 1520 by 1440.
    Dimension canvasSize = new Dimension( boundingBox.width * _scale + 2 * _paddingX,
      boundingBox.height * _scale + 2 * _paddingY );
    setPreferredSize( canvasSize );
    // An x of -1 marks that the first validate should centre horizontally.
    _initialScrollPt = new Point( -1, INITIAL_SCROLL );
  }

  public Point getScrollPoint() {
    return new Point(
      _scrollPane.getHorizontalScrollBar().getModel().getValue(),
      _scrollPane.getVerticalScrollBar().getModel().getValue() );
  }

  public void setInitialScrollPt( Point initialScrollPt )
  {
    _initialScrollPt = initialScrollPt;
  }

  public void validate()
  {
    super.validate();

    // The flag limits this to the first validate; it needs a scroll pane. The centred x is
    // (preferred width - viewport width) / 2.
    if( !_hasSetInitialScroll ) {
      _hasSetInitialScroll = true;
      if( _initialScrollPt.x == -1 ) {
        // Center on X, at given Y
        _initialScrollPt.x = (getPreferredSize().width - _scrollPane.getViewport().getSize().width) / 2;
      }
      _scrollPane.getHorizontalScrollBar().getModel().setValue( _initialScrollPt.x );
      _scrollPane.getVerticalScrollBar().getModel().setValue( _initialScrollPt.y );
    }
  }

  public WorkflowProcessController getController()
  {
    return _controller;
  }

  public WorkflowBox[] getBoxes()
  {
    return _boxes;
  }

  public WorkflowArrow[] getArrows()
  {
    return _arrows;
  }

  public WorkflowShape[] getShapes()
  {
    return _shapes;
  }

  public WorkflowCanvasMouseModel getMouseModel()
  {
    return _mouseModel;
  }

  public boolean isPrinting()
  {
    // False here, so WorkflowBox draws the start arrow at its normal position rather than one
    // pixel higher.
    return false;
  }
}
