/*
 * Renders an input-column node in the page editor as a vertically stacked container panel, then
 * removes its vertical padding. It also supplies the widget's palette data: localized name, icon,
 * a new InputColumnNode for each insertion, the input-layout category and auto-insert eligibility.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputColumnNode;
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

public class InputColumnWidgetConfigManager extends StudioPCFConfigManager {
  /**
   * Suppresses the IDE inspection that flags an override which never calls the superclass version,
   * since rendering is fully replaced here.
   */
  @SuppressWarnings({"RefusedBequest"})
  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The view can be null, so the padding change below is guarded. When the view is present, its
    // layout is cast to BaseSpacedLayout, which throws ClassCastException for any other layout.
    PCFWidgetContainerPanel result = createBasicContainerPanel(builder, nodeToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                               parentPanel, viewParent, viewConstraints);

    //fix vertical padding
    if (result.getView() != null) {
      ((BaseSpacedLayout) result.getView().getLayout()).setVerticalPadding(0);
    }
    return result;
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputColumnWidgetConfigManager.Input_Column"));
  }

  public PLXMLNode createNewConfig() {
    return(new InputColumnNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/input_column.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
