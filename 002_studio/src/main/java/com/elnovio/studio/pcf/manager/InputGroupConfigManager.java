/*
 * Renders an input group tag as a vertical container whose first child is a refreshable check box.
 * The box is labelled from the tag's label attribute. The manager returns InputGroup as its
 * required suffix.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.InputGroupNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputGroupConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The empty string is handed to RefreshableCheckBox, while getLabel reads the label attribute
    // from the tag it is given.
    RefreshableCheckBox checkBox = new RefreshableCheckBox(configToRender, "") {
      @Override
      protected String getLabel(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, InputGroupNode.LABEL.getAttributeName());
      }
    };
    // A non-opaque box lets the container's background show behind it.
    checkBox.setOpaque(false);
    // The check box is wrapped in a JComponentDoppleganger and inserted at index 0, so it sits
    // before anything already in the view. The box itself, not the wrapper, is registered for
    // refresh.
    panel.getView().add(new JComponentDoppleganger(checkBox), 0);
    panel.getView().addRefreshable(checkBox);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INPUT_GROUP;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputGroupConfigManager.Input_Group");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }

  @Override
  protected String getRequiredSuffix() {
    return "InputGroup";
  }

}
