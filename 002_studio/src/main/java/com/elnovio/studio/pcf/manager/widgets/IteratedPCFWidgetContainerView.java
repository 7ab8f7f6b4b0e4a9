/*
 * Reserves 30 extra pixels along the layout direction and paints three small gray dots in that
 * space after the children are drawn. The preferred size is cached in _size until clearCachedSize
 * resets it. The header panel is always inserted at index 0. The overridden add keeps the footer
 * panel last, so children added later land just before it.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

public class IteratedPCFWidgetContainerView extends PCFWidgetContainerPanelView {
  private Dimension _size;
  private RowIteratorHeaderPanel _headerPanel;
  private RowIteratorFooterPanel _footerPanel;

  public IteratedPCFWidgetContainerView(XMLNodePanel controller) {
    super(controller);
  }

  /**
   * Computed once and then reused. The super result gains 30 pixels on the layout axis, so a
   * horizontal 300x100 becomes 330x100 and a vertical one becomes 300x130.
   */
  public Dimension getPreferredSize() {
    if (_size == null) {
      BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
      _size = super.getPreferredSize();
      if (layout.getDirection() == Direction.HORIZONTAL) {
        _size.width += 30;
      } else {
        _size.height += 30;
      }
    }
    return _size;
  }

  protected void clearCachedSize() {
    _size = null;
    super.clearCachedSize();
  }

  /**
   * 2 * n / 2 evaluates left to right to n, so one pixel per child is subtracted. With 5 children,
   * a preferred height of 200 gives 195. A vertical footer's height is then taken off as well.
   */
  private int getActualHeight() {
    BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
    Dimension size = super.getPreferredSize();
    int actualHeight = size.height - 2 * getComponents().length / 2;
    if (_footerPanel != null && layout.getDirection() == Direction.VERTICAL) {
      actualHeight -= _footerPanel.getPreferredSize().height;
    }
    return actualHeight;
  }

  private int getActualWidth() {
    Insets insets = getActualBorderInsets();
    Dimension size = super.getPreferredSize();
    return size.width + (insets.left + insets.right);
  }

  public int getFooterOffset() {
    return 30;
  }

  /**
   * The border's insets go through the layout's processBorderInsets before use. This needs a
   * non-null border.
   */
  private Insets getActualBorderInsets() {
    BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
    Insets insets = getBorder().getBorderInsets(this);
    layout.processBorderInsets(insets);
    return insets;
  }

  /**
   * Children are painted first with the untouched transform. The graphics are then shifted to just
   * before the end of the content on the layout axis (2 pixels back), so the dots fall in the
   * 30-pixel strip. The saved transform is restored afterwards so later painting is not offset.
   */
  protected void paintChildren(Graphics graphics) {
    AffineTransform firstTransform;
    BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
    int actualWidth = getActualWidth();
    int actualHeight = getActualHeight();
    if (layout.getDirection() == Direction.HORIZONTAL) {
      firstTransform = AffineTransform.getTranslateInstance(actualWidth - 2, 0);
    } else {
      firstTransform = AffineTransform.getTranslateInstance(0, actualHeight - 2);
    }
    Graphics2D g2 = (Graphics2D) graphics;
    AffineTransform oldTransform = g2.getTransform();
    super.paintChildren(g2);

    g2.transform(firstTransform);
    if (layout.getDirection() == Direction.HORIZONTAL) {
      paintEllipsis(g2, getFooterOffset(), actualHeight);
    } else {
      paintEllipsis(g2, actualWidth, getFooterOffset());
    }
    g2.setTransform(oldTransform);
  }

  /**
   * Draws three 2x2 gray dots at the quarter points of the strip, centred across the border
   * insets. With width 30 the dots start at x = 6, 14 and 21 (i*30/4 - 1). The previous paint is
   * restored at the end.
   */
  private void paintEllipsis(Graphics2D g2, int width, int height) {
    Paint oldPaint = g2.getPaint();
    g2.setPaint(Color.GRAY);
    BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
    Insets insets = getActualBorderInsets();
    int middle;
    if (layout.getDirection() == Direction.HORIZONTAL) {
      middle = insets.top + (height - insets.top - insets.bottom) / 2 - 1;
      for (int i = 1; i < 4; i++) {
        g2.fillOval(i * width / 4 - 1, middle, 2, 2);
      }
    } else {
      middle = insets.left + (width - insets.left - insets.right) / 2 - 1;
      for (int i = 1; i < 4; i++) {
        g2.fillOval(middle, i * height / 4 - 1, 2, 2);
      }
    }
    g2.setPaint(oldPaint);
  }

  /**
   * Any previous header is removed first, so only one header is ever a child.
   */
  public void setHeaderPanel(RowIteratorHeaderPanel headerPanel) {
    if (_headerPanel != null) {
      remove(_headerPanel);
    }
    _headerPanel = headerPanel;
    add(headerPanel, 0);
  }

  /**
   * The field is assigned before add runs, so the override sees the new panel as absent and
   * appends it last.
   */
  public void setFooterPanel(RowIteratorFooterPanel footerPanel) {
    if (_footerPanel != null) {
      remove(_footerPanel);
    }
    _footerPanel = footerPanel;
    add(footerPanel);
  }

  public RowIteratorHeaderPanel getHeaderPanel() {
    return _headerPanel;
  }

  public RowIteratorFooterPanel getFooterPanel() {
    return _footerPanel;
  }

  /**
   * Inserts before a trailing footer. For [header, a, footer], index 2 is the footer, so the new
   * component goes in at 2. An empty container gives index -1, so insertion is at 0.
   */
  public Component add(Component component) {
    int index = getComponents().length - 1;
    if (index >= 0 && getComponents()[index] == _footerPanel) {
      index--;
    }
    return super.add(component, index + 1);
  }
}
