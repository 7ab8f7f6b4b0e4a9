package com.elnovio.studio.workflow.view.canvas;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.ui.components.JBScrollPane;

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

/**
 * Swing panel that draws workflow steps as boxes and branches as arrows on a dotted grid. Shape
 * coordinates are grid units: multiply by _scale and add padding to get pixels.
 */
public class WorkflowCanvas extends JPanel
{
  private static final int DEFAULT_SCALE = 8;
  private static final int DEFAULT_PADDING = 600;

  private static final int INITIAL_SCROLL = 568;

  private WorkflowProcessController _controller;
  private JBScrollPane _scrollPane;

  private WorkflowBox[] _boxes;
  private WorkflowArrow[] _arrows;
  private WorkflowShape[] _shapes;  // _boxes and _arrows together, boxes first

  private WorkflowCanvasMouseModel _mouseModel = new WorkflowCanvasMouseModel(this);

  private boolean _hasSetInitialScroll;
  private Point _initialScrollPt;

  private Rectangle _scratchRect = new Rectangle();

  // variable because printing subclass changes these values
  protected int _paddingX;
  protected int _paddingY;
  protected int _scale;

  public WorkflowCanvas(WorkflowProcessController controller, JBScrollPane scrollPane)
  {
    this(controller, scrollPane, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_SCALE);
  }

  protected WorkflowCanvas(WorkflowProcessController controller, JBScrollPane scrollPane, int paddingX, int paddingY, int scale)
  {
    _controller = controller;
    _scrollPane = scrollPane;
    _paddingX = paddingX;
    _paddingY = paddingY;
    _scale = scale;
    // rebuildShapes must run before recalcCanvasSize, which measures _shapes.
    rebuildShapes();
    recalcCanvasSize();
    setupPanel();
  }

  public void rebuildShapes()
  {
    _mouseModel.clear();
    constructShapeArrays();
    cleanUpGeometry();
  }

  public WorkflowShape getShapeAtPoint(Point pt)
  {
    // Boxes come first in _shapes, so a box wins over an arrow at the same point. moveShapeToTop
    // reorders _shapes as well, so hit testing follows paint order.
    for (WorkflowShape shape : _shapes)
    {
      if (shape.isPointInShape(pt))
      {
        return shape;
      }
    }
    return null;
  }

  public WorkflowShape getShape(WorkflowResource resource)
  {
    for (WorkflowShape shape : _shapes)
    {
      // Matches on identity of the XML tag, so two resources match only if they wrap the same tag
      // object.
      if (shape.getWorkflowResource().getXmlTag() == resource.getXmlTag())
      {
        return shape;
      }
    }
    return null;
  }

  /**
   * An arrow's target box is set only after every box exists, because a branch may name a later
   * step. A next-step id with no matching box leaves the target null.
   */
  private void constructShapeArrays()
  {
    Workflow process = _controller.getWorkflowProcess();
    List<Step> allSteps = process.getSteps();
    List arrows = new ArrayList();
    Map boxesById = new HashMap();

    _boxes = new WorkflowBox[allSteps.size()];
    for (int i = 0; i < allSteps.size(); i++)
    {
      _boxes[i] = new WorkflowBox(this, allSteps.get(i));
      arrows.addAll(Arrays.asList(_boxes[i].getArrows()));
      boxesById.put(StudioDomUtil.get(_boxes[i].getStep().getId()), _boxes[i]);
    }
    _arrows = (WorkflowArrow[]) arrows.toArray(new WorkflowArrow[arrows.size()]);


    List shapes = new ArrayList();
    shapes.addAll(Arrays.asList(_boxes));
    shapes.addAll(arrows);
    _shapes = (WorkflowShape[]) shapes.toArray(new WorkflowShape[shapes.size()]);

    for (WorkflowArrow arrow : _arrows)
    {
      String nextStep = arrow.getBranch().getNextStep();
      arrow.setToBox((WorkflowBox) boxesById.get(nextStep));
    }
  }

