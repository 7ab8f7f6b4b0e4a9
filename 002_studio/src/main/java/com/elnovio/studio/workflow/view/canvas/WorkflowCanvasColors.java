/*
 * Holds the fixed colors used to paint the workflow canvas and its shapes: the background and grid
 * dots, box fills, borders, shadow and labels, a decorator background for each kind of step, and
 * arrow colors. WorkflowCanvas.paintBackground fills each clip area with the background color,
 * then draws a one-pixel dot in the dot color every scale pixels.
 */
package com.elnovio.studio.workflow.view.canvas;

import com.intellij.ui.Gray;

import java.awt.Color;

public class WorkflowCanvasColors
{
  /**
   * Gray._245 is the platform's gray with all three channels at 245, so the dots stand out against
   * it.
   */
  public static final Color CANVAS_BACKGROUND_COLOR = Gray._245;
  public static final Color CANVAS_DOT_COLOR = Color.LIGHT_GRAY;

  public static final Color BOX_INNER_DEFAULT_COLOR = Color.WHITE;
  /**
   * Box fills for the hover and pressed states; both are pale tints, so label text stays readable.
   */
  public static final Color BOX_INNER_MOUSEOVER_COLOR = new Color(255, 255, 200);
  public static final Color BOX_INNER_MOUSEDOWN_COLOR = new Color(225, 255, 255);
  public static final Color BOX_BORDER_DEFAULT_COLOR = Color.BLACK;
  public static final Color BOX_BORDER_SELECTED_COLOR = Color.BLUE;
  public static final Color BOX_SHADOW_COLOR = Color.GRAY;
  public static final Color BOX_LABEL_COLOR = Color.BLACK;
  public static final Color BOX_DECORATOR_BORDER_COLOR = Gray._130;

  public static final Color ACTIVITY_STEP_DECORATOR_BACKGROUND_COLOR = new Color(202, 228, 246);
  public static final Color AUTO_STEP_DECORATOR_BACKGROUND_COLOR = new Color(215, 240, 210);
  public static final Color MESSAGE_STEP_DECORATOR_BACKGROUND_COLOR = new Color(207, 202, 238);
  public static final Color MANUAL_STEP_DECORATOR_BACKGROUND_COLOR = new Color(254, 237, 176);
  public static final Color OUTCOME_STEP_DECORATOR_BACKGROUND_COLOR = Gray._113;

  public static final Color ARROW_DEFAULT_COLOR = Color.BLACK;
  public static final Color ARROW_SELECTED_COLOR = Color.BLUE;
}
