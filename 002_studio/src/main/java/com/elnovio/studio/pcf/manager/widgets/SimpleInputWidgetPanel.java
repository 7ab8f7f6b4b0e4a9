/*
 * Controller for a labelled input widget whose view is a SimpleInputWidgetPanelView. It forwards
 * content, label alignment and bold settings to the view, and skips them while no view exists.
 * When the content panel is itself a node panel view, it reports that panel's controller as an
 * extra child.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class SimpleInputWidgetPanel extends XMLNodePanel {
  public SimpleInputWidgetPanel(PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    super(builder, mgr, node, parentPanel, viewParent, viewConstraints);

    // Updates the label once after construction so the text and font show the node's attributes
    // from the start.
    if (getView() != null) {
      getView().updateLabel();
    }
  }

  public SimpleInputWidgetPanel(PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, boolean limitContentWidth) {
    this(builder, mgr, node, parentPanel, viewParent, viewConstraints);
    // Applied after the label update done by the delegated constructor.
    getView().setLimitContentWidth(limitContentWidth);
  }

  @SuppressWarnings("ClassReferencesSubclass")
  protected XMLNodePanelView createView() {
    return new SimpleInputWidgetPanelView(this);
  }

  public SimpleInputWidgetPanelView getView() {
    return (SimpleInputWidgetPanelView) super.getView();
  }

  public void setContentPanel(JPanel panel) {
    if (getView() != null) {
      getView().setContentPanel(panel);
    }
  }

  public PCFContentDropdown getMenuDropdown() {
    return getView() == null ? null : getView().getMenuDropdown();
  }

  public void setLabelVerticalAlignment(int alignment) {
    if (getView() != null) {
      getView().setLabelVerticalAlignment(alignment);
    }
  }

  public void setBold(boolean bold) {
    if (getView() != null) {
      getView().setBold(bold);
    }
  }

  /**
   * Adds to the superclass's children the controller of a content panel that is an
   * XMLNodePanelView; any other content panel adds nothing.
   */
  public List<XMLNodePanel> getChildren() {
    List<XMLNodePanel> children = new ArrayList<>();
    children.addAll(super.getChildren());

    // content
    JPanel contentPanel = getView().getContentPanel();

    if (contentPanel instanceof XMLNodePanelView) {
      children.add(((XMLNodePanelView) contentPanel).getController());
    }

    return children;
  }
}
