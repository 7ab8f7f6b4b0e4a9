/*
 * A panel that records the first time it is actually on screen, meaning both visible and showing.
 * It checks when setVisible is called and when an ancestor is added. With delay-load the panel
 * starts hidden, so this waits for an explicit setVisible(true).
 */
package com.elnovio.studio.util;

import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.LayoutManager;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public abstract class ContainerProxy extends NonOpaquePanel {
  private boolean _bDisplayed;

  public ContainerProxy( LayoutManager layout, boolean bDelayLoad ) {
    super( layout );
    initialize( bDelayLoad );
  }

  /**
   * @param bDelayLoad if true, the panel starts out hidden.
   */
  private void initialize( boolean bDelayLoad ) {
    if( bDelayLoad ) {
      // This goes through the overriding setVisible, but at construction there is no parent, so
      // isShowing is false and nothing is recorded yet.
      setVisible( false );
    }
    addAncestorListener( new AncestorListener() {
      @Override
      public void ancestorAdded( AncestorEvent event ) {
        displayIfShowing();
      }

      @Override
      public void ancestorRemoved( AncestorEvent event ) {
      }

      @Override
      public void ancestorMoved( AncestorEvent event ) {
      }
    } );
  }

  @Override
  public final void setVisible( boolean bVisible ) {
    super.setVisible( bVisible );
    displayIfShowing();
  }

  protected void displayIfShowing() {
    // The flag makes display run at most once, however many events arrive later.
    if( !_bDisplayed && isVisible() && isShowing() ) {
      display();
    }
  }

  /**
   * It only sets the flag; being final, subclasses cannot change this.
   */
  protected final void display() {
    _bDisplayed = true;
  }
}
