package com.elnovio.studio.remote;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.login.LoginDialog;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.tester.StudioScriptExecuter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static com.elnovio.studio.shell.SampleConfiguration.run;
import static org.junit.Assert.*;

/**
 * File > Attach To Server on the sample: the login form takes the URL of the application server of
 * this machine and the account of the configuration's server; once attached the Gosu Tester runs on
 * the server, and Detach ends the session; a URL that reaches no server gets the studio's message
 * and the form again.
 */
public class AttachToServerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void attachRunsTheTesterOnTheServerUntilDetachAndRefusesAnUnreachableUrl() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );

    run( "_actionAttachToServer" );
    logIn( "http://localhost/cc", "su", "gw" );
    for( int i = 0; i < 100 && !RemoteConnectionManager.instance().isConnected(); i++ ) {
      Thread.sleep( 100 );
    }
    assertTrue( RemoteConnectionManager.instance().isConnected() );
    assertEquals( "3", new StudioScriptExecuter().evaluate( "1 + 2" ).getResult() );

    run( "_actionDetachFromServer" );
    for( int i = 0; i < 100 && RemoteConnectionManager.instance().isConnected(); i++ ) {
      Thread.sleep( 100 );
    }
    assertFalse( RemoteConnectionManager.instance().isConnected() );

    run( "_actionAttachToServer" );
    logIn( "http://no-such-host.invalid/cc", "su", "gw" );
    JDialog unreachable = StudioUser.dialog();
    assertEquals( StudioDisplayKeys.instance().resolve( "LoginHelper.Studio_could_not_connect_to_the_remote" ), StudioUser.message( unreachable ) );
    StudioUser.press( unreachable, "OK" );
    press( loginForm(), StudioDisplayKeys.instance().resolve( "LoginDialog.Cancel" ) );
    Thread.sleep( 500 );
    assertFalse( RemoteConnectionManager.instance().isConnected() );
  }

  /** The login form (a window of its own) once it shows its fields. */
  private static LoginDialog loginForm() throws Exception {
    for( int i = 0; i < 300; i++ ) {
      for( Window window : Window.getWindows() ) {
        if( window instanceof LoginDialog && window.isShowing() && !findAll( window, JTextComponent.class ).isEmpty() ) {
          return (LoginDialog)window;
        }
      }
      Thread.sleep( 100 );
    }
    throw new AssertionError( "No login form showed" );
  }

  private static void logIn( String url, String user, String password ) throws Exception {
    LoginDialog form = loginForm();
    SwingUtilities.invokeAndWait( () -> {
      List<JTextComponent> fields = findAll( form, JTextComponent.class );
      fields.get( 0 ).setText( url );
      fields.get( 1 ).setText( user );
      fields.get( 2 ).setText( password );
    } );
    press( form, StudioDisplayKeys.instance().resolve( "LoginDialog.Log_In" ) );
  }

  private static void press( Container window, String button ) throws Exception {
    SwingUtilities.invokeAndWait( () -> {
      for( AbstractButton b : findAll( window, AbstractButton.class ) ) {
        if( button.equals( b.getText() ) ) {
          SwingUtilities.invokeLater( b::doClick );
          return;
        }
      }
      throw new AssertionError( "No button " + button );
    } );
  }
}
