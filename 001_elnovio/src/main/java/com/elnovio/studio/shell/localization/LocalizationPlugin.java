/*
 * Builds the Studio menus for exporting and importing translation property files, and runs the
 * chosen transfer. The menu factories read the configured locales through getLocaleInfos and add
 * one ExportTypeListAction per ordered pair of distinct locales, or one ImportTypeListAction per
 * locale, each bound to the module name. A transfer first closes display key and typelist views
 * and asks for a file through a chooser limited to .properties files. It then hands that file to
 * the import or export tool inside a progress dialog, with a wait cursor shown until the work
 * ends.
 */
package com.elnovio.studio.shell.localization;

import com.google.common.collect.Sets;
import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.LocaleFactory;
import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.server.Version;
import com.elnovio.studio.CustomFileChooser;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.displaykey.view.DisplayKeysView;
import com.elnovio.studio.shell.typelists.TypelistView;
import com.elnovio.studio.util.IRunnableWithProgress;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.UpdateNotifier;

import gw.util.IProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

/**
 * Builds the menus for exporting and importing translation files for typelists and display keys
 */
public class LocalizationPlugin
{
  public static JMenuItem [] createLocalizationMenuItems()
  {
    // Every action created from this entry point is bound to the module name "configuration".
    final String module = "configuration";

    JMenu exportMenu = createExportMenu(module);
    JMenu importMenu = createImportMenu(module);
    // Both entries are JMenu instances, which fit in a JMenuItem array because JMenu extends
    // JMenuItem.
    return new JMenu[] {
      exportMenu,
      importMenu
    };
  }
  
  public static JMenu createExportMenu(final String module)
  {
    JMenu exportMenu = new JMenu(StudioDisplayKeys.instance().resolve("LocalizationPlugin.Export_translation_file"));
    exportMenu.setMnemonic('X');

    // Both lists come from getLocaleInfos and are sorted by locale name. Items are therefore
    // grouped by source locale in name order, and within each group they follow target locale name
    // order.
    List<LocaleInfo> sourceLocales = getLocaleInfos();
    List<LocaleInfo> targetLocales = getLocaleInfos();

    for (final LocaleInfo sourceLocale : sourceLocales)
    {
      for (final LocaleInfo targetLocale : targetLocales)
      {
        // Adds one item per ordered pair of locales that LocaleInfo.equals reports as different.
        // With three locales A, B and C the menu gets six items: A→B, A→C, B→A, B→C, C→A and C→B.
        if (!sourceLocale.equals(targetLocale))
        {
          addMenuActionItem(exportMenu, new ExportTypeListAction(module, sourceLocale, targetLocale));
        }
      }
    }

    // The count stays zero when fewer than two distinct locales exist, so the menu is shown but
    // disabled.
    if (exportMenu.getMenuComponentCount() == 0)
    {
      exportMenu.setEnabled(false);
    }

    return exportMenu;
  }

  public static JMenu createImportMenu(final String module)
  {
    JMenu importMenu = new JMenu(StudioDisplayKeys.instance().resolve("LocalizationPlugin.Import_translation_file"));
    importMenu.setMnemonic('I');

    List<LocaleInfo> locales = getLocaleInfos();

    // Import is disabled when there are no locales or the only one equals LocaleInfo.EN_US.
    // Otherwise every locale, EN_US included, gets an item.
    if (locales.isEmpty() || (locales.size() == 1 && locales.get(0).equals(LocaleInfo.EN_US)))
    {
      importMenu.setEnabled(false);
    }
    else
    {

      for (final LocaleInfo locale : locales)
      {
          addMenuActionItem(importMenu, new ImportTypeListAction(module, locale));
      }
    }
    return importMenu;
  }

  public static void importPropertiesForLocale(final String module, final LocaleInfo locale)
  {
    // Any open display key or typelist view is closed before the dialog appears.
    closePropertiesViews();

    String defaultFileName = "display." + locale.getCode() + ".properties";


    final CustomFileChooser dlgFile = createPropertiesFileDialog();
    // The default selection sits in the working directory and is named with the app name, a space
    // and the file name. For locale code "fr" that file name is "display.fr.properties".
    dlgFile.setSelectedFile(new File(System.getProperty("user.dir"), Version.getAppName() + " " + defaultFileName));
    dlgFile.setDialogTitle(StudioDisplayKeys.instance().resolve("LocalizationPlugin.Import_Properties_for_") + locale.getName());
    dlgFile.setFileSelectionMode(JFileChooser.FILES_ONLY);

    int iRet = dlgFile.showOpenDialog(IShell.GET.instance().getFrame());
    // Cancelling, or an error from the dialog, ends the method with nothing imported.
    if (iRet != JFileChooser.APPROVE_OPTION)
    {
      return;
    }

    String strFile = dlgFile.getSelectedFile().getName();
    if (strFile != null && strFile.length() > 0)
    {
      final File file = dlgFile.getSelectedFile();

      StudioUtilities.showWaitCursor(true, IShell.GET.instance().getContainer());
      try
      {
        String progMsg = StudioDisplayKeys.instance().resolve("LocalizationPlugin.Please_wait_for_", locale.getName());
        ProgressFeedback.runWithProgress(progMsg, new IRunnableWithProgress() {
          @Override
          public void run(IProgressCallback cbProgress)
          {
            List<String> errors;
            try
            {
              // run cannot declare checked exceptions, so an IOException from the import tool is
              // rethrown unchecked. The list of problems the tool returns is logged below instead
              // of being thrown.
              errors = new L10NImportTool().importPropertiesFileForLocale(module, file, locale, cbProgress);
            }
            catch (IOException e)
            {
              throw new RuntimeException(e);
            }

            if (!errors.isEmpty())
            {
              // Logs one header line naming the file, then each returned error on its own line,
              // all at error level in the STUDIO category.
              PLLoggerCategory.STUDIO.error(
                       StudioDisplayKeys.instance().resolve("LocalizationPlugin.Errors_occurred_while_importing") + file + ": ");
              for (String error : errors)
              {
                PLLoggerCategory.STUDIO.error(error);
              }
            }
          }

        }, true);
      }
      finally
      {
        // The finally block restores the normal cursor even when the import or the progress dialog
        // throws.
        StudioUtilities.showWaitCursor(false, IShell.GET.instance().getContainer());
     }
    }
  }

