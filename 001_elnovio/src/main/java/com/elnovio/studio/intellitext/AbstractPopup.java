package com.elnovio.studio.intellitext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * A popup under a text editor offering values for it. A chosen value is reported to the node
 * change listeners as the event's source. While visible, the popup listens to its editor.
 */
public abstract class AbstractPopup extends JPopupMenu
{
  private final JTextComponent _editor;
  private final List<ChangeListener> _nodeChangeListeners = new ArrayList<ChangeListener>();

  protected AbstractPopup( JTextComponent editor )
  {
    _editor = editor;
    setFocusable( false );
  }

  public JTextComponent getEditor()
  {
    return _editor;
  }

  public abstract void setValue( Object value );

  public abstract void refresh();

  protected abstract void registerListeners();

  protected abstract void unregisterListeners();

  /**
   * Narrows the popup to the editor's text; returns the text it filtered by.
   */
  protected String filterDisplay()
  {
    return null;
  }

  public void setVisible( boolean bVisible )
  {
    boolean bWasVisible = isVisible();
    super.setVisible( bVisible );
    if( bVisible && !bWasVisible )
    {
      registerListeners();
    }
    else if( !bVisible && bWasVisible )
    {
      unregisterListeners();
    }
  }

  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeChangeListeners.add( l );
  }

  protected void fireNodeChanged( ChangeEvent e )
  {
    for( ChangeListener l : new ArrayList<ChangeListener>( _nodeChangeListeners ) )
    {
      l.stateChanged( e );
    }
  }
}
