// Stand-in for the IDE platform's drop-down action (not the real platform).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import java.awt.Component;

public abstract class ComboBoxAction extends AnAction implements CustomComponentAction {
  private boolean mySmallVariant = true;

  protected ComboBoxAction() {
  }

  protected abstract DefaultActionGroup createPopupActionGroup(JComponent button);

  /**
   * Empty here, so running the action does nothing, while the platform's combo box action opens
   * its popup under the button.
   */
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

    protected JBPopup createPopup(Runnable onDispose) {
      JPopupMenu menu = ActionManager.getInstance().createActionPopupMenu("", createPopupActionGroup(this)).getComponent();
      menu.addPopupMenuListener(new PopupMenuListener() {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          onDispose.run();
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }
      });
      return new JBPopup() {
        public void showUnderneathOf(Component component) {
          menu.show(component, 0, component.getHeight());
        }

        public void showInFocusCenter() {
          // Shows the menu at the button's top-left corner rather than centred in the focused
          // window as the platform's popup does.
          menu.show(ComboBoxButton.this, 0, 0);
        }

        public void show(RelativePoint point) {
          menu.show(point.getComponent(), point.getPoint().x, point.getPoint().y);
        }

        public void cancel() {
          menu.setVisible(false);
        }

        public boolean isVisible() {
          return menu.isVisible();
        }

        public void dispose() {
          menu.setVisible(false);
        }
      };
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
