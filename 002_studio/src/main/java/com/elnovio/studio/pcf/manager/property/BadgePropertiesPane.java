/*
 * Property pane that shows the titlebar icon and edits badge properties through a single-node
 * editor panel. That panel's schema declaration is loaded for BadgePropertiesNode from the
 * project's schema manager.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.BadgePropertiesNode;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;

import javax.swing.Icon;

public class BadgePropertiesPane extends AdditionalPCFPropertiesPane
  {
  public BadgePropertiesPane()
    {
    super( PCFBundle.message( "BadgePropertiesEditorPane.TabDisplayName" ) );
    }

  @Override
  public Icon getIcon( int iTypeFlags )
    {
    return PCFIcons.TITLEBAR;
    }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel nodePanel )
    {
    // The schema manager is looked up on each call from the node panel's own project, so every
    // editor panel uses its node's project; the third argument is a localized message.
    return new SingleNodePropertiesEditorPanel( nodePanel,
                                                PCFSchemaManager.getInstance( nodePanel.getProject() ).getRunner().load( BadgePropertiesNode.class ),
                                                PCFBundle.message( "BadgePropertiesEditorPane.Enable_layout" ) );
    }
  }
