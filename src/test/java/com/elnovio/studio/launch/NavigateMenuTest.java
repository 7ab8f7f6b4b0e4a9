/*
 * Starts the studio once on a copy of the sample that setup has changed. Tests then dispatch key
 * events to the sample's editors and check where navigation or an intention lands: the row a
 * metadata editor selects, the file that opens, the caret offset, or the text written. Setup
 * writes the Gosu class Greeter and a RoofMaterial typelist, adds a nested display key, and gives
 * ClaimSummary.pcf a sample.Name title. It also drops the java.util. prefix from List in
 * ClaimContactsLV.pcf. Several tests read or change these same files. On the shared path, text
 * chooses the Text tab, press places the caret and posts the key, and selected reads the tree of
 * the metadata editor in front.
 */
package com.elnovio.studio.launch;

import com.elnovio.studio.metadata.entity.EntityEditor;
import com.elnovio.studio.metadata.typelist.TypelistEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The keys of the plug-in's registered navigation and intentions, pressed in the text editors of
 * the sample: Ctrl+B (Navigate &gt; Declaration) in a Gosu class, a page and the display keys,
 * Ctrl+N (Navigate &gt; Class), and Alt+Enter on a string literal and on an iterator's type.
 */
public class NavigateMenuTest {
  /**
   * One folder for the whole class; the sample's copy lives there for every test.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The root of the copied sample. The files that tests read or write are resolved against it.
   */
  private static File app;
  /**
   * Greeter.gs, whose name, kind and greeting functions hold the targets for Ctrl+B and Alt+Enter.
   */
  private static File gosu;
  /**
   * ClaimSummary.pcf. It is also the window from which gotoClass presses Ctrl+N.
   */
  private static File page;

  @BeforeClass
  public static void start() throws Exception {
    app = SampleProject.copy(tmp);
    gosu = new File(app, "config/gsrc/sample/Greeter.gs");
    // Greeter refers to an entity property, a typekey code and a string literal, the three places
    // that tests press keys on.
    FileUtils.write(gosu, "package sample\n\nclass Greeter {\n  function name(s : entity.Sample) : String {\n    return s.Name\n  }\n\n"
                          + "  function kind() : typekey.SampleType {\n    return typekey.SampleType.TC_second\n  }\n\n"
                          + "  function greeting() : String {\n    return \"Good morning\"\n  }\n}\n", StandardCharsets.UTF_8);
    // The appended key nests {Sample.Title}, which gives Ctrl+B a nested key to follow.
    FileUtils.write(new File(app, "config/locale/en_US/display.properties"), "Sample.Heading = {Sample.Title} page\n", StandardCharsets.UTF_8, true);
    page = new File(app, "config/web/pcf/claim/ClaimSummary.pcf");
    String text = FileUtils.readFileToString(page, StandardCharsets.UTF_8);
    // The literal title becomes the expression sample.Name over a new entity.Sample variable.
    // String.replace leaves the page unchanged if the title is not found exactly as written.
    FileUtils.write(page, text.replace("title=\"&quot;Claim Summary&quot;\">", "title=\"sample.Name\">\n    <Variable\n      name=\"sample\"\n      type=\"entity.Sample\"/>"),
                    StandardCharsets.UTF_8);
    File list = new File(app, "config/web/pcf/claim/ClaimContactsLV.pcf");
    // Dropping java.util. leaves an unqualified List iterator type for the Alt+Enter fix to
    // qualify.
    FileUtils.write(list, FileUtils.readFileToString(list, StandardCharsets.UTF_8).replace("java.util.List&lt;", "List&lt;"), StandardCharsets.UTF_8);
    // as New Typelist writes it, with a typecode added
    FileUtils.write(new File(app, "config/extensions/typelist/RoofMaterial.tti"), "<?xml version=\"1.0\"?>\n<typelist xmlns=\"http://elnovio.com/typelists\" name=\"RoofMaterial\" desc=\"Roof\">\n"
                    + "  <typecode code=\"slate\" name=\"Slate\" desc=\"Slate\"/>\n</typelist>", StandardCharsets.UTF_8);
    // All sample files are written before the studio starts.
    SampleProject.start(app);
  }

  @AfterClass
  public static void close() throws Exception {
    SampleProject.close();
  }

