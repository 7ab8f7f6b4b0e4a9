/*
 * Renders a remove toolbar button in the designer and supplies its icon, name and palette
 * category. Rendering builds a shortcut-aware label over the tag and hands it to the inherited
 * makeButton with the platform delete icon.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.AddButtonNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.PlatformIcons;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RemoveButtonWidgetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                  Object viewConstraints, PCFBuilder builder )
  {
    // Takes its default text from the add-button bundle key, and the anonymous subclass reads
    // label and shortcut through AddButtonNode attribute names instead of ActionBaseNode ones.
    RefreshableLabelWithShortcut label =
      new RefreshableLabelWithShortcut( configToRender, PCFBundle.message( "AddButtonWidgetConfigManager._button_" ) )
      {
        @Override
        protected String getLabel( XmlTag node )
        {
          // This override already takes effect during the superclass constructor's refresh,
          // because that call dispatches to the anonymous subclass.
          return PCFPsiUtil.getAttributeValue( node, AddButtonNode.LABEL.getAttributeName() );
        }

        @Override
        public String getShortcut( XmlTag node )
        {
          return PCFPsiUtil.getAttributeValue( node, AddButtonNode.SHORTCUT.getAttributeName() );
        }
      };
    // makeButton gets the delete icon here, while getIcon below supplies a separate palette icon.
    return makeButton( builder, configToRender, parentPanel, label, PlatformIcons.DELETE_ICON, viewParent );
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TOOLBAR_BUTTON_REMOVE;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "RemoveButtonWidgetConfigManager.Remove_Button" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
