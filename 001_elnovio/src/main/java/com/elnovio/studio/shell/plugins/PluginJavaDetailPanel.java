/*
 * Edits a Java plugin implementation through two text fields, one for the class name and one for
 * the plugin directory, each loaded from its attribute. addSpecificDetails places them after the
 * base checkbox and before the parameters table. saveModel writes both values back after the
 * enabled flag.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.PluginJavaNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.shell.fields.TextIntelliTextField;
import com.elnovio.studio.util.swing.ActionPredicate;

import java.awt.GridBagConstraints;

class PluginJavaDetailPanel extends PluginDetailPanelBase<PluginJavaNode>
{
  private final TextIntelliTextField _class;
  private final TextIntelliTextField _pluginDir;

  public PluginJavaDetailPanel( PluginJavaNode plugin, ActionPredicate editPredicate )
  {
    super( plugin, editPredicate );
    // One filter instance serves both fields, so the edit-predicate prompt pre-filter applies the
    // same way to each.
    ChainedDocumentFilter docFilter = new ChainedDocumentFilter();
    docFilter.addPreFilter( new ActionPredicatePromptPreFilter( editPredicate ) );
    _class = new TextIntelliTextField( docFilter, null, true );
    _class.setText( plugin.getAttributeValue( PluginJavaNode.JAVACLASS ) );
    _pluginDir = new TextIntelliTextField( docFilter, null, false );
    _pluginDir.setText( plugin.getAttributeValue( PluginJavaNode.PLUGINDIR ) );
  }

  @Override
  protected void addSpecificDetails()
  {
    getForm().addLabeledControl( StudioDisplayKeys.instance().resolve( "PluginJavaDetailPanel.Class_" ), _class, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST );
    getForm().addLabeledControl( StudioDisplayKeys.instance().resolve( "PluginJavaDetailPanel.Plugin_Directory_" ), _pluginDir, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST );
    addParameters();
  }

  @Override
  public void saveModel()
  {
    super.saveModel();
    getPluginImpl().setAttributeValue( PluginJavaNode.JAVACLASS, _class.getText() );
    // Text is written back unchanged, so an empty field stores an empty attribute value.
    getPluginImpl().setAttributeValue( PluginJavaNode.PLUGINDIR, _pluginDir.getText() );
  }

}
