/*
 * Adds two yes/no confirmation dialogs to the simple pre-filter. Each one shows the resource name
 * in bold inside an HTML message, and subclasses can call them from acceptEdit.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.MessageDisplay;

import javax.swing.JOptionPane;

/**
 * A pre-filter that can ask the user to confirm editing a resource.
 */
public abstract class PromptPreFilter extends SimplePreFilter
{
  protected boolean promptForEdit( String strResourceName )
  {
    String strDisplay = "<html>" + StudioDisplayKeys.instance().resolve( "PromptPreFilter.__b__is_not_open_for_edit__Would_y", "<b>" + strResourceName + "</b>" ) + "</html>";
    // Any answer other than Yes, including closing the dialog, returns false.
    return MessageDisplay.displayConfirmation( strDisplay, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
  }

  protected boolean promptForCopyOnEdit( String strResourceName )
  {
    String strDisplay = "<html>" + StudioDisplayKeys.instance().resolve( "PromptPreFilter.Editing_", "<b>" + strResourceName + "</b>" ) + "</html>";
    return MessageDisplay.displayConfirmation( strDisplay, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
  }
}
