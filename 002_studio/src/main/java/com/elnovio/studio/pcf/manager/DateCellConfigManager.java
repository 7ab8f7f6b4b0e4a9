/*
 * Renders a date cell in the PCF editor as a static preview: a black-bordered cell holding a
 * placeholder date text field and a calendar image. It also supplies the cell's palette icon,
 * localized name and basic-cells category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class DateCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
      Object viewConstraints) {
      //render here the way you want, at the very least setInnerBorder() with something if possible
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // The view may be null, and then the bare XMLNodePanel is returned with no preview content.
    // Every call on the view below depends on this check.
    if(widgetPanel.getView() != null){
        widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
        JPanel containerPanel = new JPanel();
        containerPanel.setOpaque(false);
        // The text field shows a fixed date-shaped placeholder string rather than anything read
        // from the tag.
        containerPanel.add(new JTextField("../../...."));        
        containerPanel.add(new ImagePanel(PCFIcons.CALENDAR_ICON));
        // The container is non-opaque, so the view's own background shows through. It is wrapped
        // in a JComponentDoppleganger before it is added to the view.
        widgetPanel.getView().add(new JComponentDoppleganger(containerPanel));
    }    
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.CELL_DATE;
  }

  public String getWidgetName() {
    return PCFBundle.message("DateCellConfigManager.Date_Cell");    
  }

  @Override
  public WidgetCategory getCategory() {    
    return WidgetCategory.BASIC_CELLS;
  }


}
