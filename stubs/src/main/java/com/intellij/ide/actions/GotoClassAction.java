// Stand-in for the IDE platform's navigation actions (not the real platform).
package com.intellij.ide.actions;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.DocumentAdapter;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Navigate > Class: a name box over the registered goto-class contributors. The items of each name
 * that holds the text typed (ignoring case) are listed; Enter or a double click opens the chosen one.
 */
public class GotoClassAction extends AnAction {
  public GotoClassAction() {
    super("Class...");
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return;
    // Shows a modal Swing dialog, unlike the platform's Goto Class, which opens a lightweight
    // search popup.
    JDialog dialog = new JDialog(WindowManager.getInstance().suggestParentWindow(project), "Enter class name", java.awt.Dialog.ModalityType.APPLICATION_MODAL);
    JTextField name = new JTextField(30);
    DefaultListModel<Item> model = new DefaultListModel<>();
    JList<Item> list = new JList<>(model);
    Runnable open = () -> {
      Item item = list.getSelectedValue() != null ? list.getSelectedValue() : model.isEmpty() ? null : model.get(0);
      if (item == null) return;
      dialog.dispose();
      item.item.navigate(true);
    };
    name.getDocument().addDocumentListener(new DocumentAdapter() {
      protected void textChanged(DocumentEvent ev) { fill(project, name.getText(), model); }
    });
    name.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent ev) {
        int i = list.getSelectedIndex();
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) open.run();
        else if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) dialog.dispose();
        else if (ev.getKeyCode() == KeyEvent.VK_DOWN && i + 1 < model.size()) list.setSelectedIndex(i + 1);
        else if (ev.getKeyCode() == KeyEvent.VK_UP && i > 0) list.setSelectedIndex(i - 1);
      }
    });
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent ev) {
        if (ev.getClickCount() == 2) open.run();
      }
    });
    dialog.getContentPane().add(name, BorderLayout.NORTH);
    JScrollPane scroll = new JScrollPane(list);
    scroll.setPreferredSize(new Dimension(420, 240));
    dialog.getContentPane().add(scroll, BorderLayout.CENTER);
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getOwner());
    dialog.setVisible(true);
  }

  /** Lists the items of the contributors' names that hold the text, or none for no text. */
  private static void fill(Project project, String text, DefaultListModel<Item> model) {
    model.clear();
    if (text.trim().isEmpty()) return;
    String pattern = text.trim().toLowerCase();
    for (Object contributor : Extensions.getRootArea().getExtensionPoint("com.intellij.gotoClassContributor").getExtensions()) {
      ChooseByNameContributor c = (ChooseByNameContributor) contributor;
      for (String name : new java.util.TreeSet<>(java.util.Arrays.asList(c.getNames(project, false)))) {
        // Matching here is a plain case-insensitive substring test on each name, unlike the
        // platform, which also matches abbreviations such as camel-hump initials.
        if (!name.toLowerCase().contains(pattern)) continue;
        for (NavigationItem item : c.getItemsByName(name, text.trim(), project, false)) model.addElement(new Item(name, item));
      }
    }
  }

  /** An item listed with its name and where it is. */
  private static class Item {
    final String name;
    final NavigationItem item;

    Item(String name, NavigationItem item) {
      this.name = name;
      this.item = item;
    }

    @Override
    public String toString() {
      VirtualFile file = item instanceof PsiFile ? ((PsiFile) item).getVirtualFile() : null;
      String location = item.getPresentation() != null ? item.getPresentation().getLocationString() : file != null ? file.getParent().getName() : null;
      return location == null ? name : name + " (" + location + ")";
    }
  }
}
