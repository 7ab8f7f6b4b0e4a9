/*
 * Renders a group input element as a simple input widget that looks like a drop-down. A
 * refreshable combo box showing the tag's value attribute sits beside a drop button image in a
 * white flow panel. That panel is wrapped in a JComponentDoppleganger before it becomes the widget
 * content. Only the combo box is registered for refresh, so edits to the value update its text.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.pcf.schema.pl.elements.GroupInputNode;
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
import javax.swing.JPanel;

public class GroupInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder ) {

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    RefreshableComboBox comboBox = new RefreshableComboBox( configToRender, "                      " ) {
      @Override
      public String getValue( XmlTag node ) {
        return PCFPsiUtil.getAttributeValue( node, GroupInputNode.VALUE.getAttributeName() );
      }
    };
    // The width is capped at 200 pixels while the height is left unbounded.
    comboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );

    ImagePanel dropBtn = new ImagePanel( PCFIcons.DROP_BUTTON );
    dropBtn.setOpaque( true );
    JPanel container = new JPanel( new FlowLayout() );
    container.add( comboBox );
    container.add( dropBtn );
    container.setBackground( Color.WHITE );
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );
    widgetPanel.setContentPanel( doppleganger );
    // The drop button image never changes, so it is not registered for refresh.
    widgetPanel.getView().addRefreshable( comboBox );

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message( "GroupInputConfigManager.Group_Input" );
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
