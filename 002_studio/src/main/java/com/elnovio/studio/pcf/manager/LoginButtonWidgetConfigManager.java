/*
 * Renders a login button tag as a SimpleInputWidgetPanel whose content is a fake button. The
 * button wraps a label that reads the tag's value attribute as its text and its shortcut attribute
 * as its key hint. The fake button is registered as a refreshable on the panel's view, so edits to
 * those attributes show on later refreshes. No widget category is returned.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ButtonInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LoginButtonWidgetConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, final PCFBuilder builder)
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, nodeToRender, parentPanel, viewParent, viewConstraints);
    // The tag's id attribute is passed as the label's second argument; text and shortcut are read
    // from the node each time the label asks for them.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(nodeToRender, PCFPsiUtil.getAttributeValue(nodeToRender, ButtonInputNode.ID.getAttributeName())) {
      @Override protected String getLabel(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, ButtonInputNode.VALUE.getAttributeName());
      }
  
      @Override public String getShortcut(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, ButtonInputNode.SHORTCUT.getAttributeName());
      }
    };
    // The label is wrapped in a fake button and then set as the content panel, so the widget looks
    // like a button rather than a bare label.
    FakeButton btnPanel = makeFakeButton(label);
    widgetPanel.setContentPanel(btnPanel);
    // Registering the fake button, not the label, makes it the object the panel's view refreshes.
    widgetPanel.getView().addRefreshable(btnPanel);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.BUTTON;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LoginButtonWidgetConfigManager.Login_Button");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }
}
