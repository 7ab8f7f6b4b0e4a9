/*
 * Builds a popup menu with one navigation action per other source file of the same typelist.
 * getChildren asks MDUtil for the typelist name of the edited XML file and for the module's source
 * files under that name. It skips the file being edited and wraps each remaining file in a
 * NavigateToFileAction.
 */
package com.elnovio.studio.metadata.typelist.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.ui.actions.NavigateToFileAction;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NavigateToFileGroupAction extends ActionGroup {

  private final EditorContext context;
  public static final AnAction[] EMPTY_ACTIONS = new AnAction[0];

  public NavigateToFileGroupAction( final EditorContext context ){
    super(StudioBundle.message("Actions.OpenFile"), null, MetadataIcons.TYPELIST);
    this.context = context;
    setPopup(true);
  }

  @NotNull
  @Override
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    // During IntelliJ's dumb mode, while indexes are not ready, the menu is left empty instead of
    // querying source files.
    if( DumbService.isDumb( context.getProject() ) ) {
      return new AnAction[0];
    }

    List<AnAction> actions = new ArrayList<AnAction>();
    XmlFile xmlFile = context.xmlFile();
    xmlFile.getProject();
    VirtualFile vFile = xmlFile.getContainingFile().getVirtualFile();
    final String name = MDUtil.getTypelistName( xmlFile );
    // A file without a typelist name yields no children.
    if( name != null ) {
      for( final VirtualFile file : MDUtil.getTypelistSourceFiles(context.getModule(), name) ) {
        // The edited file's own virtual file is left out, so it is never offered as a target.
        if( !vFile.equals( file ) ) {
          actions.add(new NavigateToFileAction(file));
        }
      }
    }

    return actions.toArray(EMPTY_ACTIONS);
  }
}
