// Stand-in for the IDE platform's notifications shown (not the real platform).
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.openapi.wm.impl.IdeFrameImpl;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the notifications until they expire and shows each, as a sticky balloon, in a small window at
 * the lower right corner of the project's IDE frame (of the next frame that opens, when none is open
 * yet): its title, its text with the links that call its listener, and a button that closes it.
 */
public class NotificationsManager {
  private static final NotificationsManager ourInstance = new NotificationsManager();
  private final Map<Notification, Project> myNotifications = new LinkedHashMap<>();
  private final Map<Notification, JWindow> myBalloons = new LinkedHashMap<>();
  private final Set<Notification> myClosed = Collections.newSetFromMap(new WeakHashMap<>());

  private NotificationsManager() {
    if (!GraphicsEnvironment.isHeadless()) {
      Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
        if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof IdeFrameImpl) showPending();
      }, AWTEvent.WINDOW_EVENT_MASK);
    }
  }

  public static NotificationsManager getNotificationsManager() {
    return ourInstance;
  }

  /**
   * Every notification is shown here as a sticky balloon, whatever its group's display type, while
   * the platform shows no balloon for NONE and lets a BALLOON one fade out.
   */
  synchronized void add(Notification notification, Project project) {
    myNotifications.put(notification, project);
    if (!GraphicsEnvironment.isHeadless()) SwingUtilities.invokeLater(() -> show(notification, project));
  }

  synchronized void remove(Notification notification) {
    myNotifications.remove(notification);
    SwingUtilities.invokeLater(() -> hide(notification));
  }

  @SuppressWarnings("unchecked")
  public synchronized <T extends Notification> T[] getNotificationsOfType(Class<T> type, Project project) {
    List<T> result = new ArrayList<>();
    for (Map.Entry<Notification, Project> e : myNotifications.entrySet()) {
      if (type.isInstance(e.getKey()) && (project == null || e.getValue() == null || project.equals(e.getValue()))) result.add(type.cast(e.getKey()));
    }
    return result.toArray((T[]) Array.newInstance(type, 0));
  }

  public void expire(Notification notification) {
    notification.expire();
  }

  private void showPending() {
    Map<Notification, Project> pending;
    synchronized (this) {
      pending = new LinkedHashMap<>(myNotifications);
    }
    for (Map.Entry<Notification, Project> e : pending.entrySet()) show(e.getKey(), e.getValue());
  }

  /** Shows the notification in the frame, once, unless it has expired, was closed or no frame is open. */
  private void show(Notification notification, Project project) {
    JWindow shown = myBalloons.get(notification);
    if (notification.isExpired() || myClosed.contains(notification) || shown != null && shown.isDisplayable()) return;
    JFrame frame = WindowManager.getInstance().getFrame(project);
    if (frame == null || !frame.isShowing()) return;

    JEditorPane text = new JEditorPane("text/html", "<html><b>" + notification.getTitle() + "</b><br>" + notification.getContent() + "</html>");
    text.setEditable(false);
    text.setOpaque(false);
    text.addHyperlinkListener(e -> {
      NotificationListener listener = notification.getListener();
      if (listener != null) listener.hyperlinkUpdate(notification, e);
    });
    JButton close = new JButton("\u00d7");
    close.setMargin(new Insets(0, 4, 0, 4));
    close.addActionListener(e -> {
      myClosed.add(notification);
      hide(notification);
    });
    JPanel top = new JPanel(new BorderLayout());
    top.setOpaque(false);
    top.add(new JLabel(String.valueOf(notification.getType())), BorderLayout.CENTER);
    top.add(close, BorderLayout.EAST);
    JPanel panel = new JPanel(new BorderLayout(0, 4));
    panel.setBackground(notification.getType() == NotificationType.ERROR ? new Color(255, 220, 220) : new Color(255, 255, 220));
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(4, 6, 6, 6)));
    panel.add(top, BorderLayout.NORTH);
    panel.add(text, BorderLayout.CENTER);

    JWindow balloon = new JWindow(frame);
    balloon.setFocusableWindowState(false);
    balloon.setContentPane(panel);
    text.setSize(new Dimension(340, Short.MAX_VALUE));
    balloon.pack();
    balloon.setSize(360, balloon.getHeight());
    myBalloons.put(notification, balloon);
    layout(frame);
    balloon.setVisible(true);
  }

  private void hide(Notification notification) {
    JWindow balloon = myBalloons.remove(notification);
    if (balloon == null) return;
    balloon.dispose();
    if (balloon.getOwner() instanceof JFrame && balloon.getOwner().isShowing()) layout((JFrame) balloon.getOwner());
  }

  /** Stacks the frame's balloons upwards from its lower right corner, the newest at the bottom. */
  private void layout(JFrame frame) {
    Point corner = frame.getLocationOnScreen();
    int x = corner.x + frame.getWidth() - 370, y = corner.y + frame.getHeight() - 10;
    List<JWindow> balloons = new ArrayList<>(myBalloons.values());
    for (int i = balloons.size() - 1; i >= 0; i--) {
      JWindow balloon = balloons.get(i);
      if (balloon.getOwner() != frame || !balloon.isDisplayable()) continue;
      y -= balloon.getHeight() + 4;
      balloon.setLocation(x, y);
    }
  }
}
