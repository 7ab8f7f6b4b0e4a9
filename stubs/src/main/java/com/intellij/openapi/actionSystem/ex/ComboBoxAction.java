// Stand-in for the IDE platform's drop-down action (not the real platform).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public abstract class ComboBoxAction extends AnAction implements CustomComponentAction {
  private boolean mySmallVariant = true;

  protected ComboBoxAction() {
  }

  protected abstract DefaultActionGroup createPopupActionGroup(JComponent button);

  @Override
  public void actionPerformed(AnActionEvent e) {
  }

  public JComponent createCustomComponent(Presentation presentation, String place) {
    return createComboBoxButton(presentation);
  }

  protected ComboBoxButton createComboBoxButton(Presentation presentation) {
    return new ComboBoxButton(presentation);
  }

  public boolean isSmallVariant() {
    return mySmallVariant;
  }

  public void setSmallVariant(boolean smallVariant) {
    mySmallVariant = smallVariant;
  }

  protected class ComboBoxButton extends JButton {
    private final Presentation myPresentation;
    private boolean myForcePressed;

    public ComboBoxButton(Presentation presentation) {
      super(presentation.getText(), presentation.getIcon());
      myPresentation = presentation;
      addActionListener(e -> showPopup());
    }

    public void showPopup() {
      JPopupMenu menu = ActionManager.getInstance().createActionPopupMenu("", createPopupActionGroup(this)).getComponent();
      menu.show(this, 0, getHeight());
    }

    public void updateButtonSize() {
      setText(myPresentation.getText());
      setIcon(myPresentation.getIcon());
      invalidate();
    }

    protected AnActionEvent newEvent() {
      return new AnActionEvent(null, DataManager.getInstance().getDataContext(this), "", myPresentation, ActionManager.getInstance(), 0);
    }
  }
}
