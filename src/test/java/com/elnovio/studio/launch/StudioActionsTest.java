/*
 * Drives the plug-in's Tools > Studio items and its settings page in the running IDE on the sample
 * at app, using the window of the display-keys file as the menu host. Swing state is read and
 * changed inside EventQueue.invokeAndWait so it happens on the event thread. The test thread waits
 * for dialogs and listings by polling with sleeps. The toggle tests end by clicking the item back
 * to its ticked Hide state, so the next test starts from the default. The codegen test swaps the
 * default uncaught exception handler for its run and restores it afterwards.
 */
package com.elnovio.studio.launch;

import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.elnovio.studio.launch.SampleProject.click;
import static com.elnovio.studio.launch.SampleProject.find;
import static com.elnovio.studio.launch.SampleProject.item;
import static org.junit.Assert.*;

/**
 * The plug-in's own items of Tools &gt; Studio and its settings page in the window of a file of the
 * sample: the about popup, the two-state Show Unsafe Types, the PIN that Compile Debug asks for, and
 * the messages that Generate All lists in the Codegen window.
 */
public class StudioActionsTest extends SampleProject {

  private static File keys;

  @BeforeClass
  public static void inTheWindowOfTheDisplayKeys() {
    // Resolved against app, so the sample must already be in place when this runs; the file serves
    // only as a path here and this class never reads it.
    keys = new File( app, "config/locale/en_US/display.properties" );
  }

  @Test
  public void aboutShowsTheProductAndItsJava() throws Exception {
    SampleProject.studio( keys, "About" );
    JDialog popup = StudioUser.dialog();
    // Labels are collected on the event thread in the order the popup holds them, so the assertion
    // checks both text and order.
    List<String> shown = new ArrayList<>();
    EventQueue.invokeAndWait( () -> {
      for( JLabel label : SampleConfiguration.findAll( popup, JLabel.class ) ) shown.add( label.getText() );
    } );
    // Expected: the product name first, then a line of the form "Java <version> (<vendor>)" built
    // from the same system properties this JVM reports.
    assertEquals( List.of( ApplicationNamesInfo.getInstance().getFullProductName(),
                           "Java " + System.getProperty( "java.version" ) + " (" + System.getProperty( "java.vendor" ) + ")" ), shown );
    // a click on it closes it
    EventQueue.invokeAndWait( () -> {
      Component panel = popup.getContentPane().getComponent( 0 );
      // A single click (click count 1) at 5,5 inside the first content component. dispatchEvent
      // delivers it at once on the event thread, so when invokeAndWait returns the popup is
      // expected to be disposed, which isDisplayable reports as false.
      panel.dispatchEvent( new MouseEvent( panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false ) );
    } );
    assertFalse( popup.isDisplayable() );
  }

  @Test
  public void showUnsafeTypesTogglesTheCheckOfTheScratchpadTypesAndItsText() throws Exception {
    EventQueue.invokeAndWait( () -> {
      // the check is on by default: the item offers to hide, ticked
      JMenuItem hide = item( keys, "Tools", "Studio", "Hide Unsafe Types" );
      assertTrue( hide.isSelected() );
      // The click flips both the tick and the text, so the item is then looked up again as Show
      // Unsafe Types and must be unticked.
      click( hide );
      JMenuItem show = item( keys, "Tools", "Studio", "Show Unsafe Types" );
      assertFalse( show.isSelected() );
      // Clicking Show turns the check back on, restoring the default the other tests start from.
      click( show );
      assertTrue( item( keys, "Tools", "Studio", "Hide Unsafe Types" ).isSelected() );
    } );
  }

  @Test
  public void unsafeTypesHiddenStayHiddenWhenTheProjectOpensAgain() throws Exception {
    // Turns the check off first, so the reopened project has a non-default state to show.
    EventQueue.invokeAndWait( () -> click( item( keys, "Tools", "Studio", "Hide Unsafe Types" ) ) );
    // File > Save All, as File > Exit does before the program ends; the next start opens the project again
    SampleProject.choose( keys, "File", "Save All" );
    // The project is held before closing so that this same instance is the one disposed;
    // loadAndOpenProject then opens it again from the sample's path, as a new start would.
    Project project = SampleProject.project();
    EventQueue.invokeAndWait( () -> {
      ProjectManagerEx.getInstanceEx().closeAndDispose( project );
      ProjectManager.getInstance().loadAndOpenProject( app.getPath() );
    } );
    EventQueue.invokeAndWait( () -> {
      JMenuItem show = item( keys, "Tools", "Studio", "Show Unsafe Types" );
      // Still unticked after reopening means the hidden state was saved with the project; the
      // click then restores the default for later tests.
      assertFalse( show.isSelected() );
      click( show );
    } );
  }

