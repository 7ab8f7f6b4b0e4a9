package com.elnovio.studio.util;

import java.util.Collections;

import javax.swing.JOptionPane;

/**
 * Shows error, warning, information and confirmation messages in a modal box over the active
 * window.
 */
public class MessageDisplay
{
  private static final String TITLE = "Studio";

  private MessageDisplay()
  {
  }

  public static void displayError( String strMessage )
  {
    show( strMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
  }

  /**
   * Shows the exception with its stack trace in the exception dialog.
   */
  public static void displayError( Throwable t )
  {
    ExceptionDialog.showExceptionDialog( StudioUtilities.getActiveWindow(), Collections.singletonList( t ), t.getMessage() );
  }

  public static void displayWarning( String strMessage )
  {
    show( strMessage, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION );
  }

  public static void displayInformation( String strMessage )
  {
    show( strMessage, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION );
  }

  /**
   * Asks a question with the given JOptionPane option type and returns the chosen option, such as
   * JOptionPane.YES_OPTION.
   */
  public static int displayConfirmation( String strMessage, int iOptionType )
  {
    return show( strMessage, JOptionPane.QUESTION_MESSAGE, iOptionType );
  }

  private static int show( String strMessage, int iMessageType, int iOptionType )
  {
    return new MessageBox( StudioUtilities.getActiveWindow(), TITLE, strMessage, iMessageType, iOptionType ).showMessage();
  }
}
