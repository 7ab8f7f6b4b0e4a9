/*
 * Supplies a repeating sequence of eight "test in progress" animation frames through one shared
 * instance, picking a frame by taking the caller's counter modulo the frame count.
 */
package com.elnovio.studio.junit;

import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class TestInProgressIcon
{
  /**
   * Created on the first call to instance() and reused after that.
   */
  private static TestInProgressIcon g_instance ;

  private static final Icon[] ICONS = {
          StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testInProgress1.png"),
          StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testInProgress2.png"),
          StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testInProgress3.png"),
          StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testInProgress4.png"),
          StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testInProgress5.png"),
          StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testInProgress6.png"),
          StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testInProgress7.png"),
          StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testInProgress8.png")
  };

  public static TestInProgressIcon instance() {
    if (g_instance == null){
      g_instance = new TestInProgressIcon();
    }
    return g_instance;
  }

  private TestInProgressIcon()
  {
  }

  public Icon getNext(int iIndex) {
    // The counter wraps around the eight frames, so index 10 gives 10 % 8 = 2, the third frame. A
    // negative index gives a negative remainder, so callers must pass zero or more.
    return ICONS[iIndex % ICONS.length];
  }

}
