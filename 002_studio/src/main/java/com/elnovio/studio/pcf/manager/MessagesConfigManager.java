/*
 * Renders a messages element as a plain node panel holding one label with the error-validation
 * icon and localized text. It reports the same icon, its name and the messages category. Unlike
 * the container-based managers, it builds an XMLNodePanel directly and adds the label to it
 * itself.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MessagesConfigManager extends StudioPCFConfigManager{
  /**
   * Renders a generic panel holding a message location override label.
   */
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {

    XMLNodePanel toRet = new XMLNodePanel(builder,this,configToRender,parentPanel,viewParent,viewConstraints);

    // The label is built only when a view exists, so rendering without a view yields the node
    // panel alone.
    if(toRet.getView() != null) {
      JLabel error = new JLabel(PCFBundle.message("MessagesConfigManager._Message_location_override_"));
      error.setIcon(PCFIcons.ERROR_VALIDATION);
      toRet.getView().add(error);
    }
    return toRet;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.ERROR_VALIDATION;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MessagesConfigManager.Messages");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MESSAGES;
  }
}
