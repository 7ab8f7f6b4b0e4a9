package com.elnovio.studio.util.layout;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A base class for a panel that consists of multiple sub-panels with a CardLayout.
 * The panel that is displayed at any given time depends on the Object that passed
 * to showDetails().
 */
public abstract class CardPanel<T> extends JPanel
{
  /**
   * Cards are named "0", "1", "2" and so on, so this name, with its leading underscore, cannot
   * collide with a pane's card name.
   */
  private static final String LAYOUT_ID = "_CardPanelID";
  private static final String NONE = "_NONE";

  private final CardLayout _cardLayout;
  /**
   * Keyed by the equals and hashCode of T, so equal objects share one sub-panel and it is created
   * only once.
   */
  private final HashMap<T, JComponent> _displayedObjects;
  private int _nameCounter;

  public CardPanel()
  {
    _cardLayout = new CardLayout();
    _displayedObjects = new HashMap<T, JComponent>();
    _nameCounter = 0;

    setLayout( _cardLayout );
    // This empty card is added first, so it is the one shown at start and the one
    // showDetails(null) switches back to.
    add( new JPanel(), NONE );
  }

  /**
   * Displays the sub-panel associated with the passed in object.
   *
   * If a sub-panel is not currently associated with the object,
   * one will be created using {@link #createDetailPane(Object)}.
   *
   * @param object used to determine which sub-panel to display
   */
  public void showDetails( T object )
  {
    String name;
    // A null object shows the empty card and never reaches createDetailPane.
    if( object == null )
    {
      name = NONE;
    }
    else
    {
      JComponent c = _displayedObjects.get( object );

      if( c == null )
      {
        c = createDetailPane( object );
        // The counter only grows, so card names stay unique even after removeDetails frees an
        // object's pane.
        c.putClientProperty( LAYOUT_ID, String.valueOf( _nameCounter++ ) );
        _displayedObjects.put( object, c );
        add( c, c.getClientProperty( LAYOUT_ID ) );
      }

      name = (String)c.getClientProperty( LAYOUT_ID );
    }

    _cardLayout.show( this, name );
  }

  /**
   * @return the object associated with the <i>visible</i> sub-panel.
   * Will return <code>null</code> if no sub-panel is visible.
   */
  public T getSelectedObject()
  {
    // Only the card CardLayout shows is visible. While the empty card is shown, no entry matches
    // and null is returned.
    for( Map.Entry<T, JComponent> entry: _displayedObjects.entrySet() )
    {
      if( entry.getValue().isVisible() )
      {
        return entry.getKey();
      }
    }

    return null;
  }

  /**
   * If a sub-panel is associated with the given object, it will be 
   * removed from this CardPanel. 
   *
   * Otherwise, calling this method has no effect.
   */
  public void removeDetails( T object )
  {
    Component c = _displayedObjects.remove( object );
    if( c != null )
    {
      remove( c );
    }
  }

  /**
   * @return a read-only {@link Collection} of all the sub-panels
   * which comprise this CardPanel.
   */
  public Collection<? extends JComponent> getDetailPanels()
  {
    // This is a live view: later showDetails and removeDetails calls change what it holds.
    return Collections.unmodifiableCollection( _displayedObjects.values() );
  }

  /**
   * called by {@link #showDetails(Object)} if a sub-panel is not
   * currently available for the given object. This allows subclasses
   * to lazy-load each sub-panel.
   *
   * @param object the object whose details will be displayed
   * @return a new sub-panel which will show the details of the given object
   */
  protected abstract JComponent createDetailPane( T object );
}
