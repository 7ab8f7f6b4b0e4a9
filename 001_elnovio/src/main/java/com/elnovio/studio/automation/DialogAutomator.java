/*
 * Finds and drives components inside the active dialog by automation id. tag stores an id and a
 * thread-switching automator on a component as client properties. findAutomatorInChildren then
 * walks the dialog's pane depth-first to match the id, and every field and click method goes
 * through that search. A click is setFieldValue with a null value, which ButtonAutomator ignores.
 * Each lookup starts from StudioUtilities.getActiveWindow, so the dialog must be the active window
 * when the call runs.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IDynamicAutomator;
import com.elnovio.studio.util.MessageBox;
import com.elnovio.studio.util.SettleModalEventQueue;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

/**
 * You can automate a dialog by tagging its components. Use the tag method like this:
 * <p/>
 * final JButton jbSync = // snip // DialogAutomator.tag("sync", jbSync);
 * <p/>
 * The first argument is the field id. The second must be a JTextComponent, AbstractButton, JComboBox or JLabel.
 *
 * Use clickYes, clickNo, clickCancel, clickClose or clickOk to trigger a button in the active dialog.
 * These search the active dialog for components tagged with the ids ok, cancel, close, yes or no.
 * <p/>
 * Use findAutomatorInChildren to find the IDynamicAutomator for a field. You can use the
 * IDynamicAutomator to get/set the value in the field.
 */
public class DialogAutomator implements IDialogAutomator
{
  /**
   * The click methods look up these ids, so buttons must be tagged with exactly these strings to
   * be found.
   */
  public static final String ID_OK_BUTTON = "ok";
  public static final String ID_CANCEL_BUTTON = "cancel";
  public static final String ID_CLOSE_BUTTON = "close";
  public static final String ID_YES_BUTTON = "yes";
  public static final String ID_NO_BUTTON = "no";

  /**
   * Fresh objects used as client property keys, so they cannot clash with keys set by other code.
   */
  public static final Object AUTOMATION_ID = new Object();
  public static final Object AUTOMATOR = new Object();

  private static IDialogAutomator INSTANCE;

  public static IDialogAutomator instance()
  {
    // The singleton is wrapped in SafeAutomatorProxy, so its IDialogAutomator methods run on the
    // Swing event thread.
    return INSTANCE == null ? (INSTANCE = SafeAutomatorProxy.get(IDialogAutomator.class, new DialogAutomator())) : INSTANCE;
  }

  public void clickOk()
  {
    // The tagged component must be an enabled button, because a disabled one makes ButtonAutomator
    // throw AutomationFailureException.
    setFieldValue(ID_OK_BUTTON, null);
  }

  public void clickCancel()
  {
    setFieldValue(ID_CANCEL_BUTTON, null);
  }

  public void clickClose()
  {
    setFieldValue(ID_CLOSE_BUTTON, null);
  }

  public void clickYes()
  {
    setFieldValue(ID_YES_BUTTON, null);
  }

  public void clickNo()
  {
    setFieldValue(ID_NO_BUTTON, null);
  }

  public void setFieldValue(String fieldId, String value)
  {
    getFieldAutomator(fieldId).setValue(value);
  }

  public String getFieldValue(String fieldId)
  {
    return getFieldAutomator(fieldId).getValue();
  }

  private IDynamicAutomator getFieldAutomator(String fieldId)
  {
    // The active window is read again on every call, so an id is resolved against whichever dialog
    // is in front at that moment.
    JComponent dialogContent = getDialogContent();
    IDynamicAutomator automator = findAutomatorInChildren(dialogContent, fieldId);
    if (automator == null)
    {
      // Thrown both when no component carries the id and when the matching component has no
      // automator.
      throw new AutomationFailureException("Could not find field \"" + fieldId + "\" in dialog " + getCurrentDialogTitle());
    }
    return automator;
  }

  public boolean isDialogShowing()
  {
    // Any active JDialog counts. A frame or no active window gives false.
    return StudioUtilities.getActiveWindow() instanceof JDialog;
  }

  public String getCurrentDialogTitle()
  {
    Window window = StudioUtilities.getActiveWindow();
    if (window instanceof JDialog)
    {
      return ((JDialog) window).getTitle();
    }
    return null;
  }

  public String getCurrentDialogMessage()
  {
    // Only a MessageBox exposes a message. Any other active window, dialog or not, gives null.
    Window window = StudioUtilities.getActiveWindow();
    if (window instanceof MessageBox)
    {
      return ((MessageBox) window).getAutomator().getMessage();
    }
    return null;
  }

