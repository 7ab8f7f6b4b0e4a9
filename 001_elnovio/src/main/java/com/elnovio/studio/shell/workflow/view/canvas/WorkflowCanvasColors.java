/*
 * Shared color constants for painting the workflow canvas: the background and its dots, box fill,
 * border, shadow and label colors, a decorator background for each step kind, and arrow colors.
 */
package com.elnovio.studio.shell.workflow.view.canvas;

import java.awt.Color;

public class WorkflowCanvasColors {
  public static final Color CANVAS_BACKGROUND_COLOR = new Color(245, 245, 245);
  public static final Color CANVAS_DOT_COLOR = Color.LIGHT_GRAY;

  public static final Color BOX_INNER_DEFAULT_COLOR = Color.WHITE;
  /**
   * The mouse-over fill is kept apart from the mouse-down fill so hover and press stay visually
   * distinct.
   */
  public static final Color BOX_INNER_MOUSEOVER_COLOR = new Color(255, 255, 200);
  public static final Color BOX_INNER_MOUSEDOWN_COLOR = new Color(225, 255, 255);
  public static final Color BOX_BORDER_DEFAULT_COLOR = Color.BLACK;
  public static final Color BOX_BORDER_SELECTED_COLOR = Color.BLUE;
  public static final Color BOX_SHADOW_COLOR = Color.GRAY;
  public static final Color BOX_LABEL_COLOR = Color.BLACK;

  public static final Color BOX_DECORATOR_BORDER_COLOR = new Color(130, 130, 130);

  /**
   * These decorator backgrounds are given as hexadecimal red, green and blue components, each from
   * 0 to 255.
   */
  public static final Color ACTIVITY_STEP_DECORATOR_BACKGROUND_COLOR = new Color(0xca, 0xe4, 0xf6);
  public static final Color AUTO_STEP_DECORATOR_BACKGROUND_COLOR = new Color(0xd7, 0xf0, 0xd2);
  public static final Color MESSAGE_STEP_DECORATOR_BACKGROUND_COLOR = new Color(0xcf, 0xca, 0xee);
  public static final Color MANUAL_STEP_DECORATOR_BACKGROUND_COLOR = new Color(0xfe, 0xed, 0xb0);
  public static final Color OUTCOME_STEP_DECORATOR_BACKGROUND_COLOR = new Color(0x71, 0x71, 0x71);

  public static final Color ARROW_DEFAULT_COLOR = Color.BLACK;
  public static final Color ARROW_SELECTED_COLOR = Color.BLUE;
}
