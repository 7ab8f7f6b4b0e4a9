/*
 * Swing view holding three nested panels, header, main and footer, added in that order to a spaced
 * layout along the chosen direction, while each panel lays out its own children perpendicular to
 * it. setLayoutDirection creates the panels and must be called before any add, remove or lookup.
 * Header and footer are hidden while empty and shown on add. Drop targets are always added to
 * main, while removal first finds which area holds the view.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ArrayUtils;

public class HeaderFooterWidgetContainerPanelView extends PCFWidgetContainerPanelView {

  JPanel _header;
  JPanel _footer;
  JPanel _main;

  public HeaderFooterWidgetContainerPanelView(XMLNodePanel controller) {
    super(controller);
  }

  private JPanel createPanel(Direction parentDirection) {
    // addImpl covers every add overload, so any add or remove inside an area clears the cached
    // sizes of this view and its three layouts and revalidates it, letting the outer layout
    // recompute.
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
    setLayout(BaseSpacedLayout.createLayout(layoutDirection, this));
    _header = createPanel(layoutDirection);
    _header.setVisible(false);
    _main = createPanel(layoutDirection);
    _footer = createPanel(layoutDirection);
    _footer.setVisible(false);
    add(_header);
    add(_main);
    add(_footer);
  }

  public void addToHeader(Component c, int i) {
    _header.add(c, i);
    _header.setVisible(true);
  }

  public void addToFooter(Component c, int i) {
    _footer.add(c, i);
    _footer.setVisible(true);
  }

  /**
   * An index past the end is clamped to append, so index 5 with 3 components inserts at 3.
   */
  public void addToMain(Component c, int i) {
    if (i > _main.getComponents().length) {
      i = _main.getComponents().length;
    }
    _main.add(c, i);
  }

  public void addToHeader(Component c) {
    _header.add(c);
    _header.setVisible(true);
  }

  public void addToFooter(Component c) {
    _footer.add(c);
    _footer.setVisible(true);
  }

  public void addToMain(Component c) {
    _main.add(c);
  }

  public void removeFromHeader(Component c) {
    _header.remove(c);
    if (_header.getComponents().length == 0) {
      _header.setVisible(false);
    }
  }

  public void removeFromFooter(Component c) {
    _footer.remove(c);
    if (_footer.getComponents().length == 0) {
      _footer.setVisible(false);
    }
  }

  public void removeFromMain(Component c) {
    _main.remove(c);
  }

  public int indexInMain(Component c) {
    return ArrayUtils.indexOf(_main.getComponents(), c);
  }

  @Override
  public void removeDropTarget(WidgetDropTargetView view) {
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
    addToMain(view, index);
  }

  /**
   * Inserts right after toAddAfter in main; when it is null or inside the header the view goes
   * first. If toAddAfter is not in main, indexOf gives -1, so the insert index is also 0.
   */
  public void addDropTargetAfter(WidgetDropTargetView view, XMLNodePanelView toAddAfter) {
    if (toAddAfter != null && !SwingUtilities.isDescendingFrom(toAddAfter, _header)) {
      int index = ArrayUtils.indexOf(_main.getComponents(), toAddAfter);
      _main.add(view, index + 1);
    } else {
      _main.add(view, 0);
    }
  }

  @Override
  public void addDropTarget(WidgetDropTargetView view) {
    addToMain(view);
  }

  public Container getMain() {
    return _main;
  }

  public Container getFooter() {
    return _footer;
  }

  public Container getHeader() {
    return _header;
  }

  /**
   * Also clears the cached size in each area's BaseSpacedLayout, so a change in one area resizes
   * the whole view.
   */
  protected void clearCachedSize() {
    super.clearCachedSize();
    ((BaseSpacedLayout) _header.getLayout()).clearCachedSize();
    ((BaseSpacedLayout) _main.getLayout()).clearCachedSize();
    ((BaseSpacedLayout) _footer.getLayout()).clearCachedSize();
  }
}
