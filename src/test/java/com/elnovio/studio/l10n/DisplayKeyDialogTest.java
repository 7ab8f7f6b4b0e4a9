package com.elnovio.studio.l10n;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/**
 * The display keys of the plug-in: a new key from its dialog, the marks of the keys' text editor, and
 * a key's call in a Gosu class folded to its text.
 */
public class DisplayKeyDialogTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void start() throws Exception {
    assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    app = SampleProject.copy(tmp);
    // a nested key that exists in no bundle
    FileUtils.write(new File(app, "config/locale/en_US/display.properties"), "Sample.Nested = See {Sample.Missing}\n", StandardCharsets.UTF_8, true);
    SampleProject.start(app);
  }

  @Test
  public void newDisplayKeyIsWrittenIntoTheDisplayPropertiesInTheOrderOfTheKeys() throws Exception {
    // in the window of the display keys
    String text = newDisplayKey(new File(app, "config/locale/display.properties"), "Sample.Farewell", "Goodbye {0}");
    assertTrue(text, text.contains("Global.AppName = Sample Application\nSample.Farewell=Goodbye {0}\nSample.Greeting = Hello {0}\n"));
  }

  @Test
  public void newDisplayKeyChosenInTheProjectViewOfAPageWindowOpensItsDialogAndIsWritten() throws Exception {
    File page = new File(app, "config/web/pcf/claim/ClaimSummary.pcf");
    // the display keys chosen in the project view of a window whose editor is no text editor
    SampleProject.select(SampleProject.frame(SampleProject.open(page, FileEditor.class)), new File(app, "config/locale/en_US/display.properties"));
    assertTrue(newDisplayKey(page, "Sample.Welcome", "Welcome").contains("Sample.Welcome=Welcome\n"));
  }

  /**
   * Tools &gt; Studio &gt; New Display Key in the file's window, then the key and its value, OK, and
   * File &gt; Save All; the text of the display keys.
   */
  private static String newDisplayKey(File window, String key, String value) throws Exception {
    SampleProject.studio(window, "New Display Key");
    JDialog dialog = StudioUser.dialog();
    StudioUser.type(dialog, 0, key);
    StudioUser.type(dialog, 1, value);
    StudioUser.press(dialog, DisplayKeyBundle.message("DisplayKeyDialog.OK"));
    for (int i = 0; i < 100 && dialog.isShowing(); i++) {
      Thread.sleep(100);
    }
    SampleProject.choose(window, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    return FileUtils.readFileToString(new File(app, "config/locale/display.properties"), StandardCharsets.UTF_8);
  }

  @Test
  public void sortDisplayKeysKeepsTheCommentLines() throws Exception {
    File keys = new File(app, "config/locale/de_DE/display.properties");
    FileUtils.write(keys, "# Display keys in German\nSample.Title = Muster\n# the greeting of the start page\nSample.Greeting = Hallo {0}\n", StandardCharsets.UTF_8);
    SampleProject.studio(keys, "Sort Display Keys");
    SampleProject.choose(keys, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    // the file's heading stays first, a key's comment goes with its key
    assertEquals("# Display keys in German\n# the greeting of the start page\nSample.Greeting = Hallo {0}\nSample.Title = Muster\n",
                 FileUtils.readFileToString(keys, StandardCharsets.UTF_8));
  }

  @Test
  public void sortDisplayKeysRunAgainAtOnceWorksOnTheSortedKeys() throws Exception {
    File keys = new File(app, "config/locale/fr_FR/display.properties");
    FileUtils.write(keys, "Sample.Title = Exemple\nGlobal.AppName = Application\nSample.Greeting = Bonjour {0}\n", StandardCharsets.UTF_8);
    JMenuItem[] sort = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> sort[0] = SampleProject.item(keys, "Tools", "Studio", "Sort Display Keys"));
    // the second run comes before anything that the first one queued
    SwingUtilities.invokeAndWait(() -> {
      sort[0].doClick(0);
      sort[0].doClick(0);
    });
    SampleProject.choose(keys, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("Global.AppName = Application\n\nSample.Greeting = Bonjour {0}\nSample.Title = Exemple\n", FileUtils.readFileToString(keys, StandardCharsets.UTF_8));
  }

  @Test
  public void displayKeyCallInAGosuClassShowsFoldedToTheTextOfTheKey() throws Exception {
    File gs = new File(app, "config/gsrc/sample/Titles.gs");
    FileUtils.write(gs, "package sample\n\nclass Titles {\n  function title() : String {\n    return gw.api.locale.DisplayKey.get(\"Sample.Title\")\n  }\n}\n", StandardCharsets.UTF_8);
    Editor editor = SampleProject.open(gs, TextEditor.class).getEditor();
    // the regions come once the editor's highlighting has run
    for (int i = 0; i < 50 && editor.getFoldingModel().getAllFoldRegions().length == 0; i++) SampleProject.idle();
    FoldRegion[] regions = editor.getFoldingModel().getAllFoldRegions();
    assertEquals(1, regions.length);
    assertEquals("gw.api.locale.DisplayKey.get(\"Sample.Title\")", editor.getDocument().getText().substring(regions[0].getStartOffset(), regions[0].getEndOffset()));
    assertEquals("\"Sample\"", regions[0].getPlaceholderText());
    assertFalse(regions[0].isExpanded());
  }

  /** Whether a mark of the text covers the offset, once the highlighting queued by now has run. */
  private static boolean marked(JTextComponent text, int offset) throws Exception {
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeAndWait(() -> { });
    for (Highlighter.Highlight h : text.getHighlighter().getHighlights()) {
      if (h.getStartOffset() <= offset && offset < h.getEndOffset()) return true;
    }
    return false;
  }

  @Test
  public void missingNestedKeyIsMarkedWithItsMessageUntilItIsReplacedByAKeyThatExists() throws Exception {
    File keys = new File(app, "config/locale/en_US/display.properties");
    JTextComponent text = (JTextComponent) SampleProject.open(keys, TextEditor.class).getEditor().getContentComponent();
    int missing = text.getText().indexOf("Sample.Missing");
    assertTrue(marked(text, missing));
    assertTrue(text.getToolTipText(), text.getToolTipText().contains("Sample.Missing"));
    assertFalse("a key that exists is no problem", marked(text, text.getText().indexOf("Sample Application")));

    SwingUtilities.invokeAndWait(() -> {
      text.select(missing, missing + "Sample.Missing".length());
      text.replaceSelection("Sample.Title");
    });
    assertFalse(marked(text, missing));
    assertNull(text.getToolTipText());
  }
}
