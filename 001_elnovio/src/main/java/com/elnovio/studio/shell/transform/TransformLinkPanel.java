/*
 * Draws the mapping lines between an input tree on the left and an output tree on the right, and
 * lets the user create a mapping by dragging from a node's hook on one tree to a hook on the
 * other. Hooks are rebuilt for every tree row whenever a tree or the panel resizes, moves, expands
 * or collapses, or the visual model reports a change; only rows in the visible range go into the
 * cache used for painting and hit-testing. The same mouse listeners on the panel and on both trees
 * track which hook or link group is under the pointer. Pressing button 1 locks the hovered hook,
 * and releasing it adds a mapping through the data model. A popup on a link group offers goto and
 * delete actions, and a timer autoscrolls the trees while the button is held.
 */
package com.elnovio.studio.shell.transform;

import com.google.gdata.util.common.base.Pair;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.editor.GosuEditor;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * The graphical mappings shown between the input and output graphs.
 */
class TransformLinkPanel extends JPanel {

  private final JTree _inputTree;
  private final Component _inputTreePanel;
  private final JTree _outputTree;
  private final Component _outputTreePanel;
  /**
   * Hooks of rows between the first and last visible row of either tree, replaced by recalcHooks;
   * paintComponent and recalcCurrentHook iterate it, so it must be built before the first paint.
   */
  private List<TransformHook> _visibleHookCache;
  private TransformHook _currentHook;
  /**
   * Link group whose segment is within 20 px of the mouse, chosen only while no hook is hovered.
   */
  private TransformLinkGroup _currentLinkGroup;
  /**
   * Hook taken from the hovered hook on a button-1 press and held until release; non-null means a
   * mapping drag is in progress.
   */
  private TransformHook _lockedHook;
  /**
   * Last mouse position in this panel's coordinates, whichever of the three components delivered
   * the event.
   */
  private Point _currentMouse = new Point();
  private final TransformLinkVisualModel _visualModel;
  private final TransformLinkDataModel _dataModel;
  /**
   * Endpoint pairs already drawn during the current paint, emptied at the start of paintComponent.
   */
  private Set<Pair<Point, Point>> _debugPointCache = new HashSet<Pair<Point, Point>>();
  private final Timer _autoscrollTimer;

