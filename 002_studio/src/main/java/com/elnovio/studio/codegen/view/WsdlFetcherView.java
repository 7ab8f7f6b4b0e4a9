/*
 * Shows a "Wsdl Fetcher" bottom tool window with the web service icon and a console. Output places
 * the console in the center and a vertical toolbar with the console's own actions on the left.
 * println writes a line as system output, scrolls to the bottom, and then activates the icon and
 * shows the window. getConsole hands out the console itself, so printing through it leaves the
 * icon and visibility unchanged.
 */
package com.elnovio.studio.codegen.view;

import com.elnovio.studio.wsc.WSCIcons;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.SideBorder;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class WsdlFetcherView extends CustomView<WsdlFetcherView.Output> {

  public WsdlFetcherView(Project project, ToolWindowManager wm) {
    super(project, wm, WSCIcons.WEBSERVICE, "Wsdl Fetcher");
  }

  public ConsoleView getConsole() {
    return ui.console;
  }

  @Override
  protected Output createUI() {
    return new WsdlFetcherView.Output(project);
  }

  /**
   * A newline is appended here, so callers pass text without one; each call also brings the window
   * to the front.
   */
  public void println(String text) {
    ui.console.print(text + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    ui.console.requestScrollingToEnd();
    updateIcon(true, true);
  }

  protected static class Output extends JPanel {
    private final ConsoleViewImpl console;

    public Output(Project project) {
      setLayout(new BorderLayout());
      console = new ConsoleViewImpl(project, true);
      // Registering with the project ties the console's disposal to project close.
      Disposer.register(project, console);
      console.getComponent();
      ActionToolbar toolbar = createToolBar(console);
      add(toolbar.getComponent(), BorderLayout.WEST);
      add(console.getComponent(), BorderLayout.CENTER);
      // Using the console's background keeps the toolbar margin the same color as the console.
      setBackground(console.getBackground());
    }

    private ActionToolbar createToolBar(ConsoleViewImpl console) {
      final DefaultActionGroup actionGroup = new DefaultActionGroup();
      actionGroup.addAll(console.createConsoleActions());
      // The false argument builds a vertical toolbar to suit the WEST side of the BorderLayout.
      final ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("unknown", actionGroup, false);
      // The target component is the console, so actions such as clearing act on this console.
      toolbar.setTargetComponent(console.getComponent());
      toolbar.getComponent().setBorder(IdeBorderFactory.createBorder(SideBorder.RIGHT));
      return toolbar;
    }
  }
}
