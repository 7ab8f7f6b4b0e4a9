/*
 * Holds the workflow editor's icons as shared constants, each loaded by the inherited loadIcon
 * from an absolute classpath resource under com/elnovio/studio/images/workflow. Because they are
 * static finals, all of them are loaded together when the class is first initialized, for example
 * when NewWorkflowAction passes WORKFLOW to its constructor.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class WorkflowIcons extends StudioIcons {

  /**
   * Each path must match the resource's file name and extension exactly, since classpath lookups
   * inside a jar are case sensitive.
   */
  public static final ImageIcon PENCILOVERLAY = loadIcon("/com/elnovio/studio/images/workflow/pencilOverlay.png");
  /**
   * Used as the icon of NewWorkflowAction.
   */
  public static final ImageIcon WORKFLOW = loadIcon("/com/elnovio/studio/images/workflow/workflow.png");

  /**
   * The workflowicon_ group are GIF resources; changing one of those files to PNG means changing
   * its path here too.
   */
  public static final ImageIcon WORKFLOWICON_ARROW = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_arrow.gif");
  public static final ImageIcon WORKFLOWICON_HOURGLASS = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_hourglass.gif");
  public static final ImageIcon WORKFLOWICON_MESSAGE = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_message.gif");
  public static final ImageIcon WORKFLOWICON_PATH_ARROW = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_path_arrow.gif");
  public static final ImageIcon WORKFLOWICON_PATH_CLOCK = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_path_clock.gif");
  public static final ImageIcon WORKFLOWICON_PATH_DOT = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_path_dot.gif");
  public static final ImageIcon WORKFLOWICON_PATH_LIGHTNING = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_path_lightning.gif");
  public static final ImageIcon WORKFLOWICON_PATH_STAR = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_path_star.gif");
  public static final ImageIcon WORKFLOWICON_PERSON = loadIcon("/com/elnovio/studio/images/workflow/workflowicon_person.gif");
  /**
   * The workflow_ group mixes GIF and PNG files, so each path carries its own extension.
   */
  public static final ImageIcon WORKFLOW_ACTIVITIES = loadIcon("/com/elnovio/studio/images/workflow/workflow_activities.gif");
  public static final ImageIcon WORKFLOW_ACTIVITYSTEP = loadIcon("/com/elnovio/studio/images/workflow/workflow_activitystep.png");
  /**
   * The _DECOR variants are separate image files from their plain counterparts and are loaded as
   * icons of their own.
   */
  public static final ImageIcon WORKFLOW_ACTIVITYSTEP_DECOR = loadIcon("/com/elnovio/studio/images/workflow/workflow_activitystep_decor.png");
  public static final ImageIcon WORKFLOW_ASSERTS = loadIcon("/com/elnovio/studio/images/workflow/workflow_asserts.png");
  public static final ImageIcon WORKFLOW_AUTO_STEP = loadIcon("/com/elnovio/studio/images/workflow/workflow_auto_step.png");
  /**
   * Each icon is one shared instance, so code that changes an icon, such as its image, changes it
   * everywhere it is shown.
   */
  public static final ImageIcon WORKFLOW_AVAILABLE = loadIcon("/com/elnovio/studio/images/workflow/workflow_available.png");
  public static final ImageIcon WORKFLOW_CONTEXT = loadIcon("/com/elnovio/studio/images/workflow/workflow_context.png");
  public static final ImageIcon WORKFLOW_EVENTS = loadIcon("/com/elnovio/studio/images/workflow/workflow_events.png");
  public static final ImageIcon WORKFLOW_FINISH = loadIcon("/com/elnovio/studio/images/workflow/workflow_finish.png");
  public static final ImageIcon WORKFLOW_GO = loadIcon("/com/elnovio/studio/images/workflow/workflow_go.png");
  public static final ImageIcon WORKFLOW_MANUAL_STEP = loadIcon("/com/elnovio/studio/images/workflow/workflow_manual_step.png");
  public static final ImageIcon WORKFLOW_NOTIFICATIONS = loadIcon("/com/elnovio/studio/images/workflow/workflow_notifications.gif");
  public static final ImageIcon WORKFLOW_OUTCOME = loadIcon("/com/elnovio/studio/images/workflow/workflow_outcome.png");
  public static final ImageIcon WORKFLOW_OUTCOME_DECOR = loadIcon("/com/elnovio/studio/images/workflow/workflow_outcome_decor.png");
  public static final ImageIcon WORKFLOW_START = loadIcon("/com/elnovio/studio/images/workflow/workflow_start.png");
  public static final ImageIcon WORKFLOW_START_ARROW = loadIcon("/com/elnovio/studio/images/workflow/workflow_start_arrow.png");
  public static final ImageIcon WORKFLOW_TIMEOUT = loadIcon("/com/elnovio/studio/images/workflow/workflow_timeout.png");
  public static final ImageIcon WORKFLOW_TRIGGER = loadIcon("/com/elnovio/studio/images/workflow/workflow_trigger.png");

  /**
   * This is the only resource here whose file name starts with a capital letter, so its path must
   * keep that case.
   */
  public static final ImageIcon WORKFLOW_FOLDER = loadIcon("/com/elnovio/studio/images/workflow/Workflow_Folder.png");
}
