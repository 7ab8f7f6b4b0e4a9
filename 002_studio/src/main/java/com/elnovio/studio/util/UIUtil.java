/*
 * Shared UI helpers: resolving a project's IDE window, posting error, warning and info balloons
 * through one lazily created notification group, reporting non-fatal errors, building an entity
 * name combo box and setting list labels. Every notification carries the id in
 * GOSU_NOTIFICATION_GROUP; the test flag turns non-fatal error reports into thrown exceptions.
 */
package com.elnovio.studio.util;

import com.google.common.base.Function;
import com.elnovio.studio.entity.EntityIndex;
import com.intellij.diagnostic.DefaultIdeaErrorLogger;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.ErrorLogger;
import com.intellij.openapi.diagnostic.IdeaLoggingEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.openapi.wm.impl.IdeFrameImpl;
import com.intellij.openapi.wm.impl.ProjectFrameHelper;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jetbrains.annotations.NotNull;

public class UIUtil {
  private static final String GOSU_NOTIFICATION_GROUP = "GosuGroup";
  /**
   * One logger instance is shared by every non-fatal error report that carries a throwable.
   */
  private static final ErrorLogger ERROR_LOGGER = new DefaultIdeaErrorLogger();

  /**
   * Public and mutable so tests can set it; when true, showNonFatalError throws instead of
   * notifying.
   */
  public static boolean _inTestMode = false;

  @NotNull
  public static JFrame getFrame(Project project) {
    // Returns the frame itself when the IDE frame is a JFrame, or the frame wrapped by a
    // ProjectFrameHelper; any other kind is printed to stderr and rejected with
    // IllegalArgumentException.
    IdeFrame ideFrame = WindowManager.getInstance().getIdeFrame(project);
    if (ideFrame instanceof JFrame) {
      JFrame frame = (JFrame) ideFrame;
      return frame;
    }
    if (ideFrame instanceof ProjectFrameHelper) {
      IdeFrameImpl frame = ((ProjectFrameHelper) ideFrame).getFrame();
      return frame;
    }
    System.err.println(ideFrame.getClass() + " does not extend JFrame");
    throw new IllegalArgumentException();
  }

  @NotNull
  public static JFrame getFrame() {
    return getFrame(null);
  }

  /**
   * Created on first use and then reused; sticky balloons stay until dismissed.
   */
  private static final NotNullLazyValue<NotificationGroup> GROUP = new NotNullLazyValue<NotificationGroup>() {
    @Override
    @NotNull
    protected NotificationGroup compute() {
      return new NotificationGroup(GOSU_NOTIFICATION_GROUP, NotificationDisplayType.STICKY_BALLOON, true);
    }
  };

  /**
   * Shows an error balloon in the given project; link handles clicks on hyperlinks in the text.
   */
  public static void showError(String title, String text, Project project, NotificationListener link) {
    final Notification notification = GROUP.getValue().createNotification(title, text, NotificationType.ERROR, link);
    Notifications.Bus.notify(notification, project);
  }

  public static void showWarning(String title, String text, Project project, NotificationListener link) {
    final Notification notification = GROUP.getValue().createNotification(title, text, NotificationType.WARNING, link);
    Notifications.Bus.notify(notification, project);
  }

  public static void showInfo(String title, String text, Project project, NotificationListener link) {
    final Notification notification = GROUP.getValue().createNotification(title, text, NotificationType.INFORMATION, link);
    Notifications.Bus.notify(notification, project);
  }

  /**
   * Show a non fatal error in a notification balloon to encourage developers to report bugs.
   * @param title a short summary
   * @param text longer error message
   */
  public static void showNonFatalError(final String title, final String text) {
    if (_inTestMode) {
      // in tests, fail instead of showing a notification
      throw new RuntimeException(title + ": " + text);
    }
    // Line breaks become br tags so the message keeps its layout in the HTML balloon, with the red
    // notice as the last line.
    final String htmlText = formatToHTML(text + "\n" + "<b><font size=\"3\" color=\"red\">This is a bug and you need to report it.</font></b>");

    // Built directly with the group id rather than through GROUP, and shown with no project.
    Notifications.Bus.notify(new Notification(GOSU_NOTIFICATION_GROUP, "Oops! " + title, htmlText, NotificationType.INFORMATION));
  }

  /**
   * Show a non fatal error in a notification balloon to encourage developers to report bugs.
   * @param title a short summary
   * @param e the exception thrown
   */
  public static void showNonFatalError(final String title, @NotNull final Throwable e) {
    // Order matters: the trace is printed first, then rethrowUnignorableExceptions may throw, in
    // which case no balloon or log entry follows; otherwise the balloon appears and the IDE error
    // logger gets the event.
    e.printStackTrace();
    ExceptionHandling.rethrowUnignorableExceptions(e);
    showNonFatalError(title, e.getMessage());
    ERROR_LOGGER.handle(new IdeaLoggingEvent(title, e));
  }

  /**
   * Take raw text and replace the line ends with <br> so that it renders like plain text when
   * used in an interface that accepts HTML text. Ignores tabs.
   *
   * @param realError some real error message with line ends
   * @return text formatted for HTML
   */
  private static String formatToHTML(@NotNull final String realError) {
    // replaceAll takes a regex, so each newline becomes br; carriage returns and tabs are kept.
    return realError.replaceAll("\\n", "<br>");
  }

  public static ComboBox createEntityChooserComboBox(Module module) {
    // Entity names visible from the module and its dependencies are sorted alphabetically into the
    // combo box.
    Collection<String> names = EntityIndex.getEntityNames(module.getModuleContentWithDependenciesScope());
    String[] arr = names.toArray(new String[names.size()]);
    Arrays.sort(arr);
    ComboBox combobox = new ComboBox(arr);
    combobox.setSelectedItem(null);
    combobox.setEditable(true);
    AutoCompleteDecorator.decorate(combobox);
    JTextComponent editorComponent = (JTextComponent) combobox.getEditor().getEditorComponent();
    // Rebinds Backspace in the editor's input map to delete-previous after the autocomplete
    // decoration is applied.
    editorComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete-previous");
    combobox.setAlignmentX(Component.LEFT_ALIGNMENT);
    return combobox;
  }

  /**
   * Keeps the default renderer's look but replaces its text with labelProvider's result; the
   * unchecked cast relies on the list holding T values.
   */
  public static <T> void setLabelProvider(JList<T> list, final Function<T, String> labelProvider) {
    list.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(labelProvider.apply((T) value));
        return c;
      }
    });
  }
}
