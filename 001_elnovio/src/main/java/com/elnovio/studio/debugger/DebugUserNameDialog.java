/*
 * A modal dialog that lets the user pick a debugger and set the user name on that debugger's debug
 * service. The combo box lists the manager's debuggers with the active one preselected, and
 * changing the selection reloads the text field from the newly selected service. OK writes the
 * field back through setUserName and closes; Cancel and the window close box only dispose.
 * enableOk keeps OK enabled only while the selected debugger has a debug service, and it is
 * checked again after setup, on every selection change and on every text edit.
 */
package com.elnovio.studio.debugger;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.debugger.IDebugService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DebugUserNameDialog extends JDialog
{
  private JComboBox _cbDebugger;
  private JTextField _editUserName;
  private JButton _btnOk;

  public DebugUserNameDialog()
  {
    // The third argument makes the dialog modal; its owner is the frame of the active window.
    super( StudioUtilities.frameForComponent( StudioUtilities.getActiveWindow() ),
           StudioDisplayKeys.instance().resolve( "DebugUserNameDialog.Edit_User_Name" ), true );
    // Closing is routed through the listener to close() rather than handled by default.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
    addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        close();
      }
    } );

    configUI();
  }

  private void close()
  {
    dispose();
  }

  private void configUI()
  {
    JComponent contentPane = (JComponent) getContentPane();
    contentPane.setLayout( new BorderLayout() );
    contentPane.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );

    JPanel centerPanel = new JPanel( new BorderLayout() );

    JPanel textPanel = new JPanel();
    textPanel.setLayout( new BoxLayout( textPanel, BoxLayout.Y_AXIS ) );

    JPanel debuggerPanel = new JPanel( new BorderLayout() );
    debuggerPanel.add( new JLabel( StudioDisplayKeys.instance().resolve( "DebugUserNameDialog.Debugger" ) ), BorderLayout.NORTH );
    IDebuggerManager debuggerManager = ServiceFactory.instance().getDebuggerManager();
    debuggerPanel.add( _cbDebugger = new JComboBox( debuggerManager.getDebuggers() ), BorderLayout.SOUTH );
    textPanel.add( debuggerPanel );
    // The initial selection is made before the listener is added, because the listener writes to
    // _editUserName, which does not exist yet here.
    _cbDebugger.setSelectedItem( debuggerManager.getActiveDebugger() );

    _cbDebugger.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        IDebugService debugService = getDebugService();
        // A debugger without a service gives a blank field.
        _editUserName.setText( debugService == null ? "" : debugService.getUserName() );
        enableOk();
      }
    } );

    JPanel userNamePanel = new JPanel( new BorderLayout() );
    IDebugService selectedDebugService = getDebugService();
    userNamePanel.add( new JLabel( StudioDisplayKeys.instance().resolve( "DebugUserNameDialog.User_Name" ) ), BorderLayout.NORTH );
    userNamePanel.add( _editUserName = new JTextField(selectedDebugService == null ? "" :
                                                      selectedDebugService.getUserName()), BorderLayout.SOUTH );
    textPanel.add( userNamePanel );
    _editUserName.getDocument().addDocumentListener( new DocumentListener()
    {
      public void changedUpdate( DocumentEvent e )
      {
      }

      // Text edits re-run enableOk, although the result depends only on the selection.
      public void insertUpdate( DocumentEvent e )
      {
        enableOk();
      }

      public void removeUpdate( DocumentEvent e )
      {
        enableOk();
      }
    } );

    centerPanel.add( textPanel, BorderLayout.NORTH );
    // The empty centre panel takes the extra height, so the fields stay at the top.
    centerPanel.add( new JPanel(), BorderLayout.CENTER );
    contentPane.add( centerPanel, BorderLayout.CENTER );

    JPanel btnPanel = new JPanel( new FlowLayout() );

    _btnOk = new JButton( StudioDisplayKeys.instance().resolve( "DebugUserNameDialog.OK" ) );
    getRootPane().setDefaultButton( _btnOk );
    _btnOk.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Relies on enableOk having disabled OK whenever the selected debugger has no service.
        getDebugService().setUserName( _editUserName.getText() );
        close();
      }
    } );

    JButton btnCancel = new JButton( StudioDisplayKeys.instance().resolve( "DebugUserNameDialog.Cancel" ) );
    btnCancel.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    } );

    btnPanel.add( _btnOk );
    btnPanel.add( btnCancel );

    contentPane.add( btnPanel, BorderLayout.SOUTH );
    // Fixed at 200 by 150 pixels, then centred over the owner.
    setSize( 200, 150 );
    StudioUtilities.centerWindowInFrame( this, getOwner() );

    // Sets OK's starting state, because no listener has fired during setup.
    enableOk();
  }

  private void enableOk()
  {
    // OK depends only on a debugger with a debug service being selected. An empty user name is still accepted.
    boolean bEnable = getDebugService() != null;
    _btnOk.setEnabled( bEnable );
  }

  private IDebugService getDebugService()
  {
   // The selected item is null when the list is empty or nothing is selected.
   IDebugger debugger = (IDebugger) _cbDebugger.getSelectedItem();
    if( debugger == null )
    {
      return null;
    }
    return debugger.getDebugService();
  }

}