  private JComponent getDialogContent()
  {
    Window activeWindow = StudioUtilities.getActiveWindow();
    // Give a pending dialog a moment to appear before giving up
    if (!(activeWindow instanceof JDialog))
    {
      // Waits 500 milliseconds, runs SettleModalEventQueue, then checks the active window once
      // more. There is no further retry.
      try
      {
        Thread.sleep(500);
        SettleModalEventQueue.instance().run();
      }
      catch (InterruptedException e)
      {
        // An interrupt during the wait surfaces as an unchecked RuntimeException that wraps it.
        throw new RuntimeException(e);
      }
      activeWindow = StudioUtilities.getActiveWindow();
      if (!(activeWindow instanceof JDialog))
      {
        throw new AutomationFailureException("The active window is not a dialog. It's: " + activeWindow);
      }
    }
    // The search starts from a JComponent pane rather than the window, because
    // findAutomatorInChildren only walks JComponents.
    return StudioUtilities.rootPaneForComponent(activeWindow);
  }

  /**
   * Compares the title exactly, including case. It takes the dialog directly instead of reading
   * the active window.
   */
  public static void assertNameIs(JDialog dialog, String strName)
  {
    if (!dialog.getTitle().equals(strName))
    {
      throw new AutomationFailureException("The name of this dialog is " + dialog.getTitle() + ", not " + strName);
    }
  }

  /**
   * Assigns an automation Id to a JComponent and attaches a matching automator to it.
   * <p/>
   * Returns the component tagged for convenience.
   */
  public static <T extends JComponent> T tag(String automationId, T componentToAutomate)
  {
    // The four supported types are separate Swing class trees, so the order of the checks does not
    // change which automator a component gets. Each branch proxies its automator under the
    // matching interface.
    if (componentToAutomate instanceof JTextComponent)
    {
      componentToAutomate.putClientProperty(AUTOMATION_ID, automationId);
      componentToAutomate.putClientProperty(AUTOMATOR, SafeAutomatorProxy.get(ITextComponentAutomator.class,
              new TextComponentAutomator((JTextComponent) componentToAutomate)));
      return componentToAutomate;
    }
    else if (componentToAutomate instanceof AbstractButton)
    {
      componentToAutomate.putClientProperty(AUTOMATION_ID, automationId);
      componentToAutomate.putClientProperty(AUTOMATOR, SafeAutomatorProxy.get(IButtonAutomator.class,
              new ButtonAutomator((AbstractButton) componentToAutomate)));
      return componentToAutomate;
    }
    else if (componentToAutomate instanceof JComboBox)
    {
      componentToAutomate.putClientProperty(AUTOMATION_ID, automationId);
      componentToAutomate.putClientProperty(AUTOMATOR, SafeAutomatorProxy.get(IDynamicAutomator.class,
              new ComboBoxAutomator((JComboBox) componentToAutomate)));
      return componentToAutomate;
    }
    else if (componentToAutomate instanceof JLabel)
    {
      componentToAutomate.putClientProperty(AUTOMATION_ID, automationId);
      componentToAutomate.putClientProperty(AUTOMATOR, SafeAutomatorProxy.get(IDynamicAutomator.class,
              new LabelAutomator((JLabel) componentToAutomate)));
      return componentToAutomate;
    }
    else
    {
      // Any other component type is rejected and left untagged.
      throw new IllegalArgumentException("No automator corresponding with component type " + componentToAutomate.getClass().getName());
    }
  }

  public static String getId(JComponent comp)
  {
    return (String) comp.getClientProperty(AUTOMATION_ID);
  }

  public static IDynamicAutomator getAutomator(JComponent comp)
  {
    return (IDynamicAutomator) comp.getClientProperty(AUTOMATOR);
  }

  /**
   * Preorder depth-first search: a component is checked before its children, and the first match
   * in child order wins, so a duplicated id resolves to the earliest one. A null component gives
   * null.
   */
  public static IDynamicAutomator findAutomatorInChildren(JComponent component, String id)
  {
    if (component == null)
    {
      return null;
    }
    // StringUtils.equals is null-safe, so a null id matches the first untagged component, whose
    // automator is also null, and the search ends with null.
    if (StringUtils.equals(id, getId(component)))
    {
      return getAutomator(component);
    }
    for (Component child : component.getComponents())
    {
      // Plain AWT children are skipped, together with everything beneath them.
      if (child instanceof JComponent)
      {
        IDynamicAutomator automator = findAutomatorInChildren((JComponent) child, id);
        if (automator != null)
        {
          return automator;
        }
      }
    }
    return null;
  }

}
