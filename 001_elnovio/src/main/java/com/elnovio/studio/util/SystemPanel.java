/*
 * Mirrors the process's standard output and error into a read-only monospaced text area. addNotify
 * swaps System.out and System.err for tee streams and removeNotify puts the saved streams back, so
 * the mirroring lasts only while the panel sits in a displayed hierarchy.
 */
package com.elnovio.studio.util;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A console: while the panel is on screen, everything written to System.out and System.err also
 * appears in it.
 */
public class SystemPanel extends JPanel
{
  private final JTextArea _output;
  private PrintStream _oldOut;
  private PrintStream _oldErr;

  public SystemPanel()
  {
    super( new BorderLayout() );
    _output = new JTextArea();
    _output.setEditable( false );
    _output.setFont( new Font( Font.MONOSPACED, Font.PLAIN, 12 ) );
    add( new JScrollPane( _output ), BorderLayout.CENTER );
  }

  public JTextArea getOutputPanel()
  {
    return _output;
  }

  public void clear()
  {
    _output.setText( "" );
  }

  public void addNotify()
  {
    super.addNotify();
    // The previous streams are kept so removeNotify can restore them, and each tee still forwards
    // to them, so console output is not lost while the panel shows.
    _oldOut = System.out;
    _oldErr = System.err;
    System.setOut( tee( _oldOut ) );
    System.setErr( tee( _oldErr ) );
  }

  public void removeNotify()
  {
    System.setOut( _oldOut );
    System.setErr( _oldErr );
    super.removeNotify();
  }

  private PrintStream tee( final PrintStream original )
  {
    // Each chunk goes to the original stream first, then is decoded and appended on the event
    // dispatch thread, because writers may run on any thread and the text area is only touched
    // there.
    return new PrintStream( new OutputStream()
    {
      public void write( int b )
      {
        write( new byte[] {(byte)b}, 0, 1 );
      }

      public void write( byte[] b, int off, int len )
      {
        original.write( b, off, len );
        final String text = new String( b, off, len );
        EventQueue.invokeLater( () -> _output.append( text ) );
      }
    }, true );
  }
}
