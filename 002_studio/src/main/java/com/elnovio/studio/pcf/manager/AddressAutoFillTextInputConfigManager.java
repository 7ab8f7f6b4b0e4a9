/*
 * Renders an address auto-fill text input with the same steps as
 * AddressAutoFillInputConfigManager. A text field showing the tag's value attribute and an
 * AUTOFILL icon label sit in a white FlowLayout row, which is wrapped in a JComponentDoppleganger
 * and set as the SimpleInputWidgetPanel's content. Only the text field refreshes.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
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
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddressAutoFillTextInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel  = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    RefreshableTextField textField = new RefreshableTextField(configToRender) {
      @Override
      public String getValue(XmlTag node) {
        // Reads the literal "value" attribute from the node argument on each call.
        return PCFPsiUtil.getAttributeValue(node, "value");
      }
    };
    // Caps the maximum width at 200 and leaves the height unbounded through Integer.MAX_VALUE.
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    JLabel cancelBtn = new JLabel(PCFIcons.AUTOFILL);
    // Opaque, so the label paints its own background rather than the row's white.
    cancelBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(cancelBtn);
    container.setBackground(Color.WHITE);

    // The row is wrapped here, and the wrapper, not the row itself, is what the widget panel
    // receives as content.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);
    // The icon label is never registered, so refreshes update only the text field.
    widgetPanel.getView().addRefreshable(textField);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TEXTBOX;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AddressAutoFillTextInputConfigManager.Address_Auto");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
