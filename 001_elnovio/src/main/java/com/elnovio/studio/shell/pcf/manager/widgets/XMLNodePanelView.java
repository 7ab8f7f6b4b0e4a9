/*
 * Renders one XML node of a page configuration as a Swing panel and keeps its borders, content
 * dropdown and cached layout sizes in step with the node held by its XMLNodePanel controller.
 * Borders are built as a compound of an outer and an inner border, with defaults used for either
 * one that is unset; the default outer border turns dashed when the node's visible expression does
 * not evaluate to true. The content dropdown is inserted at construction, and addImpl then keeps
 * it after any widget added later. Adding or removing a child clears cached sizes here and in
 * enclosing container views, then revalidates. Painting fades commented nodes and overlays a
 * comment icon.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.pl.web.schema.current.AbstractMenuElementNode;
import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonTypeNode;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.PCFBuilderView;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.StudioUtilities;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.ArrayUtils;

public class XMLNodePanelView extends JPanel implements XMLNodePanelChangeListener {
  private XMLNodePanel _controller;
  private Border _innerBorder;
  private Border _outerBorder;
  /**
   * Spacing outside the border, zero on every side until setBorderOutset replaces it;
   * getBorderOutset returns this same object, so callers share it.
   */
  private Insets _borderOutset = new Insets(0, 0, 0, 0);
  /**
   * One-pixel line in the fully transparent CLEAR colour, so the default outer border reserves
   * space without drawing anything visible.
   */
  private Border _defaultOuterBorder = BorderFactory.createLineBorder(CLEAR);
  /**
   * Dashed dark grey outline shared by all instances, used as the outer border of nodes whose
   * visible expression is not true.
   */
  private static final WindowsBorders.DashedBorder VISIBILITY_BORDER = new WindowsBorders.DashedBorder(Color.DARK_GRAY);
  public static final Color CLEAR = new Color(255, 255, 255, 0);
  protected PCFContentDropdown _contentDropdown;
  private boolean _flow;

  private static Image getCommentImage() {
    return StudioUtilities.loadIcon(COMMENT_IMAGE_PATH).getImage();
  }

  public XMLNodePanel getController() {
    return _controller;
  }

  /**
   * setMenuDropdown runs after the controller is stored, because updateContentDropdownVisibility
   * reads the controller.
   */
  public XMLNodePanelView(XMLNodePanel controller) {
    _controller = controller;
    setBackground(DesktopColor.window());
    setMenuDropdown(new PCFContentDropdown(this));
  }

  public Border getOuterBorder() {
    // A null _outerBorder means the computed default, which is worked out again on every call so
    // that it follows the node's current visible attribute.
    return _outerBorder == null ? getDefaultOuterBorder() : _outerBorder;
  }

  public void setOuterBorder(Border outerBorder) {
    _outerBorder = outerBorder;
    makeCompoundBorder();
  }

  public Border getInnerBorder() {
    return _innerBorder == null ? getDefaultInnerBorder() : _innerBorder;
  }

  public void setInnerBorder(Border innerBorder) {
    _innerBorder = innerBorder;
    makeCompoundBorder();
  }

  /**
   * Both border setters call this, so changing either border rebuilds the whole compound from the
   * current outer and inner values, defaults included.
   */
  void makeCompoundBorder() {
    setBorder(new CompoundBorder(getOuterBorder(), getInnerBorder()));
  }

  protected Border getDefaultOuterBorder() {
    if (_controller.getNode() != null) {
      // Without a visible attribute the transparent default is used; otherwise the expression is
      // evaluated, and any result other than the exact string true, such as false or null, selects
      // the dashed border.
      String visibleExpr = _controller.getNode().getAttributeValue("visible");
      if (visibleExpr != null)
        if (!"true".equals(StudioPCFConfigManager.evalExpr(visibleExpr, visibleExpr)))
          return VISIBILITY_BORDER;
    }
    return _defaultOuterBorder;
  }

  protected Border getDefaultInnerBorder() {
    return BorderFactory.createLineBorder(CLEAR);
  }

  /**
   * Returns zero size unless the current border is compound, as makeCompoundBorder makes it. For
   * example, insets of 2 on each side give 4 by 4, and a titled inner border adds its own minimum
   * size for the title.
   */
  public Dimension getMinimumBorderSize() {
    Border border = getBorder();
    if (!(border instanceof CompoundBorder)) {
      return new Dimension(0, 0);
    }
    CompoundBorder compoundBorder = (CompoundBorder)border;
    Insets borderInsets = compoundBorder.getBorderInsets(this);
    int height = borderInsets.top + borderInsets.bottom;
    int width = borderInsets.left + borderInsets.right;
    if (compoundBorder.getInsideBorder() instanceof TitledBorder) {
      Dimension minimumSize = ((TitledBorder)compoundBorder.getInsideBorder()).getMinimumSize(this);
      height += minimumSize.height;
      width += minimumSize.width;
    }
    return new Dimension(width, height);
  }

  public Insets getBorderOutset() {
    return _borderOutset;
  }

  public void setBorderOutset(Insets borderOutset) {
    _borderOutset = borderOutset;
  }

  /**
   * Places contentPopup two pixels below the dropdown, converting the dropdown's location from its
   * parent's coordinates into those of canvasRootPane. Without a dropdown, the popup goes just
   * below this panel, using the panel's location within its own parent.
   */
  void positionPopup(Component canvasRootPane, JComponent contentPopup) {
    PCFContentDropdown dropdown = getMenuDropdown();
    if (dropdown != null) {
      Point point = SwingUtilities.convertPoint(dropdown.getParent(), dropdown.getLocation(), canvasRootPane);
      contentPopup.setLocation(point.x, point.y + dropdown.getHeight() + 2);
    } else {
      contentPopup.setLocation(getX(), getY() + getHeight());
    }
  }

  /**
   * Keeps the content dropdown after later additions: an append (index -1) is redirected to the
   * dropdown's slot, and an index past the dropdown shifts down by one. With children [A, B, D]
   * and the dropdown D at 2, adding X with -1 gives index 2 and [A, B, X, D]. The contains check
   * matters because the dropdown itself passes through here before it is a child.
   */
  protected void addImpl(Component component, Object constraints, int index) {
    if (_contentDropdown != null && ArrayUtils.contains(getComponents(), _contentDropdown)) {
      int indexOfDropdown = ArrayUtils.indexOf(getComponents(), _contentDropdown);
      if (index > indexOfDropdown) {
        index--;
      } else if (index == -1) {
        index = indexOfDropdown;
      }
    }
    super.addImpl(component, constraints, index);
    // Sizes cached by spaced layouts here and in enclosing containers are stale once the children
    // change, so they are cleared before revalidating.
    clearCachedSize();
    revalidate();
    repaint();
  }

  public void remove(Component comp) {
    super.remove(comp);
    clearCachedSize();
    revalidate();
    repaint();
  }

  /**
   * First asks the enclosing container's view to clear its cached size, which for a view of this
   * class continues upward, then clears this view's own layout cache when that layout is a
   * BaseSpacedLayout.
   */
  protected void clearCachedSize() {
    PCFWidgetContainerPanel parent = getController().getParentPCFWidgetContainerPanel();
    if (parent != null) {
      parent.getView().clearCachedSize();
    }
    if (getLayout() instanceof BaseSpacedLayout) {
      ((BaseSpacedLayout)getLayout()).clearCachedSize();
    }
  }

  /**
   * Swaps this view for newPanel's view in the same parent slot. It reuses this view's
   * GridBagConstraints when the parent uses GridBagLayout and passes null constraints otherwise.
   * The index is read before remove because removal shifts later siblings; with no parent, nothing
   * happens.
   */
  void refresh(XMLNodePanel newPanel) {
    JComponent parent = (JComponent)getParent();
    if (parent != null) {
      int index = ArrayUtils.indexOf(parent.getComponents(), this);
      LayoutManager layoutManager = parent.getLayout();

      GridBagConstraints bagConstraints = null;

      if (layoutManager instanceof GridBagLayout) {
        bagConstraints = ((GridBagLayout)layoutManager).getConstraints(this);
      }

      parent.remove(this);
      parent.add(newPanel.getView(), bagConstraints, index);
      parent.revalidate();
    }
  }

  /**
   * The focus request is deferred to a later event, while the scroll happens at once, and only
   * when no part of the panel is visible, bringing the whole panel into view.
   */
  void focus() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        requestFocus();
      }
    });
    if (getVisibleRect().isEmpty()) {
      scrollRectToVisible(new Rectangle(0, 0, getWidth(), getHeight()));
    }
  }

  /**
   * Precondition: this view must sit inside a PCFBuilderView, because the result of the ancestor
   * search is dereferenced without a check.
   */
  PCFBuilder getPCFBuilderViewPanel() {
    PCFBuilderView viewPanel = StudioUtilities.findAncestor(this, PCFBuilderView.class);
    return viewPanel.getController();
  }

  public void nodeChanged(XMLNodePanel node) {
    updateContentDropdownVisibility();
  }

  public void nodePanelReplaced(XMLNodePanel newPanel) {
  }

  protected void setMenuDropdown(PCFContentDropdown dropdown) {
    _contentDropdown = dropdown;
    add(_contentDropdown, getComponentCount() - 1);
    updateContentDropdownVisibility();
    validate();
  }

  /**
   * The dropdown shows only for selectable nodes that either have menu element children or are
   * toolbar button nodes with detail view panel children, and it is disabled inside a shared
   * section. A change in its visibility changes the container's size, so the enclosing spaced
   * layout's cache is cleared.
   */
  protected void updateContentDropdownVisibility() {
    if (_contentDropdown != null) {
      _contentDropdown.setVisible((!getController().getNode().getChildList(AbstractMenuElementNode.class).isEmpty() ||
          (Object)getController().getNode() instanceof ToolbarButtonTypeNode && !getController().getNode().getChildList(DetailViewPanelNode.class).isEmpty()) &&
          getController().isSelectable());
      _contentDropdown.setEnabled(!getController().isInSharedSection());
      PCFWidgetContainerPanel container = getController().getParentPCFWidgetContainerPanel();
      if (container != null) {
        if (container.getView().getLayout() instanceof BaseSpacedLayout) {
          ((BaseSpacedLayout)container.getView().getLayout()).clearCachedSize();
        }
      }
    }
  }

  public PCFContentDropdown getMenuDropdown() {
    return _contentDropdown;
  }

  /**
   * Updates this view first, then each descendant depth first through the controller's child
   * panels.
   */
  void refreshContentDropdowns() {
    updateContentDropdownVisibility();
    for (XMLNodePanel child : getController().getChildren()) {
      child.getView().refreshContentDropdowns();
    }
  }

  public void setFlow(boolean flow) {
    _flow = flow;
  }

  public boolean isFlow() {
    return _flow;
  }

  /**
   * Commented nodes are painted at 30 percent opacity, including the comment icon drawn after
   * them. The original composite is restored at the end so later painting is not faded. The icon
   * sits at the top right, one pixel down, and its x is clamped to 0 when the panel is narrower
   * than the icon.
   */
  public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;
    Composite oldComposite = g2d.getComposite();
    if (_controller.getNode().isCommented()) {
      g2d.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, .3f));
    }
    super.paint(g);
    if (_controller.getNode().getComment() != null && !_controller.isInSharedSection()) {
      g.drawImage(getCommentImage(), Math.max(0, getWidth() - getCommentImage().getWidth(null)), 1, null);
    }
    g2d.setComposite(oldComposite);
  }

  private static final String COMMENT_IMAGE_PATH = "com/elnovio/studio/resources/images/pcf/comment.png";
}
