/*
 * Edits a Gosu plugin implementation. A Gosu expression field holds the implementing class name
 * and is parsed with "Plugins.*" in its uses map. When the plugin's registered interface resolves,
 * the field also checks the name as a type that must fit that interface. Every edit to the field
 * passes through a document filter that consults the edit predicate. saveModel writes the enabled
 * flag through the base class and then writes the field text back to GOSUCLASS.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.PluginGosuNode;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.editor.TypeNameValidator;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.lang.GosuShop;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.ITypeUsesMap;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.TypeSystem;

import java.awt.GridBagConstraints;
import java.util.Collections;

import javax.swing.text.AbstractDocument;

class PluginGosuDetailPanel extends PluginDetailPanelBase<PluginGosuNode>
{
  /**
   * Java runs this initializer after the base constructor returns, and the base constructor never
   * touches the field, so it is ready when the rest of this constructor configures it.
   */
  private final GosuField _class = new GosuField( new StandardSymbolTable(), new AtomicUndoManager(), false );

  public PluginGosuDetailPanel( PluginGosuNode plugin, ActionPredicate editPredicate )
  {
    super( plugin, editPredicate );
    _class.setAcceptUses( false );
    _class.setParseType( IGosuParser.ParseType.EXPRESSION );
    // The same uses map goes to the field and to the validator, so both resolve short names under
    // Plugins the same way.
    ITypeUsesMap typeUsesMap = GosuShop.createTypeUsesMap( Collections.singletonList( "Plugins.*" ) );
    _class.setTypeUsesMap( typeUsesMap );
    _class.getEditor().setText( plugin.getAttributeValue( PluginGosuNode.GOSUCLASS ) );
    Class<? extends InternalPlugin> pluginInterface =
        PLDependencies.getPluginConfig().getPluginInterfaceByRegisteredName( plugin.getInterface() );
    // If the interface name is not registered, no type validator is set and the field only parses
    // the expression.
    if( pluginInterface != null )
    {
      _class.setValidator( new TypeNameValidator( TypeSystem.get( pluginInterface ), typeUsesMap ) );
    }
    ((AbstractDocument)_class.getEditor().getDocument()).setDocumentFilter( new SimpleDocumentFilter()
    {
      @Override
      public boolean acceptEdit( String insertedText )
      {
        // Whether an edit is allowed depends only on the predicate, not on the inserted text.
        return editPredicate.accept();
      }
    } );
  }

  @Override
  public void saveModel()
  {
    super.saveModel();
    getPluginImpl().setAttributeValue( PluginGosuNode.GOSUCLASS, _class.getText() );
  }

  @Override
  protected void addSpecificDetails()
  {
    getForm().addLabeledControl( StudioDisplayKeys.instance().resolve( "PluginJavaDetailPanel.Class_" ), _class, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST );
    // Parameters are added last, so they appear below the class row on the form.
    addParameters();
  }

  public GosuField getGosuClassWidget()
  {
    return _class;
  }

}
