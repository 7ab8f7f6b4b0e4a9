package com.elnovio.studio.util;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * An extension of JPanel which allows the user to want to display a
 * part, but prefer to not display it until the onus is on the user.
 */
public abstract class ContainerProxy extends JPanel {

  /**
   * Runnables queued by subclasses. They run in the order added on the first display, then the
   * list is cleared so none runs twice.
   */
  private List _displayHandlers;
  /**
   * Becomes true only after every handler has run. From then on displayIfShowing never calls
   * display again.
   */
  private boolean _bDisplayed;

  /**
   * Instantiates this container with the specified layout manager
   * and arranges for the containing component to be built on demand.
   * A subclass must call {@link #displayIfShowing} once built.
   * 
   * @param layout The container's layout manager.
   */
  public ContainerProxy(final LayoutManager layout) {
    this(layout, true);
  }

  /**
   * Instantiates this container with the specified layout manager
   * and specified delay option. A subclass must call {@link
   * #displayIfShowing} once built if the delay option is {@code true}.
   * 
   * @param layout The container's layout manager.
   * @param bDelayLoad The delay option, {@code true} indicates delay.
   */
  public ContainerProxy(final LayoutManager layout, final boolean bDelayLoad) {
    super(layout);
    initialize(bDelayLoad);
  }

  /**
   * Always delays the build and keeps JPanel's default layout.
   */
  public ContainerProxy() {
    this.initialize(true);
  }

  private void initialize(final boolean bDelayLoad) {
    // proxy starts as not visible until build occurs
    if (bDelayLoad) {
      // This goes through the overridden setVisible before _displayHandlers exists. It works only
      // because isVisible() is now false, so display is never reached.
      setVisible(false);
    }
    _displayHandlers = new ArrayList();
    addListeners();
  }

  /**
   * Final so no subclass can skip the check. Making the proxy visible while it is on screen
   * triggers the build.
   */
  public final void setVisible(boolean bVisible) {
    super.setVisible(bVisible);
    displayIfShowing();
  }

  /**
   * Displays the container as long as its state is visible and the
   * container is now showing. Must be called from the event dispatch
   * thread since may trigger some custom code.
   */
  protected void displayIfShowing() {
    // isShowing needs every ancestor visible and on screen, so a proxy in a hidden tab waits until
    // that tab is shown.
    if (!_bDisplayed && isVisible() && isShowing()) {
      display();
    }
  }

  protected final void addDisplayHandler(Runnable displayHandler) {
    _displayHandlers.add(displayHandler);
  }

  /**
   * If a handler throws, the cursor is still restored. The list is not cleared and _bDisplayed
   * stays false, so the next showing runs all handlers again, including ones that already ran.
   */
  protected final void display() {
    Component key = StudioUtilities.showWaitCursor(true);
    try {
      if (!_displayHandlers.isEmpty()) {
        for (int i = 0; i < _displayHandlers.size(); i++) {
          ((Runnable) _displayHandlers.get(i)).run();
        }
        _displayHandlers.clear();
      }
    }
    finally {
      StudioUtilities.showWaitCursor(false, key);
    }
    _bDisplayed = true;
  }

  // provides subclasses with a simple way to override ancestor events;
  protected void handleAncestorAdded() {
     // Do nothing.
  }

  protected void handleAncestorRemoved() {
    // Do nothing.
  }
  
  private void addListeners() {
    // handle adding into the studio hierarchy
    addAncestorListener(new AncestorListener() {
      // The build runs before the subclass hook, so handleAncestorAdded sees the built contents.
      public void ancestorAdded(AncestorEvent event) {
        displayIfShowing();
        handleAncestorAdded(); // customization in subclasses
      }
      public void ancestorRemoved(AncestorEvent event) {
        handleAncestorRemoved(); // customization in subclasses
      }
      public void ancestorMoved(AncestorEvent event) {
        // ignore
      }
    });
  }
}