  @Test
  public void compileDebugStaysOffWhenTheDebugBoxIsGivenAWrongPin() throws Exception {
    SampleProject.choose( keys, "File", "Settings..." );
    JDialog settings = StudioUser.dialog();
    // A one-element array lets the event-thread lambda hand the found box back to the test thread,
    // because a local variable the lambda writes would otherwise have to be effectively final.
    JCheckBox[] debug = new JCheckBox[1];
    EventQueue.invokeAndWait( () -> {
      // on the compiler's page, the box beside "Enable Gosu compiler debugging"
      JTabbedPane pages = find( settings, JTabbedPane.class, null );
      // indexOfTab gives -1 when no tab has that title, and getComponentAt then throws, so a
      // renamed tab fails here.
      debug[0] = find( (Container)pages.getComponentAt( pages.indexOfTab( "Gosu Compiler" ) ), JCheckBox.class, "" );
    } );
    // Posted with invokeLater, not invokeAndWait, so the test thread stays free to find and fill
    // the PIN dialog while the click is still being handled.
    EventQueue.invokeLater( debug[0]::doClick );
    JDialog pin = StudioUser.dialog( settings );
    assertEquals( "Enter the PIN", pin.getTitle() );
    StudioUser.type( pin, "1234" );
    StudioUser.press( pin, "OK" );
    // Waits at most 100 × 100 ms, about 10 s, for the PIN dialog to close; the loop stops early
    // once it is gone, and the assertion below decides the outcome.
    for( int i = 0; i < 100 && pin.isShowing(); i++ ) {
      Thread.sleep( 100 );
    }
    EventQueue.invokeAndWait( () -> assertFalse( "the box is unticked", debug[0].isSelected() ) );
    StudioUser.press( settings, "OK" );
    // The same 10 s bound, this time for the settings dialog to close after OK.
    for( int i = 0; i < 100 && settings.isShowing(); i++ ) {
      Thread.sleep( 100 );
    }
    EventQueue.invokeAndWait( () -> {
      // Tools > Studio opened, as a click fills it
      JMenu studio = (JMenu)item( keys, "Tools", "Studio" );
      item( studio, "Studio Compile" );
      // getItem gives null for entries that are not menu items, such as separators, hence the null
      // check. Every index is checked, so Compile Debug must appear nowhere in the menu.
      for( int i = 0; i < studio.getItemCount(); i++ ) {
        JMenuItem shown = studio.getItem( i );
        assertFalse( "Compile Debug is hidden", shown != null && shown.getText().startsWith( "Compile Debug" ) );
      }
    } );
  }

  @Test
  public void codegenListsEachMessageOfItsOwnThreadWithoutAnException() throws Exception {
    // an entity whose every column has an attribute that the schema refuses: one message each
    File entity = new File( app, "config/metadata/entity/Refused.eti" );
    StringBuilder text = new StringBuilder( "<?xml version=\"1.0\"?>\n<entity xmlns=\"http://elnovio.com/datamodel\" entity=\"Refused\" table=\"refused\" type=\"retireable\">\n" );
    for( int i = 0; i < 300; i++ ) text.append( "  <column name=\"C" ).append( i ).append( "\" type=\"varchar\" refused=\"yes\"/>\n" );
    FileUtils.writeStringToFile( entity, text + "</entity>\n", StandardCharsets.UTF_8 );
    // A thread-safe list, because the handler may be called from several threads at once.
    List<Throwable> logged = new CopyOnWriteArrayList<>();
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    // Any exception that escapes a thread without a handler of its own is recorded here, so the
    // test can require that none occur.
    Thread.setDefaultUncaughtExceptionHandler( ( thread, e ) -> logged.add( e ) );
    String listed = "";
    try {
      SampleProject.perform( ActionManager.getInstance().getAction( "Studio.codegen.GenerateAllAction" ) );
      // Polls every 100 ms, at most 300 times (about 30 s), until the listing names the file
      // together with 302, the line of the last column, which marks the last message as listed.
      for( int i = 0; i < 300 && !listed.contains( entity.getPath() + " (302:" ); i++ ) {
        Thread.sleep( 100 );
        listed = SampleProject.listed( "Codegen" );
      }
    }
    finally {
      // Restored in finally, so the recording handler does not outlive this test even if the
      // action or the polling throws.
      Thread.setDefaultUncaughtExceptionHandler( before );
    }
    // Comparing with an empty list makes a failure print the recorded exceptions.
    assertEquals( List.of(), logged );
    // Counts the occurrences of "refused" in the listing: the 300 columns should give one message
    // each. The listing itself is the failure message.
    assertEquals( listed, 300, listed.split( "refused" ).length - 1 );
  }
}
