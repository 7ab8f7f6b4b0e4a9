/*
 * Swing view for one node panel in the PCF builder canvas, paired with an XMLNodePanel controller
 * that resolves the XML node it shows. Its border joins an outer part and an inner part. By
 * default the outer part is dashed when the node's visible expression is not true. It keeps a
 * content dropdown as its last child and shows it only for nodes with menu or detail-view
 * children. Child changes clear cached layout sizes here and in the parent container's view.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.pcf.schema.pl.elements.AbstractMenuElementNode;
import com.elnovio.pcf.schema.pl.elements.DetailViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonTypeNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBuilderView;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.IRefreshable;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.util.Disposer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.ArrayUtils;

public class XMLNodePanelView extends JPanel implements XMLNodePanelChangeListener {

  private Border _innerBorder;
  private Border _outerBorder;
  protected PCFContentDropdown _contentDropdown;
  /**
   * Fully transparent white; line borders in this colour reserve one pixel without drawing
   * anything.
   */
  public static final Color CLEAR = new Color(255, 255, 255, 0);
  private Insets _borderOutset;
  private boolean _flow;
  private XMLNodePanel _controller;

  //<editor-fold desc="Inner/Outer Border">
  private Border _defaultOuterBorder;
  /**
   * Marks nodes whose visible expression does not evaluate to true.
   */
  private static final Border VISIBILITY_BORDER = BorderFactory.createDashedBorder(Color.GRAY);

  private static Image getCommentImage() {
    return PCFIcons.COMMENT.getImage();
  }


  private List<IRefreshable> refreshable = new ArrayList<>();

  public XMLNodePanel getController() {
    return _controller;
  }

  public XMLNodePanelView(XMLNodePanel controller) {
    _borderOutset = new Insets(0, 0, 0, 0);
    _defaultOuterBorder = BorderFactory.createLineBorder(XMLNodePanelView.CLEAR);

    _controller = controller;
    setBackground(DesktopColor.window());
    // The panel is still empty here, so setMenuDropdown adds the dropdown at index -1, that is, at
    // the end.
    setMenuDropdown(new PCFContentDropdown(this));
  }

  public void setInnerBorder(Border innerBorder) {
    _innerBorder = innerBorder;
    makeCompoundBorder();
  }

  public Border getOuterBorder() {
    return _outerBorder == null ? getDefaultOuterBorder() : _outerBorder;
  }

  void makeCompoundBorder() {
    // The visibility-based default outer border is read at this point, so it reflects the node
    // only as of the last call.
    setBorder(new CompoundBorder(getOuterBorder(), getInnerBorder()));
  }

  public Border getInnerBorder() {
    return _innerBorder == null ? getDefaultInnerBorder() : _innerBorder;
  }

  protected Border getDefaultOuterBorder() {
    if (_controller.resolveXmlNode() != null) {
      String visibleExpr = PCFPsiUtil.getAttributeValue(_controller.resolveXmlNode(), "visible");
      // Only a present visible attribute counts; any result other than the string true, including
      // null, selects the dashed border.
      if (visibleExpr != null &&
          !"true".equals(StudioPCFConfigManager.evalExpr(visibleExpr, visibleExpr,
              new StudioPCFConfigManager.EvaluationContext(_controller.resolveXmlNode())))) {
        return VISIBILITY_BORDER;
      }
    }
    return _defaultOuterBorder;
  }

  public void setOuterBorder(Border outerBorder) {
    _outerBorder = outerBorder;
    makeCompoundBorder();
  }

  protected Border getDefaultInnerBorder() {
    return BorderFactory.createLineBorder(CLEAR);
  }

  public Dimension getMinimumBorderSize() {
    Border border = getBorder();
    if (border instanceof CompoundBorder) {
      CompoundBorder compoundBorder = (CompoundBorder) border;
      // The result's width is left plus right insets and its height is top plus bottom; a titled
      // inner border adds its minimum width and height. Any other border gives 0 by 0.
      Insets insets = compoundBorder.getBorderInsets(this);
      int width = insets.top + insets.bottom;
      int height = insets.left + insets.right;

      if (compoundBorder.getInsideBorder() instanceof TitledBorder) {
        TitledBorder inside = (TitledBorder) compoundBorder.getInsideBorder();
        Dimension size = inside.getMinimumSize(this);
        width += size.height;
        height += size.width;
      }
      return new Dimension(height, width);
    }

    return new Dimension(0, 0);
  }

  public Insets getBorderOutset() {
    return _borderOutset;
  }

  public void setBorderOutset(Insets borderOutset) {
    _borderOutset = borderOutset;
  }
  //</editor-fold>


  void positionPopup(Component canvasRootPane, JComponent contentPopup) {
    PCFContentDropdown dd = getMenuDropdown();
    if (dd != null) {
      // Converts the dropdown's location into the canvas root's coordinates and puts the popup 2
      // pixels below it; without a dropdown it goes just below this panel.
      Point pt = SwingUtilities.convertPoint(dd.getParent(), dd.getLocation(), canvasRootPane);
      contentPopup.setLocation(pt.x, pt.y + dd.getHeight() + 2);
    } else {
      contentPopup.setLocation(getX(), getY() + getHeight());
    }
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    // Keeps the dropdown last: an append (index -1) becomes an insert at the dropdown's index, and
    // an index past it moves back one. With children [A, D], where D is the dropdown, add(B) gives
    // [A, B, D].
    if (_contentDropdown != null && ArrayUtils.contains(getComponents(), _contentDropdown)) {
      if (index > ArrayUtils.indexOf(getComponents(), _contentDropdown)) {
        index--;
      } else if (index == -1) {
        index = ArrayUtils.indexOf(getComponents(), _contentDropdown);
      }
    }
    super.addImpl(comp, constraints, index);

    // Child changes alter sizes, so cached layout sizes are cleared before revalidating.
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

  protected void clearCachedSize() {
    // This panel's size feeds its parent's layout, so the parent view's cache is cleared too.
    PCFWidgetContainerPanel parentPanel = getController().getParentPCFWidgetContainerPanel();
    if (parentPanel != null) {
      parentPanel.getView().clearCachedSize();
    }
    if (getLayout() instanceof BaseSpacedLayout) {
      ((BaseSpacedLayout) getLayout()).clearCachedSize();
    }
  }

  public void refresh() {
    for (IRefreshable refresh : refreshable) {
      refresh.refresh();
    }

  }


  void focus() {
    // Focus is requested later on the event thread; scrolling happens now, and only when no part
    // of the panel is visible.
    SwingUtilities.invokeLater(this::requestFocus);
    if (getVisibleRect().isEmpty()) {
      scrollRectToVisible(new Rectangle(0, 0, getWidth(), getHeight()));
    }
  }

  PCFBuilder getPCFBuilderViewPanel() {
    // The panel must sit inside a PCFBuilderView, since the ancestor is used without a null check.
    PCFBuilderView panel = StudioUtilities.findAncestor(this, PCFBuilderView.class);
    return panel.getController();
  }

  @Override
  public void nodeChanged(XMLNodePanel xmlNodePanel) {
    updateContentDropdownVisibility();
  }

  protected void setMenuDropdown(PCFContentDropdown contentDropdown) {
    _contentDropdown = contentDropdown;
    add(contentDropdown, getComponentCount() - 1);
    updateContentDropdownVisibility();
    validate();
  }

  protected void updateContentDropdownVisibility() {
    if (_contentDropdown != null) {
      // Visible when the node has menu element children, or is a toolbar button with detail view
      // panel children, and only while the controller is selectable.
      _contentDropdown.setVisible(
          (!PCFPsiUtil.getChildList(getController().resolveXmlNode(), AbstractMenuElementNode.class).isEmpty() ||
              (PCFPsiUtil.instanceOf(getController().resolveXmlNode(), ToolbarButtonTypeNode.class) &&
                  !PCFPsiUtil.getChildList(getController().resolveXmlNode(), DetailViewPanelNode.class).isEmpty())) &&
              getController().isSelectable());
      // Nodes in a shared section show the dropdown but cannot use it.
      _contentDropdown.setEnabled(!getController().isInSharedSection());
      // The dropdown's visibility changes this panel's size, so the parent's spaced layout cache
      // is cleared.
      PCFWidgetContainerPanel parentPanel = getController().getParentPCFWidgetContainerPanel();
      if (parentPanel != null && parentPanel.getView().getLayout() instanceof BaseSpacedLayout) {
        ((BaseSpacedLayout) parentPanel.getView().getLayout()).clearCachedSize();
      }
    }
  }

  public PCFContentDropdown getMenuDropdown() {
    return _contentDropdown;
  }

  void refreshContentDropdowns() {
    updateContentDropdownVisibility();
    // Recurses depth-first so every descendant's dropdown is updated.
    for (XMLNodePanel iXMLNodePanel : getController().getChildren()) {
      XMLNodePanelView childView = iXMLNodePanel.getView();
      childView.refreshContentDropdowns();
    }
  }

  public void setFlow(boolean flow) {
    _flow = flow;
  }

  public boolean isFlow() {
    return _flow;
  }

  public void paint(Graphics g) {
    // A disposed controller that still has a parent paints nothing.
    if (_controller.getParent() != null && Disposer.isDisposed(_controller)) {
      return;
    }
    Graphics2D g2 = (Graphics2D) g;
    Composite oldComposite = g2.getComposite();
    // Commented nodes paint at 30% opacity; the saved composite is restored at the end so later
    // painting is unaffected.
    if (PCFPsiUtil.isCommented(_controller.resolveXmlNode())) {
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f));
    }
    super.paint(g);
    // Nodes in a shared section get no comment icon. Otherwise the icon is drawn at the top-right,
    // one pixel down, and clamped to x 0 when the panel is narrower than the icon.
    if (PCFPsiUtil.getComment(_controller.resolveXmlNode()) != null && !_controller.isInSharedSection()) {
      g.drawImage(getCommentImage(), Math.max(0, getWidth() - getCommentImage().getWidth(null)),
          1, null);
    }
    g2.setComposite(oldComposite);
  }

  public void addRefreshable(IRefreshable registeredFakeTextBox) {
    refreshable.add(registeredFakeTextBox);
  }
}
