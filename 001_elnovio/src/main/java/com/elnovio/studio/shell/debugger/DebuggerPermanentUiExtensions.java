/*
 * Adds permanent debug entries to the shell's DEBUG menu and toolbar when run() is called after
 * initialize(). Each debugger service that needs no setup gets a start item and an intercept item,
 * both in submenus and in toolbar drop-down popups. "All" actions start or intercept every
 * eligible debugger at once. Every action forwards to the debugger manager from ServiceFactory
 * through debugStart or debugIntercept. Enabled state is computed on each isEnabled call from the
 * debuggers' isInProgress or isDebugging flags. Toolbar buttons and per-debugger items are
 * registered with UpdateNotifier.
 */
package com.elnovio.studio.shell.debugger;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.IRunnableService;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.api.toolbar.ToolbarExtension;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBarButtonWithDropDown;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.actions.UpdateNotifier;
import com.elnovio.studio.util.menus.StudioMenuItem;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DebuggerPermanentUiExtensions implements IRunnableService {

  /**
   * Set by initialize. run() and getRegisteredDebuggers dereference it, so initialize must come
   * first.
   */
  private IShell _shell;

  public void initialize(IShell shell, IService parent) {
    _shell = shell;
  }

  public void run() {
    mergeMenus();
  }

  //-- Private

  private void mergeMenus() {
    _shell.getDecorator().addPermanentMenuItems(getMenuExtension());
    _shell.getDecorator().addPermanentToolbarItems(getToolbarExtension());
  }

  private ToolbarExtension getToolbarExtension() {
    return new ToolbarExtension(8, false, getToolbarItems());
  }

  private JComponent[] getToolbarItems() {
    // Each button's main action works across all eligible debuggers, and its drop-down opens the
    // per-debugger popup.
    JComponent[] toolbarBtns = {
      new ToolBarButtonWithDropDown(
        new StartAllAction(),
          new StartPopupAction()),

      new ToolBarButtonWithDropDown(
          new InterceptAllAction(),
          new InterceptPopupAction())
    };
    for (JComponent toolbarBtn : toolbarBtns) {
      UpdateNotifier.instance().addActionComponent(toolbarBtn);
    }
    return toolbarBtns;
  }

  /**
   * Merge all of the debugger items into the broad DEBUG menu.
   * Note the separator to set this section apart from other debugging tools
   * like switching users and setting breakpoints.
   */
  private MenuExtension getMenuExtension() {
    return new MenuExtension(StandardMenuId.DEBUG, -1, true, getMenuItems());
  }

  private JMenuItem[] getMenuItems() {
    // The label is read from the action's NAME on each getText, with an empty string when no
    // action is set. StartAllAction does not override getValue, so NAME is whatever GenericAction
    // stored.
    JMenuItem startAll = new JMenuItem(new StartAllAction()) {
      public String getText() {
        return getAction() == null ? "" : (String)getAction().getValue(Action.NAME);
      }
    };
    // The submenu label is resolved from display keys on every getText call instead of being
    // stored once.
    JMenu startMenu = new JMenu() {
      public String getText() {
        return StudioDisplayKeys.instance().resolve("DebuggerPermanentUiExtensions.Debug_Only");
      }
    };
    startMenu.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/empty16x16.gif"));
    JMenuItem interceptAll = new JMenuItem(new InterceptAllAction()) {
      public String getText() {
        return getAction() == null ? "" : (String)getAction().getValue(Action.NAME);
      }
    };
    startAll.setAction(new StartAllAction());
    JMenu interceptMenu = new JMenu() {
      public String getText() {
        return StudioDisplayKeys.instance().resolve("DebuggerPermanentUiExtensions.Debug_And_Break_Only");
      }
    };
    interceptMenu.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/empty16x16.gif"));

    // Debuggers that require setup are left out of both submenus, so each debugger appears in both
    // submenus or in neither.
    IDebugger[] debuggers = getRegisteredDebuggers();
    for (int i = 0; i < debuggers.length; i++) {
      IDebugger debugger = debuggers[i];
      if (!debugger.requiresSetup()) {
        addStartMenuItem(startMenu, debugger);
        addInterceptMenuItem(interceptMenu, debugger);
      }
    }

    // Menu order is start-all, start submenu, intercept-all, intercept submenu.
    return new JMenuItem[] {
        startAll,
        startMenu,
        interceptAll,
        interceptMenu,
    };
  }

  /**
   * The parameter is typed JComponent so one helper fills both the JMenu and the JPopupMenu.
   */
  private void addStartMenuItem(JComponent startMenu, IDebugger debugger) {
    JMenuItem item = new StudioMenuItem(new StartAction(debugger));
    startMenu.add(item);
    UpdateNotifier.instance().addActionComponent(item);
  }

  private void addInterceptMenuItem(JComponent interceptMenu, IDebugger debugger) {
    JMenuItem item = new StudioMenuItem(new InterceptAction(debugger));
    interceptMenu.add(item);
    UpdateNotifier.instance().addActionComponent(item);
  }

  /**
   * Builds a fresh array from the shell's services on each call, so the "all" actions query the
   * shell every time they are asked.
   */
  private IDebugger[] getRegisteredDebuggers() {
    List debuggerClasses = _shell.getServices(IDebugger.class);
    IDebugger[] debuggers = new IDebugger[debuggerClasses.size()];
    for (int i = 0; i < debuggerClasses.size(); i++) {
      debuggers[i] = (IDebugger)debuggerClasses.get(i);
    }
    return debuggers;
  }

  class StartAction extends GenericAction {

    private IDebugger _debugger;

    public StartAction() {
    }

    public StartAction(IDebugger debugger) {
      // The action id is "_actionDebugStart" plus the title, and the mnemonic is the title's first
      // character, so "Server" gives 'S'. An empty title makes charAt(0) throw
      // StringIndexOutOfBoundsException.
      super("_actionDebugStart" + debugger.getTitle(),
            null,
            debugger.getTitle(),
            "com/elnovio/studio/resources/images/debug_start.png",
            debugger.getTitle().charAt(0),
            null,
            "DebuggerPermanentUiExtensions.Start_or_continue_de",
            StudioDisplayKeys.instance().resolve("DebuggerPermanentUiExtensions.Start_or_continue_de") + debugger.getTitle());
      _debugger = debugger;
    }

    /**
     * NAME and SHORT_DESCRIPTION are rebuilt from the current title on each read, taking
     * precedence over values the superclass holds.
     */
    public Object getValue(String key) {
      if (key.equals(Action.NAME)) {
        return _debugger.getTitle();
      } else if (key.equals(Action.SHORT_DESCRIPTION)) {
        return StudioDisplayKeys.instance().resolve("DebuggerPermanentUiExtensions.Start_or_continue_de") + _debugger.getTitle();
      }
      return super.getValue(key);
    }

    public void actionPerformed(ActionEvent e) {
      // Going through the manager means remote connection and pane setup apply.
      ServiceFactory.instance().getDebuggerManager().debugStart(_debugger);
    }

    /**
     * The action is also enabled while a session is suspended, because only in-progress disables
     * it; clicking then calls debugStart again.
     */
    public boolean isEnabled() {
      return !_debugger.isInProgress();
    }
  }

  class InterceptAction extends GenericAction {

    private IDebugger _debugger;

    public InterceptAction() {
    }

    public InterceptAction(IDebugger debugger) {
      super("_actionDebugIntercept" + debugger.getTitle(),
            null,
            debugger.getTitle(),
            "com/elnovio/studio/resources/images/debug_intercept.png",
            debugger.getTitle().charAt(0),
            null,
            "DebuggerPermanentUiExtensions.Start_debugging_and_",
            StudioDisplayKeys.instance().resolve("DebuggerPermanentUiExtensions.Start_debugging_and_") + debugger.getTitle());
      _debugger = debugger;
    }

    public Object getValue(String key) {
      if ( key.equals( Action.NAME ) ) {
        return _debugger.getTitle();
      } else if (key.equals( Action.SHORT_DESCRIPTION ) ) {
        return StudioDisplayKeys.instance().resolve("DebuggerPermanentUiExtensions.Start_debugging_and_") + this._debugger.getTitle();
      }
      return super.getValue(key);
    }

    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().debugIntercept(_debugger);
    }

    public boolean isEnabled() {
      // Disabled for the whole session, whereas StartAction is disabled only while the debugger is
      // running.
      return !_debugger.isDebugging();
    }
  }

  class StartPopupAction extends GenericAction {

    private JPopupMenu _popup;

    public StartPopupAction() {
      super("_actionDebugStartPopup",
          null,
          "",
          "com/elnovio/studio/resources/images/debug_start.png",
          ' ',
          null,
          "DebuggerPermanentUiExtensions.Display_menu_of_debu",
          StudioDisplayKeys.instance().resolve("DebuggerPermanentUiExtensions.Display_menu_of_debu"));
      // Popup contents are fixed at construction and hold one start item per eligible debugger.
      _popup = new JPopupMenu();
      IDebugger[] debuggers = getRegisteredDebuggers();
      for (int i = 0; i < debuggers.length; i++) {
        IDebugger debugger = debuggers[i];
        if (!debugger.requiresSetup()) {
          addStartMenuItem(_popup, debugger);
        }
      }
    }

    public void actionPerformed(ActionEvent e) {
      // The popup opens directly below the clicked component, at y equal to its height.
      JComponent c = (JComponent)e.getSource();
      _popup.show(c, 0, c.getHeight());
    }

    public boolean isEnabled() {
      // Always enabled, so the popup opens even when no debugger could start.
      return true;
    }
  }

  class InterceptPopupAction extends GenericAction {

    private JPopupMenu _popup;

    public InterceptPopupAction() {
      super("_actionDebugInterceptPopup",
            null,
            "",
            "com/elnovio/studio/resources/images/debug_intercept.png",
            ' ',
            null,
            "DebuggerPermanentUiExtensions.Display_menu_of_debu",
            StudioDisplayKeys.instance().resolve("DebuggerPermanentUiExtensions.Display_menu_of_debu"));
      _popup = new JPopupMenu();
      IDebugger[] debuggers = getRegisteredDebuggers();
      for (int i = 0; i < debuggers.length; i++) {
        IDebugger debugger = debuggers[i];
        if (!debugger.requiresSetup()) {
          addInterceptMenuItem(_popup, debugger);
        }
      }
    }

    public void actionPerformed(ActionEvent e) {
      JComponent c = (JComponent)e.getSource();
      _popup.show(c, 0, c.getHeight());
    }

    public boolean isEnabled() {
      return true;
    }
  }

  class StartAllAction extends GenericAction {
    public StartAllAction() {
      super("_actionDebugStartAll",
            null,
            "DebuggerPermanentUiExtensions.Debug",
            "com/elnovio/studio/resources/images/debug_start.png",
            'D',
            null,
            "DebuggerPermanentUiExtensions.Debug",
            "DebuggerPermanentUiExtensions.Debug");
    }

    /**
     * Debuggers that need setup or are running are skipped. Each remaining one calls debugStart
     * separately, so a remote debugger that fails to connect does not stop the others.
     */
    public void actionPerformed(ActionEvent e) {
      IDebugger[] debuggers = getRegisteredDebuggers();
      for (IDebugger debugger : debuggers) {
        if (!debugger.requiresSetup() && !debugger.isInProgress()) {
          ServiceFactory.instance().getDebuggerManager().debugStart(debugger);
        }
      }
    }

    public boolean isEnabled() {
      // Enabled while at least one eligible debugger is idle; with two eligible debuggers and one
      // running, the action stays enabled.
      IDebugger[] debuggers = getRegisteredDebuggers();
      for (IDebugger debugger : debuggers) {
        if (!debugger.requiresSetup() && !debugger.isInProgress()) {
          return true;
        }
      }
      return false;
    }
  }

  class InterceptAllAction extends GenericAction {
    public InterceptAllAction() {
      super("_actionDebugInterceptAll",
          null,
          "DebuggerPermanentUiExtensions.Intercept",
          "com/elnovio/studio/resources/images/debug_intercept.png",
          'B',
          null,
          "DebuggerPermanentUiExtensions.Intercept",
          "DebuggerPermanentUiExtensions.Intercept");
    }

    public void actionPerformed(ActionEvent e) {
      IDebugger[] debuggers = getRegisteredDebuggers();
      for (IDebugger debugger : debuggers) {
        // Filters on isInProgress, like start-all, so a suspended debugger still in a session
        // passes and gets intercept() with no new pane.
        if (!debugger.requiresSetup() && !debugger.isInProgress()) {
          ServiceFactory.instance().getDebuggerManager().debugIntercept(debugger);
        }
      }
    }

    public boolean isEnabled() {
      // Same eligibility rule as StartAllAction.isEnabled.
      IDebugger[] debuggers = getRegisteredDebuggers();
      for (IDebugger debugger : debuggers) {
        if (!debugger.requiresSetup() && !debugger.isInProgress()) {
          return true;
        }
      }
      return false;
    }
  }
}
