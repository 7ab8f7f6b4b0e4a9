/*
 * Builds the preview of a document template input: a text field built from the widget's tag,
 * placed beside a drop-down button image in a white flow panel. The panel is wrapped in a
 * JComponentDoppleganger and set as the content of a simple input widget panel. The manager also
 * supplies the document textbox icon, the localized name and the common-app-inputs category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DocumentTemplateInputConfigManager extends StudioPCFConfigManager {
   
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
                                                 PCFBuilder builder) {
    
      SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
      // Unlike the date inputs, which use a fixed placeholder string, this field is constructed
      // from the tag being rendered.
      RefreshableTextField textField = new RefreshableTextField(configToRender);
      // The width is capped at 200 pixels, while the height is left unbounded.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      ImagePanel dropBtn = new ImagePanel(PCFIcons.DROP_BUTTON);//this should be a button in general
      // The image is made opaque so that it paints every pixel in its bounds over the white
      // container.
      dropBtn.setOpaque(true);
      // FlowLayout keeps the field and the button at their preferred sizes in one row, and wraps
      // them when the width is too small.
      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      container.setBackground(Color.WHITE);
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);      
      widgetPanel.setContentPanel(doppleganger);
      return widgetPanel;
    }
  

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DOCUMENT_TEXTBOX;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("DocumentTemplateInputConfigManager.Document_Template_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }

}
