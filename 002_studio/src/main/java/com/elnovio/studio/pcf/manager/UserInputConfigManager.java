/*
 * Renders a user-input widget as a SimpleInputWidgetPanel whose content row holds a combo box
 * showing the tag's VALUE attribute and, next to it, an image of a drop button. Both sit in a
 * white FlowLayout panel wrapped in a doppleganger. Only the combo box is registered for refresh,
 * so its text follows the tag while the image stays fixed. The widget is filed under common app
 * inputs and uses the same dropdown icon as TypeKeyInputConfigManager.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.pcf.schema.pl.elements.UserInputNode;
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

public class UserInputConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // getValue is overridden to read the VALUE attribute from whichever node is passed in on each
    // refresh.
    RefreshableComboBox comboBox = new RefreshableComboBox( configToRender, "                      " )
    {
      @Override
      public String getValue( XmlTag node )
      {
        return PCFPsiUtil.getAttributeValue( node, UserInputNode.VALUE.getAttributeName() );
      }
    };
    // Width is capped at 200 so the combo box leaves room for the drop-button image in the same
    // row.
    comboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
    ImagePanel dropBtn = new ImagePanel( PCFIcons.DROP_BUTTON );
    // An opaque Swing component paints its whole bounds, so the image panel draws its own
    // background behind the image.
    dropBtn.setOpaque( true );
    JPanel container = new JPanel( new FlowLayout() );
    container.add( comboBox );
    container.add( dropBtn );
    container.setBackground( Color.WHITE );
    // The whole row is wrapped rather than the combo box alone, so the combo box and the image are
    // displayed together.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );
    widgetPanel.setContentPanel( doppleganger );
    // Refresh goes to the combo box held inside the container; the image panel never changes.
    widgetPanel.getView().addRefreshable( comboBox );
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "UserInputConfigManager.User_Input" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_INPUTS;
  }


}
