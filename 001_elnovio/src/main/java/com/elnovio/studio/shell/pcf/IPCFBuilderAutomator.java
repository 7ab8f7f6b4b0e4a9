/*
 * Declares operations that drive the PCF builder editor from automation rather than by hand. They
 * cover error queries, undo and redo, dropping, moving, copying, pasting, deleting and duplicating
 * widgets, selection, the context menu popup, widget comments and changes of element type. Widgets
 * are identified by their XMLNodePanel and drop locations by an IWidgetDropTarget.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.widgets.IWidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.util.Collection;

public interface IPCFBuilderAutomator extends IAutomator
{
  public boolean hasErrors();
  public int getNumErrors();
  public Collection<String> getDisplayedErrors();
  public void undo();
  public void redo();
  public void dropNewWidget(String widgetType, IWidgetDropTarget dropTarget);
  public void moveWidget(XMLNodePanel child, IWidgetDropTarget dropTarget);
  public void copyDragWidget(XMLNodePanel child, IWidgetDropTarget dropTarget);
  /**
   * This overload takes the widget as XML text, while the later overload takes an already parsed
   * PLXMLNode.
   */
  public void pasteWidget(String widgetAsXml, IWidgetDropTarget dropTarget);
  /**
   * copyWidget and cutWidget return the widget as a String rather than placing it somewhere the
   * caller cannot see.
   */
  public String copyWidget(XMLNodePanel child);
  public String cutWidget(XMLNodePanel child);
  public void deleteWidget(XMLNodePanel child);
  public void selectWidget(XMLNodePanel child);
  public void duplicateWidget(XMLNodePanel child);
  public void showMenuPopup(XMLNodePanel child);
  public void dismissMenuPopup();
  public void doubleClickWidget(XMLNodePanel child);
  public XMLNodePanel getRootWidget();
  public XMLNodePanel getMenuPopup();
  public XMLNodePanel getSelectedWidget();
  public StudioPCFConfigManager getConfigManagerForNodeType(String nodeName);
  public String getWidgetType(XMLNodePanel wrappedWidget);
  public boolean isMenuPopupShowing();
  /**
   * The section mode is passed as a plain String, so the interface itself does not restrict which
   * values are accepted.
   */
  public void setSharedSectionMode(XMLNodePanel widget, String sectionMode);
  public void editComment(XMLNodePanel widget, String comment);
  public void deleteComment(XMLNodePanel widget);
  public String getComment(XMLNodePanel widget);
  public void goToLine(int line);
  public void toggleCommented(XMLNodePanel widget);
  public void changeElementType(XMLNodePanel child, String newName);
  public void pasteWidget(PLXMLNode widgetNode, IWidgetDropTarget dropTarget);
  public Collection<String> getErrorsForWidget(XMLNodePanel child);
  public void pasteUndisplayedChildWidget(String widgetAsXml);
}
