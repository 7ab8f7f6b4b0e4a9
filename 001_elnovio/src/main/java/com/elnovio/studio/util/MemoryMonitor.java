/*
 * Displays heap usage in megabytes as a progress bar and a text line, refreshed by a Swing timer
 * every second and after each GC click. The timer starts in addNotify and stops in removeNotify,
 * so it ticks only while the panel is displayable, for example until its dialog is disposed.
 */
package com.elnovio.studio.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Shows the heap in use against the maximum, refreshed every second, with a button that asks for
 * a garbage collection.
 */
public class MemoryMonitor extends JPanel
{
  private static final int MB = 1024 * 1024;

  private final JProgressBar _bar = new JProgressBar();
  private final JLabel _label = new JLabel();
  private final Timer _timer = new Timer( 1000, e -> refresh() );

  public MemoryMonitor()
  {
    super( new BorderLayout( 4, 4 ) );
    JButton gc = new JButton( "GC" );
    gc.addActionListener( e -> {
      // System.gc only requests a collection; the refresh right after shows whatever it freed.
      System.gc();
      refresh();
    } );
    JPanel south = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
    south.add( gc );
    add( _label, BorderLayout.NORTH );
    add( _bar, BorderLayout.CENTER );
    add( south, BorderLayout.SOUTH );
    // Fills in the values at once instead of leaving them blank until the first tick.
    refresh();
  }

  private void refresh()
  {
    Runtime rt = Runtime.getRuntime();
    // Integer division truncates: 160.9 MB in use shows as 160m.
    long used = (rt.totalMemory() - rt.freeMemory()) / MB;
    long max = rt.maxMemory() / MB;
    _bar.setMaximum( (int)max );
    _bar.setValue( (int)used );
    _label.setText( used + "m used of " + rt.totalMemory() / MB + "m allocated, " + max + "m max" );
  }

  public void addNotify()
  {
    super.addNotify();
    _timer.start();
  }

  public void removeNotify()
  {
    _timer.stop();
    super.removeNotify();
  }

  public static void showInDialog()
  {
    JDialog dialog = new JDialog( StudioUtilities.getActiveWindow(), "Memory" );
    dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
    dialog.setContentPane( new MemoryMonitor() );
    dialog.pack();
    StudioUtilities.centerWindowInFrame( dialog, dialog.getOwner() );
    dialog.setVisible( true );
  }
}
