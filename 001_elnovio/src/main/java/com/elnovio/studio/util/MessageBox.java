package com.elnovio.studio.util;

import com.elnovio.studio.api.automation.IAutomatable;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal message dialog. It stays findable as the active window while it is up, so automation
 * can read its message and close it.
 */
public class MessageBox extends JDialog implements IAutomatable
{
  private final JOptionPane _pane;

  public MessageBox( Window owner, String strTitle, String strMessage, int iMessageType, int iOptionType )
  {
    super( owner, strTitle, ModalityType.APPLICATION_MODAL );
    _pane = new JOptionPane( strMessage, iMessageType, iOptionType );
    _pane.addPropertyChangeListener( JOptionPane.VALUE_PROPERTY, e -> {
      if( e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE )
      {
        dispose();
      }
    } );
    setContentPane( _pane );
    setDefaultCloseOperation( DISPOSE_ON_CLOSE );
    pack();
    StudioUtilities.centerWindowInFrame( this, owner );
  }

  /**
   * Shows the dialog, waits until it closes and returns the chosen option, or
   * JOptionPane.CLOSED_OPTION when it was closed without a choice.
   */
  public int showMessage()
  {
    setVisible( true );
    Object value = _pane.getValue();
    return value instanceof Integer ? (Integer)value : JOptionPane.CLOSED_OPTION;
  }

  public IMessageBoxAutomator getAutomator()
  {
    return new IMessageBoxAutomator()
    {
      public String getMessage()
      {
        return String.valueOf( _pane.getMessage() );
      }

      public void close()
      {
        dispose();
      }
    };
  }
}
