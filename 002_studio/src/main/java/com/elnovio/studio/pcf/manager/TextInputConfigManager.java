/*
 * Builds the editor view for a text input tag. A SimpleInputWidgetPanel wraps the tag and its
 * parents, and an InputWidgetContentPanel made from the same tag becomes its content. That
 * content's fake text box is then added to the view's refreshables. The other overrides give the
 * widget's icon, its bundle-localized name and the BASIC_INPUTS category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TextInputConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    InputWidgetContentPanel panel = new InputWidgetContentPanel(inputNode);
    widgetPanel.setContentPanel(panel);
    // The box is reached through the content panel built just above, and registering it places it
    // in the view's refresh set alongside the panel's own parts.
    widgetPanel.getView().addRefreshable(panel.getFakeTextBox());
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TEXTBOX;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("TextInputConfigManager.Text_Input");
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_INPUTS;
  }
}
