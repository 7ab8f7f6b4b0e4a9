/*
 * Base for a toolbar link that shows and opens a top file chosen by the subclass's getTopFile. The
 * constructor, update and actionPerformed each call getTopFile again, so the label and the target
 * follow the current state. The link is drawn by a single cached button that paints centered,
 * underlined text.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ActionButtonLook;
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.roots.ui.configuration.actions.IconWithTextAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public abstract class NavigateToTopFileAction extends IconWithTextAction {

  protected final EditorContext context;
  private JComponent customComponent;

  public NavigateToTopFileAction(EditorContext context) {
    super(context.getVirtualFile().getName());
    // context is set before getTopFile runs, because subclass implementations read it while the
    // subclass constructor has not yet run.
    this.context = context;
    VirtualFile topFile = getTopFile();
    if (topFile != null) {
      getTemplatePresentation().setText(topFile.getName());
    }
  }

  /**
   * May return null. update then hides the action.
   */
  protected abstract VirtualFile getTopFile();

  @Override
  public void update(AnActionEvent e) {
    super.update(e);
    boolean visible = false;
    VirtualFile topFile = getTopFile();
    if (topFile != null) {
      e.getPresentation().setText(topFile.getName(), false);
      visible = true;
    }
    // Hidden unless a top file exists. Its name is set as the text with mnemonics off.
    e.getPresentation().setVisible(visible);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    VirtualFile topFile = getTopFile();
    FileEditorManager.getInstance(context.getProject()).openFile(topFile,true);
  }

  @NotNull
  @Override
  public JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place) {
    final JComponent result;
    // The first component is cached, and each later call returns it whatever presentation or place
    // is passed.
    if (customComponent == null) {
      customComponent = result = new ActionButtonWithText(this, presentation, "unknown", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE) {
        @Override
        public void paintComponent(Graphics g) {
          final String text = myPresentation.getText();
          String shownText = text == null ? "" : text;
          FontMetrics fontMetrics = getFontMetrics(getFont());
          // Centers the text. E.g. a 100-pixel width with 40-pixel text gives x = 30, and a
          // 20-pixel height with a 14-pixel font gives y = 3, with the baseline at y plus the max
          // ascent.
          int x = (int) Math.ceil((getWidth() - fontMetrics.stringWidth(shownText)) / 2);
          int y = (int) Math.ceil((getHeight() - fontMetrics.getHeight()) / 2);

          final ActionButtonLook look = ActionButtonLook.SYSTEM_LOOK;
          look.paintBackground(g, this);
          look.paintBorder(g, this);

          UIUtil.applyRenderingHints(g);
          // Blue text with an underline drawn 2 pixels above the bottom of the descent makes the
          // button look like a link. When disabled it uses the inactive text color.
          g.setColor(isEnabled() ? Color.BLUE : UIUtil.getInactiveTextColor());
          g.drawString(shownText, x, y + fontMetrics.getMaxAscent());
          final int underlineY = y + fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() - 2;
          UIUtil.drawLine(g, x, underlineY, x + fontMetrics.stringWidth(shownText), underlineY);
        }
      };
    } else {
      result = customComponent;
    }

    return result;
  }


}