  @Test
  public void declarationOfAnEntityPropertyInAGosuClassIsItsColumn() throws Exception {
    // The caret goes after the N of s.Name, and the entity editor of Sample.eti must then select
    // its Name row.
    press(gosu, "Name", KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
    assertEquals("Name", selected(new File(app, "config/metadata/entity/Sample.eti")));
  }

  @Test
  public void declarationOfAnExtensionColumnInAGosuClassIsItsColumn() throws Exception {
    // Rater reads Incident's Severity, a column declared in the extension file Incident.etx.
    assertEquals("Severity", declaration("Rater", "  function rate() : Integer {\n    return new entity.Incident().Severity\n  }\n", "Severity",
        new File(app, "config/extensions/entity/Incident.etx")));
  }

  @Test
  public void declarationOfATypekeyCodeIsItsTypecode() throws Exception {
    press(gosu, "TC_second", KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
    assertEquals("second", selected(new File(app, "config/metadata/typelist/SampleType.tti")));
  }

  @Test
  public void declarationOfATypekeyCodeOfATypelistOfTheExtensionsIsItsTypecode() throws Exception {
    // Slate.gs names RoofMaterial, which setup wrote, and GlassKind, which has no file yet. Only
    // TC_slate is navigated at this point.
    assertEquals("slate", declaration("Slate", "  var material = typekey.RoofMaterial.TC_slate\n  var glass = typekey.GlassKind.TC_clear\n", "TC_slate",
        new File(app, "config/extensions/typelist/RoofMaterial.tti")));
    // and of a typelist made after that, opened as New Typelist opens it
    File glass = new File(app, "config/extensions/typelist/GlassKind.tti");
    // GlassKind.tti is written after the studio has started, and is opened in its typelist editor
    // before Ctrl+B. The typecode must therefore be found in a typelist that came later.
    FileUtils.write(glass, "<?xml version=\"1.0\"?>\n<typelist xmlns=\"http://elnovio.com/typelists\" name=\"GlassKind\" desc=\"Glass\">\n"
                    + "  <typecode code=\"clear\" name=\"Clear\" desc=\"Clear\"/>\n</typelist>", StandardCharsets.UTF_8);
    SampleProject.open(glass, TypelistEditor.class);
    press(new File(app, "config/gsrc/sample/Slate.gs"), "TC_clear", KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
    assertEquals("clear", selected(glass));
  }

  @Test
  public void declarationOfAnEntityPropertyInAPageExpressionIsItsColumn() throws Exception {
    // The caret lands between the dot and Name in the title sample.Name.
    press(page, ".Name", KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
    assertEquals("Name", selected(new File(app, "config/metadata/entity/Sample.eti")));
  }

  @Test
  public void declarationOfAPageReferenceIsThePage() throws Exception {
    // Ctrl+B on the page's call of ClaimContactsLV must open that page's file.
    press(page, "ClaimContactsLV(", KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
    assertTrue(SampleProject.isOpen(new File(app, "config/web/pcf/claim/ClaimContactsLV.pcf")));
  }

  @Test
  public void declarationOfANestedDisplayKeyIsThatKey() throws Exception {
    File keys = new File(app, "config/locale/en_US/display.properties");
    // The caret lands just inside the brace, on the nested key.
    press(keys, "{Sample.Title}", KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
    // the key of the base locale and of this one offered, this one chosen
    JOptionPane choice = SampleConfiguration.showing(JOptionPane.class);
    // The dialog's combo offers the key once per locale. The loop selects each entry naming en_US,
    // so the last such entry stays selected.
    EventQueue.invokeAndWait(() -> {
      JComboBox<?> declarations = SampleProject.find(choice, JComboBox.class, null);
      for (int i = 0; i < declarations.getItemCount(); i++) if (declarations.getItemAt(i).toString().contains("en_US")) declarations.setSelectedIndex(i);
    });
    StudioUser.press(choice, "OK");
    SampleProject.idle();
    JTextComponent text = text(keys);
    // The caret must sit where "Sample.Title =" starts. The " =" tells the definition apart from
    // the nested {Sample.Title}, which is followed by a brace.
    assertEquals(text.getText().indexOf("Sample.Title ="), text.getCaretPosition());
  }

  @Test
  public void classOffersThePagesOfTheNameTypedAndOpensTheOneChosen() throws Exception {
    // The list names both ClaimSummary pages, each followed by its folder in parentheses.
    JList<?> found = gotoClass("ClaimSum");
    assertEquals("[ClaimSummary (claim), ClaimSummaryDV (claim)]", items(found).toString());
    // The dialog's first text component is taken as the name field that receives Enter.
    JTextComponent name = SampleConfiguration.findAll(SwingUtilities.getWindowAncestor(found), JTextComponent.class).get(0);
    // the second chosen, then Enter
    EventQueue.invokeLater(() -> {
      // The selection and Enter run in one event, so Enter acts on index 1, which is
      // ClaimSummaryDV in the list checked above.
      found.setSelectedIndex(1);
      name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
    });
    SampleProject.idle();
    assertTrue(SampleProject.isOpen(new File(app, "config/web/pcf/claim/ClaimSummaryDV.pcf")));
  }

  @Test
  public void classOffersTheEntityAndTheTypelistOfTheName() throws Exception {
    JList<?> found = gotoClass("Sample");
    List<String> items = items(found);
    // The dialog is disposed before the assert, so a failure does not leave it open for later
    // tests.
    EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(found).dispose());
    assertTrue(items.toString(), items.contains("Sample (entity)") && items.contains("SampleType (typelist)"));
  }

  @Test
  public void classOffersAProductByItsCodeIdentifierAndOpensItsFileAtIt() throws Exception {
    JList<?> found = gotoClass("SampleProd");
    // The product is offered by its code identifier SampleProduct, and Enter takes the only item
    // offered.
    assertEquals("[SampleProduct]", items(found).toString());
    JTextComponent name = SampleConfiguration.findAll(SwingUtilities.getWindowAncestor(found), JTextComponent.class).get(0);
    EventQueue.invokeLater(() -> name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED)));
    SampleProject.idle();
    File product = new File(app, "config/resources/productmodel/products/SampleProduct.xml");
    assertTrue(SampleProject.isOpen(product));
    JTextComponent text = text(product);
    // The file must open with the caret at the start of its <Product element.
    assertEquals(text.getText().indexOf("<Product "), text.getCaretPosition());
  }

  @Test
  public void intentionConvertsAStringLiteralIntoADisplayKey() throws Exception {
    // Alt+Enter inside "Good morning" shows the intentions popup, and choose clicks an item by its
    // text.
    press(gosu, "Good morning", KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK);
    choose("Convert String Literal to Display Key");
    StudioUser.press(StudioUser.dialog(), "OK");
    SampleProject.idle();
    String written = FileUtils.readFileToString(gosu, StandardCharsets.UTF_8);
    // The key comes from the literal's words: "Good morning" becomes Good.morning in the class.
    // The base display.properties gains Good.morning with the literal as its value.
    assertTrue(written, written.contains("return gw.api.locale.DisplayKey.get(\"Good.morning\")"));
    String keys = FileUtils.readFileToString(new File(app, "config/locale/display.properties"), StandardCharsets.UTF_8);
    assertTrue(keys, keys.contains("Good.morning=Good morning"));
  }

  @Test
  public void fixOfAnUnqualifiedIteratorTypeQualifiesIt() throws Exception {
    File list = new File(app, "config/web/pcf/claim/ClaimContactsLV.pcf");
    // The caret goes one character into List&lt;, just after the L.
    press(list, "List&lt;", KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK);
    choose("Replace with fully-qualified iterator name");
    SampleProject.idle();
    String written = FileUtils.readFileToString(list, StandardCharsets.UTF_8);
    // The fix writes the qualified type back in its escaped XML form.
    assertTrue(written, written.contains("valueType=\"java.util.List&lt;String&gt;\""));
  }

  @Test
  public void unqualifiedIteratorTypeInAPageIsMarkedInItsText() throws Exception {
    File list = new File(app, "config/web/pcf/claim/OtherContactsLV.pcf");
    // Reads the unchanged stub from stubs/app, relative to the working directory, rather than the
    // copy that setup changed. It then writes a new page from it, with List unqualified and the
    // page renamed.
    String sample = FileUtils.readFileToString(new File("stubs/app/config/web/pcf/claim/ClaimContactsLV.pcf"), StandardCharsets.UTF_8);
    FileUtils.write(list, sample.replace("java.util.List&lt;", "List&lt;").replace("ClaimContactsLV", "OtherContactsLV"), StandardCharsets.UTF_8);
    JTextComponent text = text(list);
    SampleProject.idle();
    // String.valueOf turns a null tooltip into "null", so the assert fails with its message rather
    // than a NullPointerException.
    assertTrue(text.getToolTipText(), String.valueOf(text.getToolTipText()).contains("line 13: Iterator type List should be fully qualified"));
  }

  @Test
  public void typecodesOfATypelistExtensionAndATypelistOfTheExtensionsAreKnownInAGosuClass() throws Exception {
    // The .ttx file extends LossType with hail. Roof uses that code and the RoofMaterial typelist
    // that setup wrote.
    FileUtils.write(new File(app, "config/extensions/typelist/LossType.ttx"), "<?xml version=\"1.0\"?>\n<typelistextension xmlns=\"http://elnovio.com/typelists\" name=\"LossType\">\n"
                    + "  <typecode code=\"hail\" name=\"Hail\"/>\n</typelistextension>\n", StandardCharsets.UTF_8);
    File roof = new File(app, "config/gsrc/sample/Roof.gs");
    FileUtils.write(roof, "package sample\n\nclass Roof {\n  function loss(m : typekey.RoofMaterial) : typekey.LossType {\n    return typekey.LossType.TC_hail\n  }\n}\n", StandardCharsets.UTF_8);
    assertNull(SampleProject.marks(roof));
    String marks = SampleProject.type(roof, "TC_hail", "TC_hial");
    assertTrue(marks, marks.contains("line 5: No property TC_hial on typekey.LossType"));
  }

  /** The Text tab of the file's window chosen, its text editor's component. */
  private static JTextComponent text(File file) throws Exception {
    // The content component is cast to JTextComponent. When a tabbed pane holds it, the Text tab
    // is chosen on the event thread.
    JTextComponent text = (JTextComponent) SampleProject.open(file, TextEditor.class).getEditor().getContentComponent();
    JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, text);
    if (tabs != null) EventQueue.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Text")));
    return text;
  }

  /** Puts the caret inside the text where it first shows in the file's text editor and presses the key there. */
  private static void press(File file, String at, int key, int modifiers) throws Exception {
    JTextComponent text = text(file);
    // +1 puts the caret one character inside the first occurrence. If the text is absent, indexOf
    // gives -1 and the caret goes to 0.
    EventQueue.invokeAndWait(() -> text.setCaretPosition(text.getText().indexOf(at) + 1));
    // The key event is posted with invokeLater instead of being run on the test thread, and idle
    // follows it.
    EventQueue.invokeLater(() -> text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED)));
    SampleProject.idle();
  }