  /**
   * This makes the specified shape paint on top of all others.
   */
  public void moveShapeToTop(WorkflowShape shape)
  {
    // Reorders only the box or arrow array. A null or any other shape type is ignored.
    if (shape instanceof WorkflowBox)
    {
      moveToFrontOfArray(shape, _boxes);
    }
    else if (shape instanceof WorkflowArrow)
    {
      moveToFrontOfArray(shape, _arrows);
    }
    System.arraycopy(_boxes, 0, _shapes, 0, _boxes.length);
    System.arraycopy(_arrows, 0, _shapes, _boxes.length, _arrows.length);
  }

  private void moveToFrontOfArray(WorkflowShape shape, Object[] arr)
  {
    for (int i = 0; i < arr.length; i++)
    {
      if (shape == arr[i])  // must use == comparison here
      {
        // Shifts the earlier entries down one slot so the others keep their relative order. Index
        // 0 is painted last, so it ends up on top.
        for (int j = i; j > 0; j--)
        {
          arr[j] = arr[j - 1];
        }
        arr[0] = shape;
        break;
      }
    }
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    paintBackground(g);
    paintShapes(g);
  }

  protected void paintBackground(Graphics g)
  {
    Rectangle clipBounds = g.getClipBounds();

    // paint light-colored background
    g.setColor(WorkflowCanvasColors.CANVAS_BACKGROUND_COLOR);
    g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

    // paint dots across background
    g.setColor(WorkflowCanvasColors.CANVAS_DOT_COLOR);
    // Rounds the clip origin down to a multiple of _scale so the dots stay on the same grid for
    // any repaint region. For example, x 21 at scale 8 starts at 16.
    int left = clipBounds.x - clipBounds.x % _scale;
    int top = clipBounds.y - clipBounds.y % _scale;
    int right = clipBounds.x + clipBounds.width;
    int bottom = clipBounds.y + clipBounds.height;
    for (int x = left; x < right; x += _scale)
    {
      for (int y = top; y < bottom; y += _scale)
      {
        g.fillRect(x, y, 1, 1);
      }
    }
  }

  protected void paintShapes(Graphics g)
  {
    Rectangle clipBounds = g.getClipBounds();

    // paint arrows going back to front
    for (int i = _arrows.length - 1; i >= 0; i--)
    {
      paintShape(_arrows[i], g, clipBounds);
    }

    // paint boxes going back to front
    for (int i = _boxes.length - 1; i >= 0; i--)
    {
      paintShape(_boxes[i], g, clipBounds);
    }
  }

  private void paintShape(WorkflowShape shape, Graphics g, Rectangle clipBounds)
  {
    Rectangle boundingRect = shape.getBoundingRect();
    if (boundingRect != null)
    {
      // Grows the rect by one shape unit on every side before the clip test, so a shape lying just
      // outside the clip is still painted.
      _scratchRect.x = shapeToPixelCoordX(boundingRect.x - 1);
      _scratchRect.y = shapeToPixelCoordY(boundingRect.y - 1);
      _scratchRect.width = shapeToPixelSize(boundingRect.width+2);
      _scratchRect.height = shapeToPixelSize(boundingRect.height+2);
      
      if (clipBounds.intersects(_scratchRect))
      {
        shape.paint(g);
      }
    }
  }

  /**
   * @return what pixel x coordinate shape x coordinates map to
   */
  public int shapeToPixelCoordX(int shapeCoord)
  {
    // For example, scale 8, padding 600 and shape x 3 give pixel 624.
    return shapeCoord * _scale + _paddingX;
  }

  /**
   * @return what pixel y coordinate shape y coordinates map to
   */
  public int shapeToPixelCoordY(int shapeCoord)
  {
    return shapeCoord * _scale + _paddingY;
  }

  /**
   * @return what shape x coordinate pixel x coordinates map to
   */
  public int pixelToShapeCoordX(int pixelCoord, boolean roundDown)
  {
    pixelCoord -= _paddingX;
    // Adding half a unit turns truncation into round-to-nearest. With padding 600 and scale 8,
    // pixel 605 maps to 1, or to 0 when rounding down.
    if (!roundDown)
    {
      pixelCoord += _scale / 2;
    }

    // Integer division truncates toward zero, so negative values would round up. Subtracting one
    // gives the floor: -3 maps to -1, not 0.
    if (pixelCoord < 0 && pixelCoord % _scale != 0)
    {
      // need to account for negative round-off error
      return (pixelCoord / _scale) - 1;
    }
    else
    {
      return pixelCoord / _scale;
    }
  }

