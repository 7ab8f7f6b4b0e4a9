/*
 * Static helpers that drive a project's properties tool window. showProperties puts an owner into
 * one shared PropertiesPane, plus any extra tabs the owner supplies. Other helpers close or
 * refresh every tab, find or select a tab by title, and forward editor activation to the shared
 * pane. The shared pane is reused while its content is still in the window, and each call rebuilds
 * its editor panel for the new owner and drops stale tabs. Every content added is registered so
 * that disposing it disposes the pane's editor panel.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.properties.PropertiesUIHelper;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentImpl;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class PropertiesPCFHelper extends PropertiesUIHelper
{
  /**
   * The pane most recently shown. A new one is created when the current pane is not in the tool
   * window being shown, and it is never cleared in this class.
   */
  private static PropertiesPane<IPropertiesOwner> propertiesPane;

  public static void closeProperties( Project project ) {
    // Passing true makes the tool window hide once it is empty.
    closeProperties( project, true );
  }

  public static void closeProperties( final Project project, final boolean hideOnEmpty ) {
    closePropertiesNow( project, hideOnEmpty );
  }

  private static void closePropertiesNow( Project project, boolean hideOnEmpty ) {
    ToolWindow propertiesToolWindow = getPropertiesToolWindow( project );
    if( propertiesToolWindow == null ) {
      return;
    }
    if (project.isOpen()) {
      // Pending focused edits are committed before the contents are removed, because
      // removeAllContents(true) disposes the components that hold them.
      PropertyCellEditor.saveUnpersistedEdits();
    }
    propertiesToolWindow.setToHideOnEmptyContent( hideOnEmpty );
    propertiesToolWindow.getContentManager().removeAllContents( true );
  }

  public static void showProperties( IPropertiesOwner owner ) {
    if( owner == null ) {
      return;
    }
    try {
      // The wait cursor is reset in finally, so an exception while building the editors does not
      // leave it showing.
      StudioUtilities.showWaitCursor( true );
      showPropertiesNow( owner );
    }
    finally {
      StudioUtilities.showWaitCursor( false );
    }
  }

  private static void showPropertiesNow( @NotNull IPropertiesOwner owner ) {
    ToolWindow toolWindow = getPropertiesToolWindow( owner.getProject() );
    if( toolWindow == null ) {
      return;
    }
    ContentManager contentManager = toolWindow.getContentManager();

    // A fresh pane is made when none exists or when the current one is not among this window's
    // contents, for example after closeProperties removed all contents or when another project's
    // window is shown.
    if(propertiesPane == null || contentManager.getContent( propertiesPane ) == null) {
      propertiesPane = new PropertiesPane<>(StudioBundle.message( "Studio.Properties" ));
    }

    if(propertiesPane != null) {
      // edit replaces the pane's editor panel on every call, not only for a new pane.
      propertiesPane.edit(owner);

      // The pane is added to its tool window only once. Later calls for that window reuse that content.
      if( contentManager.getContent( propertiesPane ) == null ) {
        Content content = createContent(propertiesPane, true);
        contentManager.addContent(content);
        // The pane is captured in a local, so the hook always targets this pane. It reads
        // getPropertiesEditorPanel only at disposal time and so disposes whatever panel the pane
        // holds then.
        PropertiesPane<IPropertiesOwner> pane = propertiesPane;
        Disposer.register(content, () -> pane.getPropertiesEditorPanel().dispose());
      }

      List<PropertiesPane> additionalTabs = owner.getAdditionalPropertiesTabs();

      // Remove any contents that are neither the properties pane nor any of the "additional" panes
      for (Content content : contentManager.getContents()) {
        // Matching against the additional tabs uses List.contains and so their equals. Tabs that
        // this owner no longer lists are removed and disposed.
        if (!additionalTabs.contains(content.getComponent()) && !Comparing.equal(propertiesPane, content.getComponent())) {
          contentManager.removeContent(content, true);
        }
      }

      // Add or update any of the "additional" panes
      for (PropertiesPane additionalTab : additionalTabs) {
        additionalTab.edit(owner);

        // A tab already in the window keeps its content and only gets a new editor panel from
        // edit.
        if( contentManager.getContent( additionalTab ) == null ) {
          Content content = createContent(additionalTab, true);
          contentManager.addContent(content);
          Disposer.register(content, () -> additionalTab.getPropertiesEditorPanel().dispose());
        }
      }
    }
    toolWindow.show( null );
  }

  private static Content createContent( LabeledPropertyPanelBase component, boolean isPinnable ) {
    // The content's title is the component's display name, which findPropertiesPanel later
    // searches by, and the tab shows the component's icon.
    ContentImpl content = new ContentImpl( component, component.getDisplayName(), isPinnable );
    content.setIcon( component.getIcon( 0 ) );
    content.putUserData( ToolWindow.SHOW_CONTENT_ICON, Boolean.TRUE );
    return content;
  }

  public static Content getSelectedContent( Project project ) {
    ToolWindow toolWindow = getPropertiesToolWindow( project );
    return toolWindow != null ? toolWindow.getContentManager().getSelectedContent() : null;
  }

  public static JComponent getSelectedPropertiesPanel( Project project ) {
    Content selectedContent = getSelectedContent( project );
    return selectedContent == null ? null : selectedContent.getComponent();
  }

  public static JComponent findPropertiesPanel( Project project, String title, boolean select ) {
    ToolWindow propToolWindow = getPropertiesToolWindow( project );
    if( propToolWindow == null ) {
      return null;
    }
    ContentManager contentManager = propToolWindow.getContentManager();
    // Lookup is by tab title; with select false the tab is found but not brought to the front.
    Content content = contentManager.findContent( title );
    if( select && content != null )
    {
      contentManager.setSelectedContent( content, true );
    }
    return content == null ? null : content.getComponent();
  }

  public static void refreshProperties( Project project ) {
    ToolWindow toolWindow = getPropertiesToolWindow( project );
    if( toolWindow == null ) {
      return;
    }
    // Every content is cast to PropertiesPane, so each tab in this window must be one.
    for ( Content content : toolWindow.getContentManager().getContents() ) {
      ((PropertiesPane)content.getComponent()).refresh();
    }
  }

  public static void makePropertyEditorActive( XmlAttributeDeclaration propertyInfo, int start, int end ) {
    // Only the shared pane is targeted, not additional tabs, and no XML tag is passed.
    if(propertiesPane != null)
      propertiesPane.makePropertyEditorActive(null, propertyInfo, start, end);
  }

  public static void makePropertyEditorActive( XmlAttributeDeclaration propertyInfo ) {
    makePropertyEditorActive( propertyInfo, 0, 0 );
  }

  public static void makePropertyEditorVisible( XmlAttributeDeclaration propertyInfo ) {
    if(propertiesPane != null)
      propertiesPane.makePropertyEditorVisible( propertyInfo  );
  }
}
