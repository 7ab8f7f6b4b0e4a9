/*
 * Renders a checkbox cell as a black-bordered view holding one unselected, non-opaque checkbox
 * wrapped in a JComponentDoppleganger. It also supplies the checkbox cell icon, the localized name
 * and the BASIC_CELLS category. Opacity and the minimum width are applied by CellTypeConfigManager
 * after this method returns.
 */
package com.elnovio.studio.pcf.manager;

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
import javax.swing.JCheckBox;
import javax.swing.border.LineBorder;

public class CheckBoxCellConfigManager extends CellTypeConfigManager
{
  @Override
  public XMLNodePanel renderCellConfig( PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    if( panel.getView() != null )
    {
      panel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      JCheckBox checkBox = new JCheckBox();
      // Not opaque, so the cell view's background, which the base class makes opaque, shows behind
      // the checkbox.
      checkBox.setOpaque( false );
      panel.getView().add( new JComponentDoppleganger( checkBox ) );
    }
    return panel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CELL_CHECKBOX;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CheckBoxCellConfigManager.Checkbox_Cell" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
