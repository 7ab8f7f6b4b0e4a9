/*
 * Renders an input-group node as a vertical container panel topped by a checkbox captioned with
 * the group's label. It also supplies the palette name, icon, node factory, input-layout category
 * and the required suffix "InputGroup". Children added by the container code sit below the
 * checkbox because it is inserted at index 0.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputGroupNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

public class InputGroupConfigManager extends StudioPCFConfigManager {
  public InputGroupConfigManager() {}

  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel result = createBasicContainerPanel(builder, nodeToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                              parentPanel, viewParent, viewConstraints);
    
    // The caption is the LABEL attribute run through evalExpr, rather than the raw attribute text.
    String labelText = nodeToRender.getAttributeValue(InputGroupNode.LABEL);
    
    JCheckBox groupLabel = new JCheckBox(evalExpr(labelText));
    // Non-opaque so the container's background shows through behind the checkbox.
    groupLabel.setOpaque(false);
    // The checkbox is wrapped in a JComponentDoppleganger rather than added directly, and index 0
    // places it ahead of every other child of the view.
    result.getView().add(new JComponentDoppleganger(groupLabel), 0);
    
    return(result);
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputGroupConfigManager.Input_Group"));
  }

  public PLXMLNode createNewConfig() {
    return(new InputGroupNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/input_group.gif"));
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