  /** The name of the element that the metadata editor of the file, open in front, has selected. */
  private static String selected(File file) throws Exception {
    // Only names are compared, so the first selected file (the one in front) must have the same
    // name as the expected file.
    assertTrue(file.getName(), FileEditorManager.getInstance(SampleProject.project()).getSelectedFiles()[0].getName().equals(file.getName()));
    String[] name = new String[1];
    EventQueue.invokeAndWait(() -> {
      // The regex matches whole names ending in .eti or .etx, which are read through the entity
      // editor; any other file goes through the typelist editor. Column 1 of the selected row
      // holds the name.
      JTable tree = file.getName().matches(".*\\.et[ix]") ? SampleProject.open(file, EntityEditor.class).mainPanel.getTree()
                                : SampleProject.open(file, TypelistEditor.class).mainPanel.getTree();
      name[0] = String.valueOf(tree.getValueAt(tree.getSelectedRow(), 1));
    });
    return name[0];
  }

  /** Presses Ctrl+N in the window of the sample's page and types the name; the list of what is offered. */
  private static JList<?> gotoClass(String name) throws Exception {
    // Ctrl+N is pressed with the caret in the page's <PCF tag, so the page's window is the one
    // that receives it.
    press(page, "<PCF", KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK);
    JDialog dialog = StudioUser.dialog();
    StudioUser.type(dialog, name);
    SampleProject.idle();
    // The first JList in the dialog is taken as the list of matches.
    return SampleConfiguration.find(dialog, JList.class);
  }

