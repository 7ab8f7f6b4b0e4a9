/*
 * Builds the Swing panel that edits one plugin implementation node. The factory picks the Gosu or
 * Java subclass from the node's runtime type and then calls init. init adds the enabled checkbox,
 * lets the subclass add its own controls to the shared form, and sets the border. Edits stay in
 * the widgets until saveModel copies them back; subclasses override saveModel and call the base
 * version first so the enabled flag is written too. The one edit predicate gates the checkbox, the
 * parameters table and the subclass fields.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.ParamNode;
import com.elnovio.pl.plugin.schema.PluginGosuNode;
import com.elnovio.pl.plugin.schema.PluginImplNodeBase;
import com.elnovio.pl.plugin.schema.PluginJavaNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.table.GWSCellRenderer;
import com.elnovio.studio.table.GWSTable;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.studio.util.swing.JCheckBoxUtil;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

@SuppressWarnings( { "AbstractClassExtendsConcreteClass" } )
abstract class PluginDetailPanelBase<T extends PluginImplNodeBase> extends JPanel
{
  private final T _pluginImpl;
  private final JCheckBox _enabled;
  private final DataEntryForm _form;
  private final ActionPredicate _editPredicate;

  @SuppressWarnings( { "unchecked" } )
  public static <T extends PluginImplNodeBase> PluginDetailPanelBase<T> create( T plugin, ActionPredicate editPredicate )
  {
    PluginDetailPanelBase<T> detailPanel;
    if( plugin instanceof PluginGosuNode )
    {
      detailPanel = (PluginDetailPanelBase<T>)new PluginGosuDetailPanel( (PluginGosuNode)plugin, editPredicate );
    }
    else if( plugin instanceof PluginJavaNode )
    {
      detailPanel = (PluginDetailPanelBase<T>)new PluginJavaDetailPanel( (PluginJavaNode)plugin, editPredicate );
    }
    else
    {
      // Any node that is neither Gosu nor Java trips this assertion when assertions are enabled.
      assert false : "Unknown plugin node type: " + (plugin == null ? null : plugin.getClass().getName());
      detailPanel = null;
    }
    // init runs here, after the subclass constructor has returned, so fields that constructor
    // assigns already exist when addSpecificDetails places them on the form.
    detailPanel.init();
    return detailPanel;
  }

  protected PluginDetailPanelBase( T pluginImpl, ActionPredicate editPredicate )
  {
    super( new BorderLayout() );
    _pluginImpl = pluginImpl;
    _editPredicate = editPredicate;
    // Boolean.valueOf gives true only for the text "true" in any case, so a missing or other
    // DISABLED value leaves the box checked (enabled).
    _enabled = JCheckBoxUtil.protect(
      new JCheckBox(
        StudioDisplayKeys.instance().resolve( "PluginDetailPanelBase.Enabled" ),
        !Boolean.valueOf( _pluginImpl.getAttributeValue( PluginImplNodeBase.DISABLED ) ) ),
      _editPredicate );
    _form = new DataEntryForm( 1 );
    // At NORTH the form keeps its preferred height rather than stretching to fill the panel.
    add( _form, BorderLayout.NORTH );
  }

  protected final void init()
  {
    _form.addSpannedControl( _enabled );
    addSpecificDetails();
    setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
  }

  protected abstract void addSpecificDetails();

  public void saveModel()
  {
    // Stores the inverse of the checkbox, matching how the constructor derived the checked state
    // from DISABLED.
    _pluginImpl.setDisabled( !_enabled.isSelected() );
  }

  protected final T getPluginImpl()
  {
    return _pluginImpl;
  }

  protected final void addParameters()
  {
    ParamsPanel paramsPanel = new ParamsPanel( _pluginImpl, _editPredicate );
    GWSTable table = paramsPanel.getTable();
    // Column 0 shows a tooltip naming a parameter whenever the plugin reports that parameter as a
    // duplicate. The else branch clears the tooltip so a message shown for one row does not carry
    // over to a later row that renders through the same component.
    table.setColumnCellRenderer( 0, new GWSCellRenderer( table.getEntityController() )
    {
      @Override
      public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                                                      boolean hasFocus, int row, int column )
      {
        GWSCellRenderer renderer = (GWSCellRenderer)super.getTableCellRendererComponent( table, value, isSelected,
                                                                                         hasFocus, row, column );
        // The cast assumes the table passed in is a GWSTable whose model rows are ParamNode
        // objects.
        ParamNode param = (ParamNode)((GWSTable)table).getModel().getRow( row );
        if( _pluginImpl.hasDuplicateParam( param ) )
        {
          renderer.setToolTipText( StudioDisplayKeys.instance().resolve(
            "PluginDetailPanelBase.DuplicateParameters",     param.getName() ) );
        }
        else
        {
          renderer.setToolTipText( null );
        }
        return renderer;
      }
    } );
    paramsPanel.setBorder( BorderFactory.createTitledBorder( StudioDisplayKeys.instance().resolve( "PluginDetailPanelBase.Parameters" ) ) );
    _form.addSpannedControl( paramsPanel );
  }

  protected final DataEntryForm getForm()
  {
    return _form;
  }

  protected final ActionPredicate getEditPredicate()
  {
    return _editPredicate;
  }
}
