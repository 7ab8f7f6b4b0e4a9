/*
 * Swing actions defined in the XML file named by getActionsPath. get returns the entry stored
 * under a key in the shared ActionResources for this class name, cast to Action.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.IStudioActions;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.actions.ActionResources;

import javax.swing.Action;

public class StudioActions extends ActionResources implements IStudioActions
{
  public static Action get(String key)
  {
    ActionResources actions = ResourceBundleFactory.instance().getActionResources(StudioActions.class.getName());
    // The cast throws ClassCastException when the stored entry is not an Action.
    return (Action) actions.getObject(key);
  }

  protected String getActionsPath()
  {
    return "/com/elnovio/studio/shell/resources/StudioActions.xml";
  }

}
