/*
 * Splits a widget container into three nested panels, header, main and footer, placed along the
 * container's layout direction, with each panel stacking its own children perpendicular to it.
 * setLayoutDirection builds these panels and must run before any add, remove or index call, since
 * the fields stay null until then. Header and footer show only while they hold components, and
 * drop targets are placed in main. Any add or remove on a nested panel clears this view's cached
 * sizes and revalidates it.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ArrayUtils;

/**
 * A container panel that keeps header/main/footer panels separate so they can appear in
 * separate blocks.  Useful for keeping headers and footers in their appropriate areas during sorting.
 */
public class HeaderFooterWidgetContainerPanelView extends PCFWidgetContainerPanelView {

  JPanel _header;
  JPanel _footer;
  JPanel _main;

  public HeaderFooterWidgetContainerPanelView(XMLNodePanel controller) {
    super(controller);
  }

  private JPanel createPanel(Direction parentDirection) {
    // The overrides push size changes up to the enclosing view, whose layout would otherwise keep
    // a stale cached size when only a nested panel's contents change.
    JPanel panel = new JPanel() {
      @Override
      protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        HeaderFooterWidgetContainerPanelView.this.clearCachedSize();
        HeaderFooterWidgetContainerPanelView.this.revalidate();
        HeaderFooterWidgetContainerPanelView.this.repaint();
      }

      @Override
      public void remove(Component comp) {
        super.remove(comp);
        HeaderFooterWidgetContainerPanelView.this.clearCachedSize();
        HeaderFooterWidgetContainerPanelView.this.revalidate();
        HeaderFooterWidgetContainerPanelView.this.repaint();
      }
    };
    panel.setBorder(BorderFactory.createEmptyBorder());
    panel.setOpaque(false);
    panel.setLayout(BaseSpacedLayout.createPerpendicularLayout(parentDirection, panel));

    return panel;
  }

  public void setLayoutDirection(Direction layoutDirection) {

    // The outer layout follows the given direction, while createPanel gives each nested panel the
    // perpendicular layout.
    setLayout(BaseSpacedLayout.createLayout(layoutDirection, this));

    this._header = createPanel(layoutDirection);
    // Header and footer start hidden and become visible on their first add.
    this._header.setVisible(false);
    this._main = createPanel(layoutDirection);
    this._footer = createPanel(layoutDirection);
    this._footer.setVisible(false);

    this.add(this._header);
    this.add(this._main);
    this.add(this._footer);
  }

  public void addToHeader(Component c, int i) {
    this._header.add(c, i);
    this._header.setVisible(true);
  }

  public void addToFooter(Component c, int i) {
    this._footer.add(c, i);
    this._footer.setVisible(true);
  }

  public void addToMain(Component c, int i) {
    // Out-of-range indexes are clamped to append; with three components, a request for index 7
    // inserts at 3. Negative indexes are passed through unchanged.
    if (i > this._main.getComponents().length) {
      i = this._main.getComponents().length;
    }
    this._main.add(c, i);
  }

  public void addToHeader(Component c) {
    this._header.add(c);
    this._header.setVisible(true);
  }

  public void addToFooter(Component c) {
    this._footer.add(c);
    this._footer.setVisible(true);
  }

  public void addToMain(Component c) {
    this._main.add(c);
  }

  public void removeFromHeader(Component c) {
    this._header.remove(c);
    // Hides the header again once its last component is gone, so an empty header takes no space.
    if (this._header.getComponents().length == 0) {
      this._header.setVisible(false);
    }
  }

  public void removeFromFooter(Component c) {
    this._footer.remove(c);
    if (this._footer.getComponents().length == 0) {
      this._footer.setVisible(false);
    }
  }

  public void removeFromMain(Component c) {
    this._main.remove(c);
  }

  public int indexInMain(Component c) {
    return ArrayUtils.indexOf(this._main.getComponents(), c);
  }

  @Override
  public void removeDropTarget(WidgetDropTargetView view) {
    // Routes removal by where the view actually sits, because addToHeader and addToFooter can hold
    // drop-target views too.
    if (SwingUtilities.isDescendingFrom(view, _header)) {
      removeFromHeader(view);
    } else if (SwingUtilities.isDescendingFrom(view, _footer)) {
      removeFromFooter(view);
    } else {
      removeFromMain(view);
    }
  }

  @Override
  public void addDropTarget(WidgetDropTargetView view, int index) {
    // Drop targets always go into main, never into header or footer.
    addToMain(view, index);
  }

  @Override
  public void addDropTargetAfter(WidgetDropTargetView view, XMLNodePanelView toAddAfter) {
    // With no anchor, or an anchor inside the header, the target becomes main's first entry.
    if (toAddAfter == null || SwingUtilities.isDescendingFrom(toAddAfter, _header)) {
      _main.add(view, 0);
    } else {
      // The anchor must be a direct child of main; if it is not, indexOf gives -1 and the target
      // lands at index 0.
      int index = ArrayUtils.indexOf(_main.getComponents(), toAddAfter);
      _main.add(view, index + 1);
    }
  }

  @Override
  public void addDropTarget(WidgetDropTargetView view) {
    addToMain(view);
  }

  public Container getMain() {
    return this._main;
  }

  public Container getFooter() {
    return this._footer;
  }

  public Container getHeader() {
    return this._header;
  }

  @Override
  protected void clearCachedSize() {
    // The nested panels' layouts cache sizes separately, so each one is cleared along with the
    // outer layout.
    super.clearCachedSize();
    ((BaseSpacedLayout) _header.getLayout()).clearCachedSize();
    ((BaseSpacedLayout) _main.getLayout()).clearCachedSize();
    ((BaseSpacedLayout) _footer.getLayout()).clearCachedSize();
  }
}