  public static void exportPropertiesForLocale(final String module, final LocaleInfo sourceLocale, final LocaleInfo targetLocale)
  {
    closePropertiesViews();

    // The default file name takes the target locale's code, since the exported file is the one to
    // be translated.
    String defaultFileName = "display." + targetLocale.getCode() + ".properties";

    final CustomFileChooser dlgFile = createPropertiesFileDialog();
    dlgFile.setSelectedFile(new File(System.getProperty("user.dir"), Version.getAppName() + " " + defaultFileName));
    dlgFile.setDialogTitle(StudioDisplayKeys.instance().resolve(
                  "LocalizationPlugin.Export_file_for_translation_fro",
                  sourceLocale.getName(), targetLocale.getName()));

    int iRet = dlgFile.showSaveDialog(IShell.GET.instance().getFrame());
    if (iRet != JFileChooser.APPROVE_OPTION)
    {
      return;
    }

    String strFile = dlgFile.getSelectedFile().getName();
    if (strFile != null && strFile.length() > 0)
    {
      final File file = dlgFile.getSelectedFile();

      StudioUtilities.showWaitCursor(true, IShell.GET.instance().getContainer());
      try
      {
        String progMsg = StudioDisplayKeys.instance().resolve("LocalizationPlugin.Exporting_", sourceLocale.getName(), targetLocale.getName());
        ProgressFeedback.runWithProgress(progMsg, new IRunnableWithProgress() {
          @Override
          public void run(IProgressCallback cbProgress)
          {
            try
            {
              L10NExportTool.instance().exportTypeListsAndDisplayKeysPropertiesForLocale(module, sourceLocale, targetLocale, file, cbProgress);
            }
            catch (IOException e)
            {
              // The IOException is wrapped for the same reason as in the import: run cannot throw
              // it.
              throw new RuntimeException(e);
            }
          }

        }, true);
      }
      finally
      {
        StudioUtilities.showWaitCursor(false, IShell.GET.instance().getContainer());
      }
    }
  }

  /**
   * Merges includeLocales with every locale from the factory into a HashSet, so entries that are
   * equal by LocaleInfo equals and hashCode collapse into one. The result is sorted with
   * String.compareTo on getName, which is case-sensitive: "Zulu" comes before "english". Every
   * caller in this class passes no arguments, so the set starts empty.
   */
  private static List<LocaleInfo> getLocaleInfos(final LocaleInfo ... includeLocales)
  {
    LocaleFactory localeFactory = MetadataDependencies.getLocaleFactory();

    HashSet<LocaleInfo> localeSet = Sets.newHashSet(includeLocales);
    for (GWLocale locale : localeFactory.getAllLocales())
    {
      localeSet.add(new LocaleInfo(locale));
    }

    List<LocaleInfo> locales = new ArrayList<LocaleInfo>(localeSet);
    Collections.sort(locales, new Comparator<LocaleInfo>() {

      @Override
      public int compare(LocaleInfo o1, LocaleInfo o2)
      {
        return o1.getName().compareTo(o2.getName());
      }

    });

    return locales;
  }

  static CustomFileChooser createPropertiesFileDialog()
  {
    final CustomFileChooser dlgFile = new CustomFileChooser(System.getProperty("user.dir"));
    dlgFile.setFileFilter(new FileFilter() {
      @Override
      public boolean accept(File f)
      {
        // Null files and files with empty names are rejected.
        if( f == null )
          return false;

        String strName = f.getName();

        if( strName == null || strName.length() == 0 )
          return false;

        // Directories are accepted so the user can browse into them.
        if( f.isDirectory() )
          return true;

        // The extension check ignores case: "fr.PROPERTIES" passes and "fr.props" does not.
        return strName.toLowerCase().endsWith(".properties");
      }

      @Override
      public String getDescription()
      {
        return StudioDisplayKeys.instance().resolve("LocalizationPlugin.Properties_File____properties_");
      }
    });

    return dlgFile;
  }

  private static void addMenuActionItem(JMenu menu, Action action)
  {
    JMenuItem item = new JMenuItem(action);
    menu.add(item);
    // Each item is registered with UpdateNotifier as well as being added to the menu.
    UpdateNotifier.instance().addActionComponent(item);
  }

  /**
   * Closes any open display key and typelist views
   */
  private static void closePropertiesViews()
  {
    IShell shell = IShell.GET.instance();
    IView[] openViews = shell.getOpenViews();
    for (IView openView : openViews)
    {
      // Only these two view types are closed; all other open views stay as they are.
      if (openView instanceof DisplayKeysView || openView instanceof TypelistView)
      {
        shell.closeView(openView);
      }
    }
  }

}
