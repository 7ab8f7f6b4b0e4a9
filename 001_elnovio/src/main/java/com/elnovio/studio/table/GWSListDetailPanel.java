/*
 * Builds a list/detail view: a table editor supplied by the subclass sits in a collapsible split
 * pane beside a card panel, whose detail panes are created per row object through
 * createDetailPane. Selecting a row shows that row's details, and clearing the selection hides the
 * card panel. A row removed through the table's entity controller has its details dropped from the
 * card panel. configUi must run before any other method, since it creates both panels that the
 * other methods read.
 */
package com.elnovio.studio.table;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.util.layout.CardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class GWSListDetailPanel<T> extends JPanel implements IAutomatable
{
  private GWSEditorPanel _listEditorPanel;
  private CardPanel<T> _cardPanel;

  /**
   * Until this runs both fields are null: getListEditorPanel returns null, and the detail
   * accessors and the automator's getTable throw NullPointerException.
   */
  protected final void configUi()
  {
    setLayout( new BorderLayout() );

    // The list editor is created first because both listeners below attach to its table and model.
    _listEditorPanel = createListEditorPanel();
    _cardPanel = new CardPanel<T>()
    {
      protected JComponent createDetailPane( T object )
      {
        return GWSListDetailPanel.this.createDetailPane( object );
      }
    };
    _listEditorPanel.getTable().getSelectionModel().addListSelectionListener( new ListSelectionListener()
    {
      public void valueChanged( ListSelectionEvent e )
      {
        int selectedRow = _listEditorPanel.getTable().getSelectedRow();
        // A value of -1 means nothing is selected, so the card panel is hidden rather than left
        // showing the details of a previously selected row.
        if( selectedRow != -1 )
        {
          _cardPanel.setVisible( true );
          //noinspection unchecked
          _cardPanel.showDetails( (T)_listEditorPanel.getModel().getRow( selectedRow ) );
        }
        else
        {
          _cardPanel.setVisible( false );
        }
      }
    } );
    _listEditorPanel.getTable().getModel().getEntityController().addFieldChangeListener(
            new TableControllerListener()
            {
              public void rowAdded( Object row )
              {
              }

              public void rowRemoved( Object row )
              {
                // Keeps the card panel from holding on to details for a row the controller no
                // longer has.
                _cardPanel.removeDetails( (T)row );
              }

              public void stateChanged( FieldChangeEvent e )
              {
              }
            } );
    CollapsibleSplitPane splitPane =
            new CollapsibleSplitPane( 1, _listEditorPanel, _cardPanel );
    splitPane.setPosition( 30 );
    add( splitPane );
  }

  public GWSEditorPanel getListEditorPanel()
  {
    return _listEditorPanel;
  }

  /**
   * Returns the first visible child of the card panel, or null when no child is visible.
   */
  public Component getVisibleDetailPanel()
  {
    for( Component child : _cardPanel.getComponents() )
    {
      if( child.isVisible() )
      {
        return child;
      }
    }
    return null;
  }

  public Collection<? extends JComponent> getDetailPanels()
  {
    return _cardPanel.getDetailPanels();
  }

  protected abstract GWSEditorPanel createListEditorPanel();

  protected abstract JComponent createDetailPane( T object );

  //  ------ IAutomatable implementation ------

  public IGWSListDetailPanelAutomator getAutomator()
  {
    // A new automator and proxy are built on each call. The automator reads _listEditorPanel only
    // when invoked.
    return SafeAutomatorProxy.get(
            IGWSListDetailPanelAutomator.class,
            new GWSListDetailPanelAutomator() );
  }

  /**
   * the class GWSListDetailPanelAutomator is the basic implementation of the IGWSListDetailPanelAutomator
   *
   */
  private class GWSListDetailPanelAutomator implements IGWSListDetailPanelAutomator
  {
    public IGWSEditorAutomator getTable()
    {
      return GWSListDetailPanel.this._listEditorPanel.getAutomator();
    }
  }
}
