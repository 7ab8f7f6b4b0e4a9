/*
 * Base for dialogs with a subclass-supplied center panel above an OK and Cancel button row. The
 * constructors only install close handling, so a subclass must call configUi itself once the state
 * that its createCenterPanel needs is set. The OK button, the Cancel button, the window close box
 * and the Escape key all end in close(), which disposes by default. OK first asks setOk(true) and
 * Cancel first asks onCancel(), and either can keep the dialog open by returning false. isOk
 * reports the last value given to setOk.
 */
package com.elnovio.studio.api.dialog;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class AbstractOkCancelDialog extends JDialog
{
  private boolean _bOk;
  protected JButton _btnOk;

  protected abstract JComponent createCenterPanel();

  /**
   * @param strCaption The caption for the window
   */
  public AbstractOkCancelDialog( String strCaption )
  {
    // The owner is the shell's frame, and the dialog is always modal.
    super( IShell.GET.instance().getFrame(), strCaption, true );
    init();
  }

  public AbstractOkCancelDialog( Frame owner, String title, boolean modal )
  {
    super( owner, title, modal );
    init();
  }

  public AbstractOkCancelDialog( Dialog owner, String title, boolean modal )
  {
    super( owner, title, modal );
    init();
  }

  private void init()
  {
    // Stops Swing from closing the window itself, so the close box goes through the overridable
    // close().
    setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
    addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        close();
      }
    } );
  }

  protected void close()
  {
    dispose();
  }

  protected void configUi()
  {
    JComponent contentPane = (JComponent)getContentPane();
    contentPane.setLayout( new BorderLayout() );
    contentPane.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

    JComponent centerPanel = createCenterPanel();
    JComponent buttonPanel = createButtonPanel();

    contentPane.add( centerPanel, BorderLayout.CENTER );
    contentPane.add( buttonPanel, BorderLayout.SOUTH );

    // Sizing happens after both panels are added, since pack() measures their preferred sizes.
    // Centering then uses that final size.
    setInitialSize();

    StudioUtilities.centerWindowInFrame( this, getOwner() );
  }

  protected void setInitialSize()
  {
    pack();
  }

  protected JComponent createButtonPanel()
  {
    JPanel btnPanel = new JPanel();
    btnPanel.setBorder( BorderFactory.createEmptyBorder( 4, 0, 0, 0 ) );
    FlowLayout layout = new FlowLayout();
    layout.setVgap( 0 );
    btnPanel.setLayout( layout );

    DialogAutomator.tag( "ok", _btnOk = createOkButton() );
    // Makes Enter trigger OK when the focused component does not consume it.
    getRootPane().setDefaultButton( _btnOk );

    _btnOk.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        if( setOk( true ) )
        {
          close();
        }
      }
    } );

    JButton btnCancel = createCancelButton();
    DialogAutomator.tag( "cancel", btnCancel );
    btnCancel.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        if( onCancel() )
        {
          close();
        }
      }
    } );

    mapCancelKeystroke();

    btnPanel.add( _btnOk );
    btnPanel.add( btnCancel );

    return btnPanel;
  }

  /**
   * Returning false keeps the dialog open after the Cancel button is pressed; the default always
   * allows closing.
   */
  protected boolean onCancel()
  {
    return true;
  }

  /**
   * The default accepts any value. Overrides can reject it by returning false, which keeps the
   * dialog open after OK.
   */
  protected boolean setOk( boolean bOk )
  {
    _bOk = bOk;
    return true;
  }

  public boolean isOk()
  {
    return _bOk;
  }

  protected JButton createOkButton()
  {
    return new JButton( StudioDisplayKeys.instance().resolve( "AbstractOkCancelDialog.OK" ) );
  }

  protected JButton createCancelButton()
  {
    return new JButton( StudioDisplayKeys.instance().resolve( "AbstractOkCancelDialog.Cancel" ) );
  }

  public void enableOkButton( boolean bEnable )
  {
    // Valid only after createButtonPanel has run, since _btnOk is null until then.
    _btnOk.setEnabled( bEnable );
  }

  private void mapCancelKeystroke()
  {
    Object key = getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).get(
      KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) );

    // Reuses any action name already bound to Escape on the root pane, so the action below
    // replaces what that binding does instead of adding a second binding.
    if( key == null )
    {
      key = "Cancel";
      getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(
        KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), key );
    }

    // Escape calls close() directly, bypassing onCancel and leaving _bOk unchanged.
    getRootPane().getActionMap().put( key, new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    } );
  }
}
