package com.elnovio.studio.splitpane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/**
 * Two panes whose divider position is set and read as a percentage. The orientation names the
 * divider: JSplitPane.VERTICAL_SPLIT (0) is a vertical divider with the panes side by side,
 * JSplitPane.HORIZONTAL_SPLIT (1) a horizontal one with the first pane on top. Moving the divider
 * notifies the action listeners.
 */
public class SplitPane extends JPanel {
  private final JSplitPane _split;
  private final EventListenerList _listeners = new EventListenerList();
  private int _iPosition = 50;
  /**
   * A pane shown again gets back the divider position it had, which the split pane gives up to
   * the other pane while one is hidden.
   */
  private final ComponentAdapter _paneShown = new ComponentAdapter() {
    public void componentShown(ComponentEvent e) {
      _split.setDividerLocation(_iPosition / 100.0);
    }
  };

  public SplitPane(int iOrientation, JComponent top, JComponent bottom) {
    super(new BorderLayout());
    _split = new JSplitPane(iOrientation == JSplitPane.VERTICAL_SPLIT ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                            true, top, bottom);
    _split.setBorder(BorderFactory.createEmptyBorder());
    _split.setResizeWeight(0.5);
    _split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, e -> dividerMoved());
    add(_split, BorderLayout.CENTER);
    listenForShown(top);
    listenForShown(bottom);
  }

  /**
   * Shows or hides the grip of the divider.
   */
  public void setGripBumps(boolean bGripBumps) {
    if (_split.getUI() instanceof BasicSplitPaneUI) {
      ((BasicSplitPaneUI)_split.getUI()).getDivider().setBorder(bGripBumps ? UIManager.getBorder("SplitPaneDivider.border") : BorderFactory.createEmptyBorder());
    }
  }

  private int getExtent() {
    return _split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? _split.getWidth() : _split.getHeight();
  }

  private void listenForShown(JComponent pane) {
    if (pane != null) {
      pane.addComponentListener(_paneShown);
    }
  }

  private void dividerMoved() {
    int iExtent = getExtent() - _split.getDividerSize();
    // While a pane is hidden the divider sits at the edge, which is no position to keep.
    if (iExtent <= 0 || getTop() == null || !getTop().isVisible() || getBottom() == null || !getBottom().isVisible()) {
      return;
    }
    _iPosition = Math.max(0, Math.min(100, _split.getDividerLocation() * 100 / iExtent));
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "position");
    for (ActionListener l : _listeners.getListeners(ActionListener.class)) {
      l.actionPerformed(e);
    }
  }

  public void addActionListener(ActionListener l) {
    _listeners.add(ActionListener.class, l);
  }

  /**
   * The divider position as a percentage of the pane, 0 to 100.
   */
  public int getPosition() {
    return _iPosition;
  }

  public void setPosition(int iPercent) {
    _iPosition = iPercent;
    _split.setResizeWeight(iPercent / 100.0);
    _split.setDividerLocation(iPercent / 100.0);
  }

  public void setTop(JComponent top) {
    _split.setTopComponent(top);
    listenForShown(top);
  }

  public void setBottom(JComponent bottom) {
    _split.setBottomComponent(bottom);
    listenForShown(bottom);
  }

  public void clearTop() {
    _split.setTopComponent(null);
  }

  public void clearBottom() {
    _split.setBottomComponent(null);
  }

  public JComponent getTop() {
    return (JComponent)_split.getTopComponent();
  }

  public JComponent getBottom() {
    return (JComponent)_split.getBottomComponent();
  }

  /**
   * A textured divider is drawn raised so it stands out as a grip.
   */
  public void setTextured(boolean bTextured) {
    _split.setDividerSize(bTextured ? 8 : 5);
    _split.setOneTouchExpandable(false);
  }
}