  /**
   * @return what shape y coordinate pixel y coordinates map to
   */
  public int pixelToShapeCoordY(int pixelCoord, boolean roundDown)
  {
    pixelCoord -= _paddingY;
    if (!roundDown)
    {
      pixelCoord += _scale / 2;
    }

    if (pixelCoord < 0 && pixelCoord % _scale != 0)
    {
      // need to account for negative round-off error
      return (pixelCoord / _scale) - 1;
    }
    else
    {
      return pixelCoord / _scale;
    }
  }

  /**
   * @return how long a shape height/width spans on the canvas
   */
  public int shapeToPixelSize(int shapeCoord)
  {
    return shapeCoord * _scale;
  }

  /**
   * @return what shape height/width measurements  pixel height/width measurements map to
   */
  public int pixelToShapeSize(int shapeCoord)
  {
    // Truncates, so a size under one _scale maps to 0.
    return shapeCoord / _scale;
  }


  /**
   * Makes all shapes have good geometry relative to each other
   */
  public void cleanUpGeometry()
  {
    for (WorkflowShape shape : _shapes)
    {
      shape.cleanUpGeometry();
    }
  }

  /**
   * Adjust all points so that one point is at the corresponding leftmost and topmost point we can be at.
   */
  private void alignAllToOrigin()
  {
    Rectangle boundingBox = GeometryUtil.getBoundingRect(_shapes);
    for (WorkflowShape shape : _shapes)
    {
      shape.adjustPoints(-boundingBox.x, -boundingBox.y);
    }
  }

  private void setupPanel()
  {
    if (_scrollPane != null)
    {
      _scrollPane.setViewportView(this);
      // this controls the scroll arrows and how fast the mouse wheel scrolls
      _scrollPane.getHorizontalScrollBar().setUnitIncrement(_scale);
      _scrollPane.getVerticalScrollBar().setUnitIncrement(_scale);
    }

    addMouseListener(_mouseModel);
    addMouseMotionListener(_mouseModel);
  }

  public void recalcCanvasSize()
  {
    // For example, 40×30 units at scale 8 with padding 600 give a preferred size of 1520×1440.
    Rectangle boundingBox = GeometryUtil.getBoundingRect(_shapes);
    Dimension canvasSize = new Dimension(
      (Math.max(0, boundingBox.x) + boundingBox.width) * _scale + 2 * _paddingX,
      (Math.max(0, boundingBox.y) + boundingBox.height) * _scale + 2 * _paddingY);
    setPreferredSize(canvasSize);

    // An x of -1 tells validate to centre both axes, which also replaces this y. This call
    // discards any point passed to setInitialScrollPt, so set that point afterwards.
    _initialScrollPt = new Point(-1, INITIAL_SCROLL);
  }

  public Point getScrollPoint()
  {
    // Stays null until the first validate has applied the initial scroll.
    if (_hasSetInitialScroll)
    {
      return new Point(_scrollPane.getHorizontalScrollBar().getModel().getValue(),
                       _scrollPane.getVerticalScrollBar().getModel().getValue());
    }
    else
    {
      return null;
    }
  }

  public void setInitialScrollPt(Point initialScrollPt)
  {
    _initialScrollPt = initialScrollPt;
  }

  @Override
  public void validate()
  {
    super.validate();  // never remove this line
    // Applied only on the first validate; later validates leave the user's scroll position alone.
    if (!_hasSetInitialScroll)
    {
      _hasSetInitialScroll = true;

      if (_initialScrollPt.x == -1)
      {
        // Half of the canvas's excess over the viewport. For example, a 1520-wide canvas in a
        // 600-wide viewport scrolls to 460.
        _initialScrollPt.x = (getPreferredSize().width - _scrollPane.getViewport().getSize().width) / 2;
        _initialScrollPt.y = (getPreferredSize().height - _scrollPane.getViewport().getSize().height) / 2;
      }
      _scrollPane.getHorizontalScrollBar().getModel().setValue(_initialScrollPt.x);
      _scrollPane.getVerticalScrollBar().getModel().setValue(_initialScrollPt.y);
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
    return false;
  }
}
