/*
 * Singleton controller for the display-key file, whose updateStudio override reloads locale data
 * and the type system and then refreshes every open display-keys view.
 */
package com.elnovio.studio.shell.displaykey;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.displaykey.view.DisplayKeysView;

import gw.lang.reflect.TypeSystem;
import gw.util.concurrent.LazyVar;

import javax.swing.SwingUtilities;

public class DisplayKeyController extends DisplayKeyControllerBase {

  /**
   * Built on the first instance() call, not at class load.
   */
  private static LazyVar<DisplayKeyController> INSTANCE = new LazyVar<DisplayKeyController>() {
    protected DisplayKeyController init() {
      return new DisplayKeyController();
    }
  };

  public static DisplayKeyController instance() {
    return INSTANCE.get();
  }

  private DisplayKeyController() {
    super(GWLocale.DISPLAY_KEY_FILE_NAME);
  }

  /**
   * Locales are reloaded before the type system refresh, so that refreshed types see the new keys.
   */
  protected void updateStudio() {
    PLDependencies.getLocales().reload();
    TypeSystem.refresh();
    // Views are Swing components, so they are refreshed later on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        IView[] iViews = IShell.GET.instance().getOpenViews();
        for (IView iView : iViews) {
          if (iView instanceof DisplayKeysView) {
            iView.refresh();
          }
        }
      }
    });
  }

}
