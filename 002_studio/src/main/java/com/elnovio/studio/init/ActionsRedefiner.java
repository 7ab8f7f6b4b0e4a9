/*
 * Replaces registered platform actions at startup. Some are swapped for the studio's own
 * implementations, the update check is hidden behind an invisible no-op action, and the new-file
 * actions are wrapped in FilteringAction so they disappear in chosen source roots. Every change
 * goes through redefineAction, which only replaces ids that are already registered, so this must
 * run after the platform has registered its actions.
 */
package com.elnovio.studio.init;

import com.elnovio.studio.about.StudioAboutAction;
import com.elnovio.studio.util.save.StudioSaveAllAction;
import com.elnovio.studio.util.save.StudioSaveDocumentAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.util.Function;

import org.jetbrains.annotations.NonNls;

public class ActionsRedefiner {

  @NonNls
  public static final String INTELLIJ_PLUGIN = "com.intellij";

  /**
   * One shared no-op action that hides itself on every update, so whatever id it replaces vanishes
   * from menus and toolbars.
   */
  public static final AnAction DUMMY_ACTION = new AnAction() {
    @Override
    public void actionPerformed( AnActionEvent e ) {
    }

    @Override
    public void update( AnActionEvent e ) {
      e.getPresentation().setVisible( false );
    }
  };

  public static void redefineActions() {
    redefineNewActions();
    redefineAction( "About", action -> new StudioAboutAction(), INTELLIJ_PLUGIN );

    // Hide the "Check for Update" action
    redefineAction( "CheckForUpdate", action -> DUMMY_ACTION, INTELLIJ_PLUGIN );

    redefineAction( "SaveAll", StudioSaveAllAction::new, INTELLIJ_PLUGIN );
    redefineAction( "SaveDocument", StudioSaveDocumentAction::new, INTELLIJ_PLUGIN );
  }

  /**
   * The supplier receives the existing action, which lets wrappers such as FilteringAction
   * delegate to it. An unknown id is skipped silently.
   */
  private static void redefineAction( String id, Function<AnAction, AnAction> actionSupplier, String pluginId ) {
    ActionManager manager = ActionManager.getInstance();
    AnAction oldAction = manager.getAction( id );
    if( oldAction != null ) {
      manager.replaceAction( id, actionSupplier.fun( oldAction ) );
    }
  }

  /**
   * Java new-file actions are hidden in roots named config, generated, gsrc, gtest and res, and
   * Gosu ones in config, generated, src and res. Java creation therefore stays available in src,
   * and Gosu creation in gsrc and gtest.
   */
  private static void redefineNewActions() {
    // Java actions
    takeOver( "NewClass", "config", "generated", "gsrc", "gtest", "res" );
    takeOver( "NewPackageInfo", "config", "generated", "gsrc", "gtest", "res" );
    takeOver( "NewModuleInfo", "config", "generated", "gsrc", "gtest", "res" );

    // Gosu actions
    takeOver( "Gosu.NewClass", "config", "generated", "src", "res" );
    takeOver( "Gosu.NewProgram", "config", "generated", "src", "res" );
    takeOver( "Gosu.NewEnhancement", "config", "generated", "src", "res" );
    takeOver( "Gosu.NewTemplate", "config", "generated", "src", "res" );
  }

  // use filter action to hide specified actions in the excluded source roots
  private static void takeOver( String id, String... excludedSourceRoots ) {
    redefineAction( id, action -> new FilteringAction( action, excludedSourceRoots ), null );
  }
}
