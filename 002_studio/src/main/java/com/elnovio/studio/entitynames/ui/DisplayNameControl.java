/*
 * Builds the editing panel for one DisplayName of an Entity. The top row holds a bold label and a
 * text field bound to the display name's type, and it is hidden in customer builds. The Gosu
 * editor for the display name sits below it and takes the rest of the space. Both child controls
 * are registered through addComponent, so commit and reset calls on this composite reach them.
 */
package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.entitynames.dom.DisplayName;
import com.elnovio.studio.entitynames.dom.Entity;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.xml.ui.GosuEditorControl;
import com.elnovio.studio.xml.ui.TextFieldControl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.xml.ui.BaseControl;
import com.intellij.util.xml.ui.CommittablePanel;
import com.intellij.util.xml.ui.CompositeCommittable;
import com.intellij.util.xml.ui.DomStringWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DisplayNameControl extends CompositeCommittable implements CommittablePanel {

  private final JPanel _panel = new JPanel(new BorderLayout());
  private final Entity _entityNode;
  private final DisplayName _entityName;
  /**
   * Assigned once by createGosuEditorControl during construction; getGosuEditorPanel hands it to
   * callers that need the embedded editor.
   */
  private GosuEditorControl _gosuEditorPanel;

  public DisplayNameControl(Entity entityNode, DisplayName entityName) {
    _entityNode = entityNode;
    _entityName = entityName;

    // The properties row goes in NORTH so that the Gosu editor in CENTER gets all remaining
    // height.
    _panel.add(createPropertiesPanel(), BorderLayout.NORTH);
    _panel.add(createGosuEditorControl(), BorderLayout.CENTER);
  }

  public JComponent getComponent() {
    return _panel;
  }

  private JComponent createPropertiesPanel() {
    Box panel = new Box(BoxLayout.LINE_AXIS);
    panel.setBorder(new EmptyBorder(3, 3, 3, 3));

    JLabel label = new JLabel(EntityNamesBundle.message("EntityNameViewComponent.Type"));
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    panel.add(label);
    panel.add(Box.createRigidArea(new Dimension(5, 0)));
    // Registering the text field with addComponent lets a commit of this panel write the edited
    // text back through the DomStringWrapper to the type value.
    BaseControl text = addComponent(new TextFieldControl(new DomStringWrapper(_entityName.getType())));
    // Caps the width at 150 while leaving the height unbounded, so the line-axis Box does not
    // stretch the field across the whole row.
    text.getComponent().setMaximumSize(new Dimension(150, Integer.MAX_VALUE));
    panel.add(text.getComponent());

    panel.setVisible(!StudioApplication.getInstance(_entityNode.getModule().getProject()).isCustomerBuild());

    return panel;
  }

  private JComponent createGosuEditorControl() {
    // Builds a synthetic file name for the injected editor. For example, an entity named Foo with
    // a DisplayName tag under an Entity root tag gives location path "_Entity_DisplayName" and the
    // name "Foo_INJECTED__Entity_DisplayName_EntityName_editor.en".
    String fileName = String.format(
        "%s%s%s_%s%s.en",
        _entityNode.getName(),
        "_INJECTED_",
        getLocationPath(_entityName.getXmlTag()),
        "EntityName",
        "_editor");

    _gosuEditorPanel = new GosuEditorControl(fileName, _entityName);

    return addComponent(_gosuEditorPanel).getComponent();
  }

  /**
   * Walks up the parents and prepends "_" plus the name for each PsiNamedElement. Recursion stops
   * at the first ancestor that is not a named element, which adds the empty string.
   */
  private static String getLocationPath(PsiElement element) {
    return element instanceof PsiNamedElement ?
        getLocationPath(element.getParent()) + "_" + ((PsiNamedElement) element).getName()
        :
        "";
  }

  public DisplayName getEntityName() {
    return _entityName;
  }

  public GosuEditorControl getGosuEditorPanel() {
    return _gosuEditorPanel;
  }
}
