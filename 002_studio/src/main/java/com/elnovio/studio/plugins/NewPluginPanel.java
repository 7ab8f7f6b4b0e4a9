package com.elnovio.studio.plugins;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiFacade;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the name of a new plugin registry file and the interface the plugin implements, a
 * subtype of the given base class.
 */
public class NewPluginPanel {
  private final Project myProject;
  private final JTextField myNameField = new JTextField(30);
  private final JTextField myInterfaceField = new JTextField(30);
  private final JPanel myPanel = new JPanel(new GridLayout(4, 1));

  public NewPluginPanel(Project project, String baseClassName, boolean qualifiedName) {
    myProject = project;
    myPanel.add(new JLabel(PluginsBundle.message(qualifiedName ? "NewPluginPanel.QualifiedName" : "NewPluginPanel.Name")));
    myPanel.add(myNameField);
    myPanel.add(new JLabel(PluginsBundle.message("NewPluginPanel.Interface", baseClassName)));
    myPanel.add(myInterfaceField);
  }

  public JPanel getPanel() {
    return myPanel;
  }

  public JTextField getNameField() {
    return myNameField;
  }

  public JTextField getInterfaceField() {
    return myInterfaceField;
  }

  /**
   * The class named in the interface field, or null when there is none of that name.
   */
  public GosuPsiClass getSelectedClass() {
    String name = myInterfaceField.getText().trim();
    return name.isEmpty() ? null : GosuPsiFacade.SERVICE.getInstance(myProject).findClass(name, GlobalSearchScope.allScope(myProject));
  }
}
