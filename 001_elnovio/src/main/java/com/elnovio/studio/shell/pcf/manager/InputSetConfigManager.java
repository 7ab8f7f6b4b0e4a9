/*
 * Renders an input-set node as a vertically stacked container panel with no vertical padding. It
 * also provides the palette name, icon, new InputSetNode factory, input-layout category and the
 * required suffix "InputSet". Its rendering matches the input-column manager's, step for step.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputSetNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputSetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // When the view exists, its layout is cast to BaseSpacedLayout, so a view with any other
    // layout manager throws ClassCastException. A null view skips the adjustment, and the panel is
    // returned as built.
    PCFWidgetContainerPanel result = createBasicContainerPanel(builder, nodeToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                               parentPanel, viewParent, viewConstraints);

    //fix vertical padding
    if (result.getView() != null) {
      ((BaseSpacedLayout) result.getView().getLayout()).setVerticalPadding(0);
    }

    return result;
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputSetConfigManager.Input_Set"));
  }

  public PLXMLNode createNewConfig() {
    return(new InputSetNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/input_set.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }

  @Override
  protected String getRequiredSuffix() {
    return "InputSet";
  }
}