  /**
   * Index 0 is the 1 px stroke and index 1 the 2 px stroke used for the current link group; dashes
   * run 10 px on and 10 px off. Used for groups without a strategy.
   */
  private static final Stroke DOTTED_LINE[] = {
      new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{10, 10}, 0),
      new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{10, 10}, 0)
  };
  /**
   * Same index scheme as DOTTED_LINE, for link groups that have a strategy.
   */
  private static final Stroke SOLID_LINE[] = {
      new BasicStroke(1), new BasicStroke(2)
  };
  private final IShell _shell;
  /**
   * True while the popup for the current link group is showing, so hover updates neither replace
   * nor clear the group the menu acts on.
   */
  private boolean _currentLinkGroupLocked;

  public TransformLinkPanel(final IShell shell, TransformLinkVisualModel visualModel, final TransformLinkDataModel dataModel,
                            final Component inputTreePanel, final JTree inputTree, final Component outputTreePanel, final JTree outputTree) {
    _shell = shell;
    setBackground(new Color(240, 255, 255));
    _visualModel = visualModel;
    _dataModel = dataModel;
    _visualModel.addVisualModelListener(new TransformLinkVisualModelListener() {
      @Override
      public void visualModelChanged() {
        handleVisualModelChanged();
      }
    });
    _inputTree = inputTree;
    _inputTreePanel = inputTreePanel;
    _outputTree = outputTree;
    _outputTreePanel = outputTreePanel;
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());
    add(inputTreePanel, BorderLayout.WEST);
    add(outputTreePanel, BorderLayout.EAST);

    // Both tree panels get an equal preferred width of (panelWidth - 100) / 2, capped at 400,
    // leaving the rest as the gap where lines are drawn. For example, width 700 gives 300 each,
    // and width 1200 gives 550, capped to 400.
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        int panelWidth = getWidth();
        int treeWidth = (panelWidth - 100) / 2;
        if (treeWidth > 400) {
          treeWidth = 400;
        }
        inputTreePanel.setPreferredSize(new Dimension(treeWidth, 100));
        outputTreePanel.setPreferredSize(new Dimension(treeWidth, 100));
      }
    });
    // Any resize or move of the panel or a tree shifts row positions, so hooks must be rebuilt and
    // the hover state redone.
    ComponentListener cl =
        new ComponentAdapter() {
          @Override
          public void componentResized(ComponentEvent e) {
            refresh();
          }

          @Override
          public void componentMoved(ComponentEvent e) {
            refresh();
          }
        };

    TreeExpansionListener tl = new TreeExpansionListener() {
      @Override
      public void treeExpanded(TreeExpansionEvent event) {
        refresh();
      }

      @Override
      public void treeCollapsed(TreeExpansionEvent event) {
        refresh();
      }
    };
    // Dragging always repaints so the rubber-band line follows the pointer; plain moves repaint
    // only when the hovered hook or link group changed.
    MouseMotionListener mml = new MouseMotionListener() {
      @Override
      public void mouseDragged(MouseEvent e) {
        recalcCurrentHookOrLink(e);
        repaint();
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        if (recalcCurrentHookOrLink(e)) {
          repaint();
        }
      }
    };

    MouseListener ml = new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        // Only a press with no drag in progress starts one. The hovered hook becomes the locked
        // hook and the current hook is cleared, so the next hover search looks for a target. With
        // no hook under the pointer, the hovered link group is highlighted instead. The timer
        // starts in both cases.
        if (e.getButton() == MouseEvent.BUTTON1 && _lockedHook == null) {
          _lockedHook = _currentHook;
          _currentHook = null;
          repaint();
          _autoscrollTimer.start();
          if (_lockedHook != null) {
            _dataModel.highlightUsages(_lockedHook.getNode().getFullDotPath());
          } else if (_currentLinkGroup != null) {
            _dataModel.highlightLinkGroup(_currentLinkGroup);
          }
        }
        maybeShowPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // The mapping is attempted before the locked hook is cleared, because handleMapping needs
        // both hooks. The repaint is posted with invokeLater so it runs after events already
        // queued. Editor highlights are removed only when a mapping was added.
        if (e.getButton() == MouseEvent.BUTTON1) {
          _autoscrollTimer.stop();
          boolean mapSuccess = handleMapping();
          GosuEditor.waitOnParserThread();
          clearLockedHook();
          recalcCurrentHookOrLink(e);
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              repaint();
            }
          });
          if (mapSuccess) {
            _dataModel.getEditor().removeAllHighlights();
          }
        }
        // Focus returns to the editor after the release of any button.
        _dataModel.getEditor().getEditor().requestFocusInWindow();
        maybeShowPopup(e);
      }

      @Override
      public void mouseExited(MouseEvent e) {
        clearCurrentHookAndLink();
      }

    };

    // Both trees scroll by the same number of rows, which keeps them moving together.
    MouseWheelListener mwl = new MouseWheelListener() {
      @Override
      public void mouseWheelMoved(MouseWheelEvent e) {
        scrollTree(inputTree, e.getUnitsToScroll());
        scrollTree(outputTree, e.getUnitsToScroll());
      }
    };

    // The same listener instances serve the panel and both trees; recalcCurrentHookOrLink converts
    // each event into this panel's coordinates, so the source component doesn't matter.
    addComponentListener(cl);
    addMouseListener(ml);
    addMouseMotionListener(mml);
    addMouseWheelListener(mwl);
    inputTree.addComponentListener(cl);
    inputTree.addMouseListener(ml);
    inputTree.addMouseMotionListener(mml);
    inputTree.addTreeExpansionListener(tl);
    outputTree.addComponentListener(cl);
    outputTree.addMouseListener(ml);
    outputTree.addMouseMotionListener(mml);
    outputTree.addTreeExpansionListener(tl);

    // Every 100 ms during a press, maybeScroll moves a tree by one row when the pointer is above
    // or below its visible area; coalescing merges ticks that queue up.
    _autoscrollTimer = new Timer(100, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        maybeScroll(_inputTree);
        maybeScroll(_outputTree);
      }
    });
    _autoscrollTimer.setCoalesce(true);
    _autoscrollTimer.setRepeats(true);

    recalcHooks();

    _inputTree.setCellRenderer(new TransformTreeCellRenderer(this));
    _outputTree.setCellRenderer(new TransformTreeCellRenderer(this));
  }

  /**
   * Runs on both press and release because, depending on the platform, isPopupTrigger may be true
   * on either event. The lock is set before the menu shows and cleared only when it hides. With
   * one link, the items act on it directly; with several, each submenu lists the links by their
   * parsed element's text. Delete is disabled for links without a strategy.
   */
  private void maybeShowPopup(MouseEvent e) {
    if (_currentLinkGroup != null && e.isPopupTrigger()) {
      _currentLinkGroupLocked = true;
      JPopupMenu menu = new JPopupMenu("Link Options Menu");
      if (_currentLinkGroup.getLinks().size() == 1) {
        TransformLink link = _currentLinkGroup.getLinks().get(0);
        JMenuItem gotoItem = new JMenuItem("Goto");
        gotoItem.addActionListener(new GotoActionListener(link));
        menu.add(gotoItem);
        JMenuItem deleteItem = new JMenuItem("Delete");
        deleteItem.addActionListener(new DeleteActionListener(link));
        deleteItem.setEnabled(link.getStrategy() != null);
        menu.add(deleteItem);
      } else {
        JMenu gotoMenu = new JMenu("Goto");
        menu.add(gotoMenu);
        JMenu deleteMenu = new JMenu("Delete");
        menu.add(deleteMenu);
        for (TransformLink link : _currentLinkGroup.getLinks()) {
          String name = link.getParseTree().getParsedElement().toString();
          JMenuItem gotoItem = new JMenuItem(name);
          gotoItem.addActionListener(new GotoActionListener(link));
          gotoMenu.add(gotoItem);
          JMenuItem deleteItem = new JMenuItem(name);
          deleteItem.addActionListener(new DeleteActionListener(link));
          deleteItem.setEnabled(link.getStrategy() != null);
          deleteMenu.add(deleteItem);
        }
      }
      menu.addPopupMenuListener(new PopupMenuListener() {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          _currentLinkGroupLocked = false;
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }
      });
      menu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  /**
   * Shifts the visible rectangle by rowHeight times units, negative meaning up; for example, row
   * height 16 and 3 units move it 48 px down.
   */
  private void scrollTree(final JTree tree, final int unitsToScroll) {
    Rectangle newBounds = tree.getVisibleRect();
    newBounds.translate(0, tree.getRowHeight() * unitsToScroll);
    tree.scrollRectToVisible(newBounds);
  }

  /**
   * Same as handleVisualModelChanged, but it first asks the visual model to refresh, because here
   * the layout changed rather than the model. A null event keeps the last mouse position.
   */
  private void refresh() {
    _visualModel.refresh();
    recalcHooks();
    recalcCurrentHookOrLink(null);
    repaint();
  }

  /**
   * Doesn't call _visualModel.refresh(), because this runs in response to the model's own change
   * notification.
   */
  private void handleVisualModelChanged() {
    recalcHooks();
    recalcCurrentHookOrLink(null);
    repaint();
  }

  /**
   * Adds a mapping between the nodes of the current and the locked hook.
   */
  private boolean handleMapping() {
    if (_currentHook == null || _lockedHook == null) { //need both a current and a locked to proceed
      return false;
    }

    // sortHooks puts the source first, so a drag may start on either tree. True is returned once
    // addMapping has been called, whatever the data model does with it.
    TransformHook[] hooks = TransformHook.sortHooks(_currentHook, _lockedHook);
    TransformTreeNode source = hooks[0].getNode();
    TransformTreeNode destination = hooks[1].getNode();
    TransformMapping mapping = new TransformMapping(source, destination);
    _dataModel.addMapping(mapping.getSourceFullDotPath(),
        mapping.getSourceType(),
        mapping.getDestFullDotPath(),
        mapping.getDestType());
    return true;
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    _debugPointCache.clear();

    Graphics2D g2 = (Graphics2D) g;
    Shape oldClip = g2.getClip();
    Color oldColor = g2.getColor();
    Stroke oldStroke = g2.getStroke();

    // The clip limits drawing to the vertical band of the input tree's visible area; hooks are
    // drawn before link lines, and the Graphics state is restored afterwards.
    g2.setClip(calculateClip());
    for (TransformHook hook : _visibleHookCache) {
      drawHook(hook, g2);
    }
    for (TransformLinkGroup linkGroup : _visualModel.getLinks()) {
      drawLinkGroup(linkGroup, g2);
    }

    g2.setClip(oldClip);
    g2.setColor(oldColor);
    g2.setStroke(oldStroke);
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    // Drawn in paint after the children so the rubber band lies over the trees. The product is
    // positive only when the mouse's offset from the edge x has the same sign as the edge width,
    // that is, when the mouse lies on the side the edge width points to. The line snaps to the
    // target hook when one is hovered.
    if (_lockedHook != null && (_currentMouse.x - _lockedHook.getEdge().x) * _lockedHook.getEdge().width > 0) { //only draw when the mouse is on the linking side of the dragged hook
      Graphics2D g2 = (Graphics2D) g;
      Point hookPoint = _lockedHook.getHookPoint();
      Point targetPoint = _currentHook == null
          ? _currentMouse
          : _currentHook.getHookPoint();
      g2.drawLine(hookPoint.x, hookPoint.y, targetPoint.x, targetPoint.y);
    }
  }

  /**
   * While an identical endpoint pair has already been drawn in this paint, both points move 5 px
   * down, so that links which would overlap are drawn apart.
   */
  private void offsetPointsForDebugging(Point point1, Point point2) {
    Pair<Point, Point> pair = new Pair<Point, Point>(point1, point2);
    while (_debugPointCache.contains(pair)) {
      point1.y += 5;
      point2.y += 5;
    }
    _debugPointCache.add(pair);
  }

  /**
   * Skipped when either end node has no hook. Red for errors takes priority; otherwise black when
   * the group touches the current or locked hook or is the current group, and light gray if not.
   * Only the current group gets the 2 px stroke.
   */
  private void drawLinkGroup(final TransformLinkGroup linkGroup, Graphics2D g2) {
    TransformHook hook1 = linkGroup.getInputNode().getHook();
    TransformHook hook2 = linkGroup.getOutputNode().getHook();
    if (hook1 == null || hook2 == null) {
      return;
    }
    final boolean enabled = hook1 == _currentHook || hook1 == _lockedHook || hook2 == _currentHook || hook2 == _lockedHook;
    final Point point1 = hook1.getHookPoint();
    final Point point2 = hook2.getHookPoint();
    offsetPointsForDebugging(point1, point2);

    boolean isCurrentLinkGroup = linkGroup.equals(_currentLinkGroup);
    int lineThicknessIndex = isCurrentLinkGroup ? 1 : 0;
    if (linkGroup.isError()) {
      g2.setColor(Color.RED);
    } else if (enabled || isCurrentLinkGroup) {
      g2.setColor(Color.BLACK);
    } else {
      g2.setColor(Color.LIGHT_GRAY);
    }
    g2.setStroke(linkGroup.hasStrategy()
        ? SOLID_LINE[lineThicknessIndex]
        : DOTTED_LINE[lineThicknessIndex]);

    g2.drawLine(point1.x, point1.y, point2.x, point2.y);
  }

  /**
   * Draws a horizontal stub from the hook point to the edge x, then a 4x4 square centred on the
   * hook's y; on the right-hand side the square moves 5 px left. It is filled black when hovered
   * or locked, white otherwise, and outlined in blue.
   */
  private void drawHook(final TransformHook hook, final Graphics2D g2) {
    Point hookPoint = hook.getHookPoint();
    g2.setColor(Color.BLACK);
    Rectangle edge = hook.getEdge();
    g2.drawLine(hookPoint.x, hookPoint.y, edge.x, hookPoint.y);
    Rectangle drawRect = new Rectangle(edge.x, hookPoint.y - 2, 4, 4);
    if (hook.isRightHandSide()) {
      drawRect.x -= 5;
    }

    g2.setColor((hook.equals(_currentHook) || hook.equals(_lockedHook))
        ? Color.BLACK
        : Color.WHITE);
    g2.fill(drawRect);
    g2.setColor(Color.BLUE);
    g2.draw(drawRect);
  }

  /**
   * Every call creates new hook objects and sets them on the nodes. The locked hook is therefore
   * re-fetched from its node to follow its replacement, while the current hook keeps its old
   * object and only has forceRecalc called on it.
   */
  private void recalcHooks() {
    _visibleHookCache = new ArrayList<TransformHook>();
    createHooksForNodes(_inputTree, _inputTreePanel);
    createHooksForNodes(_outputTree, _outputTreePanel);

    //recalc the current hook and point the locked hook at its node's new hook
    if (_currentHook != null) {
      _currentHook.forceRecalc();
    }
    if (_lockedHook != null) {
      _lockedHook = _lockedHook.getNode().getHook();
      _lockedHook.forceRecalc();
    }
  }

  /**
   * The visible row range comes from the closest rows to the top and bottom of the tree's visible
   * rectangle. Every row's node gets a new hook, but only rows in that range are cached; rows with
   * a null path are skipped.
   */
  private void createHooksForNodes(JTree tree, Component treePanel) {
    int firstVisibleRowY = tree.getVisibleRect().y;
    int lastVisibleRowY = firstVisibleRowY + tree.getVisibleRect().height;
    int firstVisibleRow = tree.getClosestRowForLocation(0, firstVisibleRowY);
    int lastVisibleRow = tree.getClosestRowForLocation(0, lastVisibleRowY);
    for (int i = 0; i < tree.getRowCount(); i++) {
      TreePath path = tree.getPathForRow(i);
      if (path != null) {
        TransformTreeNode node = (TransformTreeNode) path.getLastPathComponent();
        TransformHook hook = new TransformHook(this, node, tree, treePanel, path);
        node.setHook(hook);
        if (i >= firstVisibleRow && i <= lastVisibleRow) {
          _visibleHookCache.add(hook);
        }
      }
    }
  }

  /**
   * Calculates the clip area of the panel, spanning its full width and the vertical extent of the input tree's
   * visible area.
   */
  private Rectangle calculateClip() {
    // Converts the top of the input tree's visible area to panel coordinates through screen
    // positions. For example, a tree at screen y 200, scrolled so visibleRect.y is 160, inside a
    // panel at screen y 150, gives a clip starting at 210.
    int clipStartY = _inputTree.getLocationOnScreen().y + _inputTree.getVisibleRect().y - getLocationOnScreen().y;
    return new Rectangle(0, clipStartY, getWidth(), _inputTree.getVisibleRect().height);
  }


  /**
   * The non-short-circuit | makes both recalcs run. The hook is updated first because the link
   * search only runs when no hook is current. A null event reuses the last mouse position.
   */
  private boolean recalcCurrentHookOrLink(MouseEvent e) {
    if (e != null) {
      e = SwingUtilities.convertMouseEvent((Component) e.getSource(), e, this);
      _currentMouse = e.getPoint();
    }
    return recalcCurrentHook() | recalcCurrentLink();
  }

  /**
   * Does nothing while a hook is hovered or the popup is open, and picks no group during a drag.
   * Otherwise it takes the segment nearest the mouse, keeping the first on ties, and accepts it
   * only under 20 px: with distances of 12 and 8, the 8 px group wins. Returns true only on a
   * change.
   */
  private boolean recalcCurrentLink() {
    boolean result = false;
    if (_currentHook == null && !_currentLinkGroupLocked) {
      TransformLinkGroup newCurrentLinkGroup;
      if (_lockedHook != null) {
        newCurrentLinkGroup = null;
      } else {
        double minDistance = Double.MAX_VALUE;
        TransformLinkGroup closestLinkGroup = null;
        for (TransformLinkGroup linkGroup : _visualModel.getLinks()) {
          TransformHook hook1 = linkGroup.getInputNode().getHook();
          TransformHook hook2 = linkGroup.getOutputNode().getHook();
          if (hook1 != null && hook2 != null) {
            Point p1 = hook1.getHookPoint();
            Point p2 = hook2.getHookPoint();

            double distance = Line2D.ptSegDist(p1.x, p1.y, p2.x, p2.y, _currentMouse.x, _currentMouse.y);
            if (distance < minDistance) {
              minDistance = distance;
              closestLinkGroup = linkGroup;
            }
          }
        }
        if(closestLinkGroup != null && minDistance < 20) {
          newCurrentLinkGroup = closestLinkGroup;
        } else {
          newCurrentLinkGroup = null;
        }
      }

      if (newCurrentLinkGroup != _currentLinkGroup) {
        _currentLinkGroup = newCurrentLinkGroup;
        result = true;
      }
    }
    return result;
  }

  /**
   * A hook that still contains the mouse is kept without a scan. During a drag, hooks whose edge
   * width equals the locked hook's are skipped, and the locked hook itself is among them. The
   * first match wins. Changing the hook clears the link group unless the popup holds it.
   */
  private boolean recalcCurrentHook() {
    boolean result = false;
    if (hookIsInProximityToPoint(_currentHook, _currentMouse)) {
      return false;
    }
    TransformHook newCurrentHook = null;
    for (TransformHook hook : _visibleHookCache) {
      if (_lockedHook == null || hook.getEdge().width != _lockedHook.getEdge().width) {
        if (hookIsInProximityToPoint(hook, _currentMouse)) {
          newCurrentHook = hook;
          break;
        }
      }
    }
    if (newCurrentHook != _currentHook) {
      _currentHook = newCurrentHook;
      if (!_currentLinkGroupLocked) {
        _currentLinkGroup = null;
      }
      result = true;
    }
    return result;
  }

  private void clearCurrentHookAndLink() {
    if (_currentHook == null && _currentLinkGroup == null) {
      return;
    }
    _currentHook = null;
    if (!_currentLinkGroupLocked) {
      _currentLinkGroup = null;
    }
    repaint();
  }

  private void clearLockedHook() {
    if (_lockedHook == null) {
      return;
    }
    _lockedHook = null;
  }

  private boolean hookIsInProximityToPoint(TransformHook hook, Point p) {
    // During a drag the reaction area widens from 10 to 50 px, making the target easier to hit.
    return hook != null && getReactionRectangle(hook, _lockedHook != null).contains(p);
  }

  /*
  * The area in which the mouse must be to be considered to be in proximity of the hook such that dotted
  * or solid lines should be drawn.  This area is complicated by the need to draw line to left- and right-
  * handed hooks; a hook on the left is hooked at the far right, and vice versa.
  */
  private Rectangle getReactionRectangle(TransformHook hook, boolean largerArea) {
    int size = largerArea ? 50 : 10;
    Rectangle edge = hook.getEdge();
    Rectangle bounds = hook.getBounds();
    Rectangle reactionRect = new Rectangle(edge);
    if (hook.isRightHandSide()) {
      reactionRect.x = edge.x - size;
      reactionRect.width = bounds.x + bounds.width - reactionRect.x;
    } else {
      reactionRect.x = bounds.x;
      reactionRect.width = edge.x + size - reactionRect.x;
    }
    return reactionRect;
  }

  /**
   * True only during a drag, for the locked hook's node or the node of the hovered target.
   */
  public boolean isSelected(TransformTreeNode node) {
    return _lockedHook != null &&
        (_lockedHook.getNode().equals(node) || (_currentHook != null && _currentHook.getNode().equals(node)));
  }

  /**
   * Scrolls only when the mouse's x lies strictly inside the tree's visible span and its y is
   * above or below it, one row per timer tick.
   */
  private void maybeScroll(final JTree tree) {
    Rectangle bounds = SwingUtilities.convertRectangle(tree, tree.getVisibleRect(), this);
    if (_currentMouse.x > bounds.x && _currentMouse.x < bounds.x + bounds.width) {
      if (_currentMouse.y < bounds.y) {
        scrollTree(tree, -1);
      } else if (_currentMouse.y > bounds.y + bounds.height) {
        scrollTree(tree, 1);
      }
    }
  }

  public TransformLinkVisualModel getVisualModel() {
    return _visualModel;
  }

  /**
   * Holds the link its menu item was built for, so the action targets that link even if hovering
   * changes afterwards.
   */
  private class GotoActionListener implements ActionListener {
    private TransformLink _link;

    public GotoActionListener(TransformLink link) {
      _link = link;
    }

    public void actionPerformed(ActionEvent e) {
      _dataModel.gotoLink(_link);
    }
  }

  /**
   * Like GotoActionListener, it keeps its own link. Delete items are only enabled for links that
   * have a strategy.
   */
  private class DeleteActionListener implements ActionListener {
    private TransformLink _link;

    public DeleteActionListener(TransformLink link) {
      _link = link;
    }

    public void actionPerformed(ActionEvent e) {
      _dataModel.deleteLink(_link);
    }
  }
}
