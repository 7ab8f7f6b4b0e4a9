/*
 * A clickable category header label for a palette that shows or hides its associated component.
 * The header paints a vertical gradient, a top highlight line and an expand or collapse arrow.
 * Hovering switches the gradient's top colour. Releasing the mouse toggles the component's
 * visibility and the arrow. The arrow icons are built once from the look-and-feel tree icons and
 * shared by all headers.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.manager.WidgetCategory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class PaletteToolbarHeader extends JLabel {
  private static final int ICON_MARGIN = 5;
  private static final int ICON_TEXT_MARGIN = 7;

  /**
   * Look-and-feel colours, read once when the class loads.
   */
  private static final Color GRADIENT_TOP_OUT = UIManager.getColor("control");
  private static final Color GRADIENT_TOP_IN = UIManager.getColor("controlLtHighlight");
  private static final Color GRADIENT_BOTTOM = UIManager.getColor("controlShadow");

  /**
   * Created lazily by the first updateIcon call and shared across all instances.
   */
  private static Icon g_iconExpanded = null;
  private static Icon g_iconCollapsed = null;

  private JComponent _component;
  /**
   * Set while the pointer is over the header; it selects the lighter gradient top.
   */
  private boolean _mouseIn;
  private int _indent;
  private static final int TOP_PADDING = 0;

  public PaletteToolbarHeader(WidgetCategory category, JComponent component, int indent) {
    super(category.toString());

    _component = component;

    setIconTextGap(ICON_TEXT_MARGIN);

    // Hover changes only trigger a repaint. A release flips the component's visibility and then
    // sets the icon from the new state.
    addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent mouseEvent) {
        _mouseIn = true;
        repaint();
      }

      public void mouseExited(MouseEvent mouseEvent) {
        _mouseIn = false;
        repaint();
      }

      public void mouseReleased(MouseEvent mouseEvent) {
        _component.setVisible(!_component.isVisible());
        updateIcon(_component.isVisible());
      }
    });
    _indent = indent;
    // The outer matte fills the indent on the left. The three stacked 1-pixel bottom lines read,
    // from the bottom up: control, shadow, control.
    setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, indent, 1, 0, UIManager.getColor("control")),
            BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")),
                    BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("control")))));

    // Every header starts expanded.
    refreshVisibility();
  }

  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    // Two extra pixels of height beyond the label's own preferred size.
    dim.height += 2;
    return dim;
  }

  public void refreshVisibility() {
    _component.setVisible(true);
    updateIcon(true);
  }

  public void showComponent() {
    _component.setVisible(true);
    updateIcon(true);
  }

  public void hideComponent() {
    _component.setVisible(false);
    updateIcon(false);
  }

  /**
   * Only the expanded icon is checked for null, because both icons are always created together.
   */
  private void updateIcon(boolean expanded) {
    if (g_iconExpanded == null) {
      g_iconExpanded = createIcon(ICON_MARGIN, (Icon) UIManager.get("Tree.expandedIcon"));
      g_iconCollapsed = createIcon(ICON_MARGIN, (Icon) UIManager.get("Tree.collapsedIcon"));
    }
    setIcon(expanded ? g_iconExpanded : g_iconCollapsed);
  }

  /**
   * Returns an image iMargin pixels wider than the icon, with the icon drawn at x = iMargin on a
   * transparent background. A 9x9 tree icon with margin 5 gives a 14x9 image.
   */
  private Icon createIcon(int iMargin, Icon icon) {
    BufferedImage img = new BufferedImage(iMargin + icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2D = img.createGraphics();

    g2D.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

    // CLEAR wipes the image to fully transparent pixels before the icon is drawn with SRC_OVER.
    g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0f));
    Rectangle2D.Double rect2d = new Rectangle2D.Double(0, 0, icon.getIconWidth() + iMargin, icon.getIconHeight());
    g2D.fill(rect2d);

    g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
    icon.paintIcon(this, g2D, iMargin, 0);

    g2D.dispose();
    return new ImageIcon(img);
  }

  /**
   * The gradient runs from the hover-dependent top colour to the shadow colour over the full
   * height, since TOP_PADDING is 0. The paint is restored before super draws the text and icon on
   * top.
   */
  protected void paintComponent(Graphics graphics) {
    // gradient fill everywhere but the "hanging" indent
    Graphics2D g2 = (Graphics2D) graphics;
    Paint oldPaint = g2.getPaint();
    g2.setPaint(new GradientPaint(0, 0, _mouseIn ? GRADIENT_TOP_IN : GRADIENT_TOP_OUT, 0, getHeight(), GRADIENT_BOTTOM));
    g2.fillRect(_indent, 0, getWidth() - _indent, getHeight() - TOP_PADDING);

    // draw a highlight line along the top edge, right of the indent
    g2.setPaint(UIManager.getColor("controlHighlight"));
    g2.drawLine(_indent, 0, getWidth(), 0);


    g2.setPaint(oldPaint);
    super.paintComponent(graphics);
  }

  /**
   * The component whose visibility this header controls.
   */
  public JComponent getComponent()
  {
    return _component;
  }
}
