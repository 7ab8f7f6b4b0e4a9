package com.elnovio.studio.splitpane;

/**
 * Told when a caption bar's button is pressed.
 */
public interface ICaptionActionListener {
  /**
   * What a caption bar's button does to its pane.
   */
  enum ActionType {
    MINIMIZE,
    MAXIMIZE,
    RESTORE,
    CLOSE
  }

  void captionActionPerformed(ICaptionBar captionBar, ActionType actionType);
}
