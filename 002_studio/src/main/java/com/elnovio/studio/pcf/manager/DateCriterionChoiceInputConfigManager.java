/*
 * Draws the palette preview of a date criterion choice input: a white, padded frame around a
 * black-bordered box. The box is labelled with the same localized text used as the widget name.
 * The preview becomes the content of a simple input widget panel, and the manager also reports its
 * icon and the common-app-inputs category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateCriterionChoiceInputConfigManager extends StudioPCFConfigManager {
   
  public XMLNodePanel renderConfigForThisManager(XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
                                                 PCFBuilder builder) {
      // The content is built and set without checking for a view, so it is created on every call.
      SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
      
      JPanel outerPanel = new JPanel();
      outerPanel.setBackground(Color.WHITE);
      // The 2-pixel empty border leaves a white margin around the black-bordered box.
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());
      JPanel innerPanel = new JPanel();
      // The 100 by 25 preferred size is only a hint here. In the CENTER slot of the BorderLayout
      // the box still stretches when the outer panel is larger.
      innerPanel.setPreferredSize(new Dimension(100, 25));
      innerPanel.add(new JLabel(PCFBundle.message("DateCriterionChoiceInputConfigManager.Date_Criteri")));
      innerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      outerPanel.add(innerPanel,BorderLayout.CENTER);      
      widgetPanel.setContentPanel(outerPanel);
      return widgetPanel;
    }
  

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DATE;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("DateCriterionChoiceInputConfigManager.Date_Criteri");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }

}
