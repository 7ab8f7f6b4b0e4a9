// Stand-in for the IDE platform's settings dialog (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.WindowManager;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The registered settings pages of the application and of the project, one tab each. Apply and OK
 * apply the changed pages and store the settings; OK and Cancel close the dialog.
 */
public class ShowSettingsUtilImpl {
  public static void showSettingsDialog(Project project, String idToSelect, String filter) {
    List<Configurable> pages = getConfigurables(project);
    JDialog dialog = new JDialog(WindowManager.getInstance().suggestParentWindow(project), "Settings", Dialog.ModalityType.APPLICATION_MODAL);
    JTabbedPane tabs = new JTabbedPane(JTabbedPane.LEFT);
    for (Configurable page : pages) {
      JComponent component = page.createComponent();
      page.reset();
      tabs.addTab(page.getDisplayName(), new JScrollPane(component));
      if (page instanceof SearchableConfigurable && ((SearchableConfigurable) page).getId().equals(idToSelect)) tabs.setSelectedIndex(tabs.getTabCount() - 1);
    }
    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    JButton apply = new JButton("Apply");
    ok.addActionListener(e -> {
      if (apply(pages, dialog.getRootPane())) dialog.dispose();
    });
    cancel.addActionListener(e -> dialog.dispose());
    apply.addActionListener(e -> apply(pages, dialog.getRootPane()));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    buttons.add(apply);
    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(tabs, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    dialog.setContentPane(content);
    dialog.getRootPane().setDefaultButton(ok);
    dialog.setSize(900, 600);
    dialog.setLocationRelativeTo(dialog.getOwner());
    dialog.setVisible(true);
    for (Configurable page : pages) page.disposeUIResources();
  }

  /** The application's settings pages, then the project's, each made anew for the project when it takes one. */
  public static List<Configurable> getConfigurables(Project project) {
    List<Configurable> result = new ArrayList<>();
    for (String ep : new String[]{"com.intellij.applicationConfigurable", "com.intellij.projectConfigurable"}) {
      for (Object registered : Extensions.getRootArea().getExtensionPoint(ep).getExtensions()) {
        try {
          result.add((Configurable) registered.getClass().getConstructor(Project.class).newInstance(project));
        }
        catch (NoSuchMethodException e) {
          result.add((Configurable) registered);
        }
        catch (ReflectiveOperationException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return result;
  }

  /** Applies the changed pages and stores the settings; false (with a message) when a page refuses its values. */
  public static boolean apply(List<Configurable> pages, JComponent parent) {
    try {
      for (Configurable page : pages) if (page.isModified()) page.apply();
    }
    catch (ConfigurationException e) {
      JOptionPane.showMessageDialog(parent, e.getMessage(), "Cannot Save Settings", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    ApplicationManager.getApplication().saveSettings();
    return true;
  }
}
