/*
 * Provides one shared context menu for IntelliTextField editors, holding undo, redo, cut, copy and
 * paste actions taken from the IDE action manager. The menu is built on the first display request
 * and reused for every later one.
 */
package com.elnovio.studio.intellitext;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class EditorContextMenuHandler implements IContextMenuHandler<IntelliTextField>
{
    /**
     * Single instance, reached only through instance(); the private constructor blocks other
     * creation.
     */
    private static final EditorContextMenuHandler INSTANCE = new EditorContextMenuHandler();

    /**
     * Cached popup; null until the first displayContextMenu call.
     */
    private JPopupMenu _contextMenu;

    public static EditorContextMenuHandler instance() {
      return INSTANCE;
    }

    private EditorContextMenuHandler() {
    }

    @Override
    public void displayContextMenu(IntelliTextField editor, int iX, int iY, Component eventSource ) {
      // Built once from the first editor passed in; later calls reuse the same menu whatever
      // editor they receive.
      if( _contextMenu == null ) {
        _contextMenu = getContextMenu(editor);
      }

      // Shown relative to the inner text component, so the coordinates are in that component's
      // space.
      _contextMenu.show( editor.getEditor(), iX, iY );
    }

    @Override
    public JPopupMenu getContextMenu( IntelliTextField editor )
    {
        // Actions are looked up by id each time a menu is built; undo and redo are split from the
        // clipboard actions by a separator.
        DefaultActionGroup group = new DefaultActionGroup();

        add(group, "Studio.Undo");
        add(group, "Studio.Redo");

        group.addSeparator();

        add(group, "$Cut");
        add(group, "$Copy");
        add(group, "$Paste");

        ActionPopupMenu menu = ActionManager.getInstance().createActionPopupMenu("contextmenu", group);

      return menu.getComponent();
    }

    private void add(DefaultActionGroup group, String id) {
        group.add(ActionManager.getInstance().getAction(id));
    }
}
