/*
 * View for a labelled input widget: a label at component index 0, with a content panel beside it
 * and an optional dropdown to its right. InputWidgetLayout lines up sibling widgets in columns by
 * using the largest label and content widths among all IInputWidgetPanelView siblings in the same
 * parent. preferredLayoutSize or minimumLayoutSize must run before layoutContainer so those maxima
 * are set. Label width and content size are cached, and the caches are cleared when the label
 * text, minimum width or content changes. Label fonts are shared statically across instances.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.pcf.schema.pl.elements.InputTypeNode;
import com.elnovio.pcf.schema.pl.elements.LabelNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleInputWidgetPanelView extends XMLNodePanelView implements IInputWidgetPanelView {
  /**
   * Shared by all instances: the normal font comes from the first label that updateLabel sees, and
   * the bold font is derived from it once.
   */
  private static Font g_boldFont;
  private static Font g_normalFont;
  private JLabel _label;
  private JPanel _contentPanel;
  /**
   * Below 1.0, paintChildren draws the children translucent.
   */
  private float _alpha = 1.0F;
  private Integer _cachedLabelWidth = null;
  private Dimension _cachedContentSize = null;
  private static final int DROPDOWN_SPACE = 5;
  private boolean _limitContentWidth = true;
  /**
   * getLabelWidth uses this as an upper bound: a label that prefers 200 px reports 150, and one
   * that prefers 90 reports 90.
   */
  private int minimumLabelWidth = 150;

  public SimpleInputWidgetPanelView(SimpleInputWidgetPanel controller) {
    super(controller);

    setInnerBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    setLayout(new InputWidgetLayout(this));

    _label = new JLabel();
    _label.setHorizontalAlignment(JLabel.LEFT);
    // The label is added first so it is component 0, and setContentPanel treats index 1 as the
    // content slot.
    add(_label);
  }

  public SimpleInputWidgetPanelView(SimpleInputWidgetPanel controller, boolean limitContentWidth) {
    this(controller);
    _limitContentWidth = limitContentWidth;
  }

  public void updateLabel() {
    _cachedLabelWidth = null;

    // The text is the evaluated label attribute, and required="true" appends " * ".
    String label = StudioPCFConfigManager.evalExpr(PCFPsiUtil.getAttributeValue(getController().resolveXmlNode(), "label"), 
            new StudioPCFConfigManager.EvaluationContext(getController().resolveXmlNode()));
    if ("true".equals(PCFPsiUtil.getAttributeValue(getController().resolveXmlNode(), "required"))) {
      label += " * ";
    }
    _label.setText(label);

    // updateLabel resets the font to the shared normal or bold font every time, so a refresh
    // replaces an earlier setBold.
    if (g_normalFont == null) {
      g_normalFont = _label.getFont();
    }

    // LabelNode elements and nodes with the bold label attribute set to "true" get the bold font.
    if (PCFPsiUtil.instanceOf(getController().resolveXmlNode(), LabelNode.class) ||
            "true".equals(PCFPsiUtil.getAttributeValue(getController().resolveXmlNode(), InputTypeNode.BOLD_LABEL.getAttributeName()))) {
      if (g_boldFont == null) {
        g_boldFont = g_normalFont.deriveFont(Font.BOLD);
      }
      _label.setFont(g_boldFont);
    } else {
      _label.setFont(g_normalFont);
    }
  }

  public void refresh() {
    super.refresh();
    // Runs after the superclass refresh, so attribute edits reach the label text and font.
    updateLabel();
  }

  public void setContentPanel(JPanel panel) {
    _cachedContentSize = null;

    // Only a JPanel at index 1 is treated as the previous content and removed.
    if (getComponent(1) instanceof JPanel) {
      remove(1);
    }

    _contentPanel = panel;
    if (panel instanceof XMLNodePanelView) {
      ((XMLNodePanelView) panel).getController().reparentView(this, null);
    } else {
      add(panel, 1);
    }

    // Validates so the layout recomputes with the new content.
    validate();
  }

  public void setMinimumLabelWidth(int minimumLabelWidth) {
    this.minimumLabelWidth = minimumLabelWidth;
    // Clears the cache so getLabelWidth applies the new bound.
    _cachedLabelWidth = null;
  }

  public int getLabelWidth() {
    if (_cachedLabelWidth == null) {
      // Computed once per cache clear. For example, preferred 180 with bound 150 gives 150.
      _cachedLabelWidth = Math.min(minimumLabelWidth, _label.getPreferredSize().width);
    }
    return _cachedLabelWidth;
  }

  public void setBold(boolean bold) {
    Font oldFont = _label.getFont();
    // deriveFont keeps the current family and size and changes only the style.
    _label.setFont(oldFont.deriveFont(bold ? Font.BOLD : Font.PLAIN));
  }

  public Dimension getContentSize() {
    if (_cachedContentSize == null) {
      if (_contentPanel != null) {
        Dimension preferredSize = _contentPanel.getPreferredSize();
        int height = preferredSize.height;
        // With the limit on, a preferred width of 300 becomes 250, and a visible 20 px dropdown
        // adds 25 for a total of 275. The height becomes the taller of content and dropdown.
        int width = _limitContentWidth ? Math.min(250, preferredSize.width) : preferredSize.width;
        if (_contentDropdown.isVisible()) {
          height = Math.max(_contentDropdown.getPreferredSize().height, height);
          width += _contentDropdown.getPreferredSize().width + DROPDOWN_SPACE;
        }
        _cachedContentSize = new Dimension(width, height);
      } else {
        // Without content, a 50x50 default is used.
        _cachedContentSize = new Dimension(50, 50);   // todo - make default configurable
      }
    }
    return _cachedContentSize;
  }

  public int getContentWidth() {
    return getContentSize().width;
  }

  public JLabel getLabel() {
    return _label;
  }

  public JPanel getContentPanel() {
    return _contentPanel;
  }

  public void setLabelVerticalAlignment(int alignment) {
    _label.setVerticalAlignment(alignment);
  }

  protected void paintChildren(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    Composite oldComposite = g2.getComposite();
    if (_alpha < 1.0F) {
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _alpha));
    }
    super.paintChildren(g2);
    // Restoring the composite keeps the alpha from affecting painting outside the children.
    g2.setComposite(oldComposite);
  }

  public void setAlpha(float alpha) {
    _alpha = alpha;
  }

  public void setLimitContentWidth(boolean limitContentWidth) {
    _limitContentWidth = limitContentWidth;
  }

  /**
   * Places components through the view's getters, so addLayoutComponent and removeLayoutComponent
   * do nothing.
   */
  public static class InputWidgetLayout implements LayoutManager {
    private SimpleInputWidgetPanelView _panel;
    private int _maxLabelWidth;
    private int _maxContentWidth;
    private Dimension _size;

    public InputWidgetLayout(SimpleInputWidgetPanelView panel) {
      _panel = panel;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
      // The cached size is kept until layoutContainer clears it, and preferred and minimum share
      // it.
      if (_size == null) {
        _size = getLayoutSize();
      }
      return _size;
    }

    public Dimension minimumLayoutSize(Container parent) {
      if (_size == null) {
        _size = getLayoutSize();
      }
      return _size;
    }

    private Dimension getLayoutSize() {
      // The panel must already have a parent, because its siblings there set the column widths.
      Container container = _panel.getParent();
      Component[] components = container.getComponents();

      // get max dimensions of all of our siblings
      _maxLabelWidth = 0;
      _maxContentWidth = 0;
      for (Component component : components) {
        if (component instanceof IInputWidgetPanelView) {
          // For example, sibling label widths of 80 and 120 give 120 for every widget, so their
          // contents line up.
          _maxLabelWidth = Math.max(((IInputWidgetPanelView) component).getLabelWidth(), _maxLabelWidth);
          _maxContentWidth = Math.max(((IInputWidgetPanelView) component).getContentWidth(), _maxContentWidth);
        }
      }

      Insets borderInsets = _panel.getBorder().getBorderInsets(_panel);
      Dimension minimiumBorderSize = _panel.getMinimumBorderSize();
      Dimension labelSize = _panel.getLabel().getPreferredSize();
      Dimension panelSize = _panel.getContentSize();
      // Uses the shared maximum label width but this panel's own content width. For example,
      // insets of 2 + 2, a label width of 120 and content of 250 give 374.
      int calculatedWidth = borderInsets.left + borderInsets.right + _maxLabelWidth + panelSize.width;
      int calculatedHeight = borderInsets.top + borderInsets.bottom + Math.max(labelSize.height, panelSize.height);

      // The result is never smaller than the view's minimum border size.
      int width = Math.max(minimiumBorderSize.width, calculatedWidth);
      int height = Math.max(minimiumBorderSize.height, calculatedHeight);

      return new Dimension(width, height);
    }

    public void layoutContainer(Container parent) {
      // clear the cached size
      _size = null;

      // get border insets
      Insets insets = _panel.getBorder().getBorderInsets(_panel);

      JLabel label = _panel.getLabel();

      // set label position
      label.setSize(_maxLabelWidth, label.getPreferredSize().height);
      // center the label vertically unless it is top aligned
      int verticalOffset = 0;
      if (label.getVerticalAlignment() != JLabel.TOP) {
        // For example, a 30 px panel and a 16 px label give an offset of 7.
        verticalOffset = (_panel.getHeight() - label.getHeight()) / 2;
      }
      label.setLocation(insets.left, verticalOffset);

      JPanel contentPanel = _panel.getContentPanel();
      // set content position
      if (contentPanel != null) {
        // need to leave room for rightside anchor menu
        int dropdownWidth = 0;

        PCFContentDropdown dropdown = _panel.getMenuDropdown();
        // Space is reserved only while the dropdown is showing, plus a 4 px gap.
        if (dropdown.isShowing()) {
          dropdownWidth = dropdown.getPreferredSize().width + 4;
        }

        // For example, a maximum content width of 275 and a 20 px dropdown give 251.
        contentPanel.setSize(_maxContentWidth - dropdownWidth, contentPanel.getPreferredSize().height);
        verticalOffset = (_panel.getHeight() - contentPanel.getHeight()) / 2;
        // The content starts right after the label's assigned width.
        int contentX = insets.left + label.getWidth();
        contentPanel.setLocation(contentX, verticalOffset);

        // set the dropdown position if necessary
        PCFContentDropdown pcfContentDropdown = _panel.getMenuDropdown();
        if (pcfContentDropdown.isVisible()) {
          pcfContentDropdown.setSize(pcfContentDropdown.getPreferredSize());
          verticalOffset = (_panel.getHeight() - pcfContentDropdown.getHeight()) / 2;
          // The dropdown sits DROPDOWN_SPACE pixels to the right of the content.
          pcfContentDropdown.setLocation(contentX + contentPanel.getWidth() + DROPDOWN_SPACE, verticalOffset);
        }
      }
    }
  }
}
