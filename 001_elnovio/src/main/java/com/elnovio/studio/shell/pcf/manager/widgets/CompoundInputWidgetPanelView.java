package com.elnovio.studio.shell.pcf.manager.widgets;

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
   * The map's insertion order is the top-to-bottom row order. Each label maps to the content
   * component shown to its right.
   */
  LinkedHashMap<JLabel, JComponent> _labelComponentPairs = new LinkedHashMap<>();

  public CompoundInputWidgetPanelView(XMLNodePanel controller) {
    super(controller);
    setInnerBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    setLayout(new InputWidgetLayout(this));
  }

  /**
   * Components go both into the container and into the map. The layout places only what the map
   * holds, because its addLayoutComponent ignores everything.
   */
  public void addContentPanel(String labelTxt, JComponent panel) {
    JLabel label = new JLabel(labelTxt);
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    add(label);
    add(panel);
    _labelComponentPairs.put(label, panel);
    this.validate();
  }

  private LinkedHashMap<JLabel, JComponent> getLabelComponentPairs() {
    return _labelComponentPairs;
  }

  /**
   * Returns the widest preferred label width among this view's rows, or 0 with no rows. Sibling
   * views compare it to share one label column.
   */
  public int getLabelWidth() {
    Set<JLabel> labels = _labelComponentPairs.keySet();
    int maxWidth = 0;
    for (JLabel jLabel : labels) {
      maxWidth = Math.max(jLabel.getPreferredSize().width, maxWidth);
    }
    return maxWidth;
  }

  /**
   * Returns the widest preferred content width, or 0 with no rows.
   */
  public int getContentWidth() {
    Collection<JComponent> labels = _labelComponentPairs.values();
    int maxWidth = 0;
    for (JComponent jLabel : labels) {
      maxWidth = Math.max(jLabel.getPreferredSize().width, maxWidth);
    }
    return maxWidth;
  }

  public static class InputWidgetLayout implements LayoutManager {
    private CompoundInputWidgetPanelView _panel;
    private int _maxLabelWidth;  //this is the max label width for all labels in the parent container of this widget. Set in #getLayoutSize()
    private static final int VERTICAL_PADDING = 2;

    public InputWidgetLayout(CompoundInputWidgetPanelView panel) {
      _panel = panel;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Returns the preferred dimensions for this layout given the
     * components in the specified target container.
     *
     * @param parent the component which needs to be laid out
     * @return the dimensions to lay out subcomponents of the specified container
     */
    public Dimension preferredLayoutSize(Container parent) {
      return getLayoutSize();
    }

    /**
     * Returns the minimum dimensions to lay out the
     * components of this layout manager.
     *
     * @param parent the component which needs to be laid out
     * @return the minimum dimensions to lay out subcomponents of the specified container
     */
    public Dimension minimumLayoutSize(Container parent) {
      return getLayoutSize();
    }


    /**
     * Return the dimension that this layout should take up, with each label
     * placed to the left of its content panel.
     *
     * @return the layout size
     */
    private Dimension getLayoutSize() {
      // The label column is the widest label among all IInputWidgetPanelView siblings in the
      // parent, so labels line up across widgets. For example, sibling widths 40 and 65 give 65 to
      // every row. The view must already have a parent.
      Container container = _panel.getParent();
      Component[] components = container.getComponents();
      _maxLabelWidth = 0;
      for (Component component : components) {
        if (component instanceof IInputWidgetPanelView) {
          _maxLabelWidth = Math.max(((IInputWidgetPanelView) component).getLabelWidth(), _maxLabelWidth);
        }
      }

      Insets borderInsets = _panel.getBorder().getBorderInsets(_panel);
      Dimension minimiumBorderSize = _panel.getMinimumBorderSize();
      LinkedHashMap<JLabel, JComponent> componentPairs = _panel.getLabelComponentPairs();
      Set<JLabel> labels = componentPairs.keySet();
      // The width starts at the minimum border size and grows to the widest row: insets plus label
      // column plus content. For example, insets 2+2, column 65 and content 120 give 189.
      int width = minimiumBorderSize.width;
      int height = 0;
      for (JLabel jLabel : labels) {
        JComponent contentPanel = componentPairs.get(jLabel);
        Dimension panelSize = contentPanel.getPreferredSize();
        int calculatedWidth = borderInsets.left + borderInsets.right + _maxLabelWidth + panelSize.width;
        width = Math.max(width, calculatedWidth);
        // Each row takes its taller part plus 2 px. One more 2 px is added after the loop, so two
        // 20 px rows give 2*(20+2)+2 = 46.
        height += Math.max(jLabel.getPreferredSize().height, contentPanel.getPreferredSize().height) + VERTICAL_PADDING;
      }
      height += VERTICAL_PADDING;
      return new Dimension(width, height);
    }

    /**
     * Label width comes from the last size query. If no preferred or minimum size was asked first,
     * labels get width 0.
     */
    public void layoutContainer(Container parent) {
      Insets insets = _panel.getBorder().getBorderInsets(_panel);
      LinkedHashMap<JLabel, JComponent> componentPairs = _panel.getLabelComponentPairs();
      Set<JLabel> labels = componentPairs.keySet();
      int verticalOffset = insets.top;
      for (JLabel jLabel : labels) {
        JComponent contentPanel = componentPairs.get(jLabel);
        jLabel.setSize(_maxLabelWidth, jLabel.getPreferredSize().height);
        jLabel.setLocation(insets.left, verticalOffset);
        contentPanel.setSize(contentPanel.getPreferredSize());
        // Content starts right after the shared label column, so all content in the row lines up
        // at the same x.
        contentPanel.setLocation(insets.left + jLabel.getWidth(), verticalOffset);
        verticalOffset += Math.max(contentPanel.getHeight(), jLabel.getHeight()) + VERTICAL_PADDING;
      }
    }
  }
}
