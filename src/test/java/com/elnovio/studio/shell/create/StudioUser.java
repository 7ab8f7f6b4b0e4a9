package com.elnovio.studio.shell.create;

import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.SampleConfiguration;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNotNull;

/**
 * Works the studio from the test thread as a user does: picks File > New > kind on a resource tree
 * node, types into the dialog that shows, presses its buttons and reads its messages.
 */
public class StudioUser {

  /** Runs the registered creator on the selected node as the File > New item does; its dialogs are modal, so this does not wait. */
  public static void createNew( Class<? extends IResourceCreator> kind, IResourceTree selection ) {
    for( IResourceCreator creator : IShell.GET.instance().getServices( IResourceCreator.class ) ) {
      if( kind.isInstance( creator ) ) {
        if( !creator.canCreate( selection ) ) {
          throw new AssertionError( kind.getSimpleName() + " is disabled on " + selection );
        }
        EventQueue.invokeLater( () -> creator.create( selection, (Object[])null ) );
        return;
      }
    }
    throw new AssertionError( "No creator " + kind.getSimpleName() );
  }

  /** The next dialog that shows, other than the ones given. */
  public static JDialog dialog( JDialog... others ) throws Exception {
    for( int i = 0; i < 300; i++ ) {
      for( Window window : Window.getWindows() ) {
        if( window instanceof JDialog && window.isShowing() && !Arrays.asList( others ).contains( window ) ) {
          return (JDialog)window;
        }
      }
      Thread.sleep( 200 );
    }
    throw new AssertionError( "No dialog showed" );
  }

  /** Types the text into the dialog's first text field. */
  public static void type( JDialog dialog, String text ) throws Exception {
    type( dialog, 0, text );
  }

  /** Types the text into the dialog's text field of the given index, in the order the dialog holds them. */
  public static void type( JDialog dialog, int field, String text ) throws Exception {
    EventQueue.invokeAndWait( () -> SampleConfiguration.findAll( dialog, JTextComponent.class ).get( field ).setText( text ) );
  }

  /** The text of the dialog's text field of the given index. */
  public static String text( JDialog dialog, int field ) throws Exception {
    AtomicReference<String> text = new AtomicReference<String>();
    EventQueue.invokeAndWait( () -> text.set( SampleConfiguration.findAll( dialog, JTextComponent.class ).get( field ).getText() ) );
    return text.get();
  }

  /** Presses the button of the dialog or window once it is enabled; what it opens is modal, so this does not wait for it. */
  public static void press( Container dialog, String button ) throws Exception {
    AtomicReference<AbstractButton> found = new AtomicReference<AbstractButton>();
    EventQueue.invokeAndWait( () -> {
      for( AbstractButton b : SampleConfiguration.findAll( dialog, AbstractButton.class ) ) {
        if( button.equals( b.getText() ) ) {
          found.set( b );
        }
      }
    } );
    assertNotNull( "No button " + button, found.get() );
    // as a user, wait for it to be enabled
    for( int i = 0; i < 100 && !found.get().isEnabled(); i++ ) {
      Thread.sleep( 100 );
    }
    EventQueue.invokeLater( found.get()::doClick );
  }

  /** The text of a message box. */
  public static String message( JDialog dialog ) {
    return String.valueOf( SampleConfiguration.findAll( dialog, JOptionPane.class ).get( 0 ).getMessage() );
  }

  /** The view of the kind that the studio shows next. */
  public static IView view( Class<? extends IView> kind ) throws Exception {
    AtomicReference<IView> view = new AtomicReference<IView>();
    for( int i = 0; i < 300 && !kind.isInstance( view.get() ); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> view.set( IShell.GET.instance().getActiveView() ) );
    }
    return view.get();
  }
}