  /**
   * Each element is converted with String.valueOf on the event thread, so a null element reads as
   * "null".
   */
  private static List<String> items(JList<?> list) throws Exception {
    List<String> items = new ArrayList<>();
    EventQueue.invokeAndWait(() -> {
      for (int i = 0; i < list.getModel().getSize(); i++) items.add(String.valueOf(list.getModel().getElementAt(i)));
    });
    return items;
  }

  /** Clicks the item of the menu that Alt+Enter shows. */
  private static void choose(String item) throws Exception {
    JPopupMenu menu = SampleConfiguration.showing(JPopupMenu.class);
    // The item is found by its text and clicked later on the event thread; callers wait afterwards
    // with idle or a dialog.
    EventQueue.invokeLater(() -> SampleProject.find(menu, JMenuItem.class, item).doClick(0));
  }

  /** Ctrl+B on the word in a class of the sample's package with the body given, and the row that the declaring file's editor then selects. */
  private static String declaration(String className, String body, String word, File declaring) throws Exception {
    // The class is written as className.gs in the sample package. body goes between the braces
    // exactly as given, so it must end its own lines.
    File source = new File(app, "config/gsrc/sample/" + className + ".gs");
    FileUtils.write(source, "package sample\n\nclass " + className + " {\n" + body + "}\n", StandardCharsets.UTF_8);
    press(source, word, KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
    return selected(declaring);
  }
}
