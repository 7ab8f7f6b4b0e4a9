/*
 * Lays out a compound input widget as rows, each a right-aligned label beside its content
 * component. addContentPanel records each pair in insertion order and adds both to the view, and
 * the nested InputWidgetLayout then sizes and places the rows in that order. The label column
 * width is the widest label among all IInputWidgetPanelView siblings in the parent container, so
 * labels line up across widgets; getLayoutSize computes and stores that width and layoutContainer
 * reuses it.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.manager.RefreshableLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CompoundInputWidgetPanelView extends XMLNodePanelView implements IInputWidgetPanelView {
  
  /**
   * Maps each label to its content; LinkedHashMap keeps insertion order, which is the
   * top-to-bottom row order, and putting an existing label again keeps its original row.
   */
  LinkedHashMap<JLabel, JComponent> _labelComponentPairs = new LinkedHashMap<JLabel, JComponent>();

  public CompoundInputWidgetPanelView(XMLNodePanel controller) {
    super(controller);
    setInnerBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    setLayout(new InputWidgetLayout(this));
  }

  public void addContentPanel(RefreshableLabel label, JComponent panel) {
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    add(label);
    addRefreshable(label);
    add(panel);
    _labelComponentPairs.put(label, panel);
    validate();
  }

  private LinkedHashMap<JLabel, JComponent> getLabelComponentPairs() {
    return _labelComponentPairs;
  }

  /**
   * Widest preferred label width, or 0 with no rows; the layout takes the maximum of this over all
   * sibling input views.
   */
  public int getLabelWidth() {
    Set<JLabel> labels = _labelComponentPairs.keySet();

    int maxWidth = 0;
    for (JLabel label : labels) {
      maxWidth = Math.max(label.getPreferredSize().width, maxWidth);
    }

    return maxWidth;
  }

  public int getContentWidth() {
    Collection<JComponent> labels = _labelComponentPairs.values();

    int maxWidth = 0;
    for (JComponent contentPanel : labels) {
      maxWidth = Math.max(contentPanel.getPreferredSize().width, maxWidth);
    }

    return maxWidth;
  }

  public static class InputWidgetLayout implements LayoutManager {

    private CompoundInputWidgetPanelView _panel;
    /**
     * Written by getLayoutSize and read by layoutContainer, so labels are laid out at the width
     * from the last size computation; it is 0 until one runs.
     */
    private int _maxLabelWidth;
    private static final int VERTICAL_PADDING = 2;

    public InputWidgetLayout(CompoundInputWidgetPanelView panel) {
      _panel = panel;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
      return getLayoutSize();
    }

    public Dimension minimumLayoutSize(Container parent) {
      return getLayoutSize();
    }

    /**
     * Preferred and minimum sizes are the same. Width is the larger of the minimum border width
     * and the left and right insets plus label column plus the row's content width. Height adds
     * each row's taller part plus 2 of padding, then 2 more; rows of heights 20 and 24 give
     * 20+2+24+2+2 = 50.
     */
    private Dimension getLayoutSize() {
      // Labels are aligned across all input widget siblings in the parent container
      Container container = _panel.getParent();
      Component[] components = container.getComponents();
      _maxLabelWidth = 0;
      for (Component component : components) {
        if (component instanceof IInputWidgetPanelView) {
          _maxLabelWidth = Math.max(((IInputWidgetPanelView)component).getLabelWidth(), _maxLabelWidth);
        }
      }

      Insets borderInsets = _panel.getBorder().getBorderInsets(_panel);
      Dimension minimiumBorderSize = _panel.getMinimumBorderSize();

      LinkedHashMap<JLabel, JComponent> componentPairs = _panel.getLabelComponentPairs();
      Set<JLabel> labels = componentPairs.keySet();

      int width = minimiumBorderSize.width;
      int height = 0;
      for (JLabel label : labels) {
        JComponent contentPanel = componentPairs.get(label);
        Dimension panelSize = contentPanel.getPreferredSize();
        int calculatedWidth = borderInsets.left + borderInsets.right + _maxLabelWidth + panelSize.width;
        width = Math.max(width, calculatedWidth);
        height += Math.max(label.getPreferredSize().height, contentPanel.getPreferredSize().height) + VERTICAL_PADDING;
      }
      height += VERTICAL_PADDING;

      return new Dimension(width, height);
    }

    /**
     * Stacks rows from the top inset: every label is stretched to the shared label column width,
     * and its content starts just right of it at its preferred size.
     */
    public void layoutContainer(Container parent) {
      Insets insets = _panel.getBorder().getBorderInsets(_panel);
      LinkedHashMap<JLabel, JComponent> componentPairs = _panel.getLabelComponentPairs();
      Set<JLabel> labels = componentPairs.keySet();
      int verticalOffset = insets.top;

      for (JLabel label : labels) {
        JComponent contentPanel = componentPairs.get(label);
        label.setSize(_maxLabelWidth, label.getPreferredSize().height);
        label.setLocation(insets.left, verticalOffset);
        contentPanel.setSize(contentPanel.getPreferredSize());
        contentPanel.setLocation(insets.left + label.getWidth(), verticalOffset);
        verticalOffset += Math.max(contentPanel.getHeight(), label.getHeight()) + VERTICAL_PADDING;
      }
    }

  }

}
