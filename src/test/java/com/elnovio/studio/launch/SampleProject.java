package com.elnovio.studio.launch;

import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.shell.SampleConfiguration;
import com.intellij.concurrency.JobScheduler;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.impl.ProjectViewTree;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Copies the sample configuration of stubs/app into a temporary folder and starts the plug-in on
 * the copy as the program's start does; finds the components and menu items the user clicks. A test
 * class that extends it runs on one start for the class: app is the copy, in tmp.
 */
public class SampleProject {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  protected static File app;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = launch( tmp );
  }

  @AfterClass
  public static void closeProjects() throws Exception {
    close();
  }

  /** Closes the open projects and their windows, as File &gt; Exit does, before the copy is deleted. */
  public static void close() throws Exception {
    EventQueue.invokeAndWait( () -> {
      for( Project project : ProjectManager.getInstance().getOpenProjects() ) ProjectManagerEx.getInstanceEx().closeAndDispose( project );
    } );
  }

  /**
   * Starts on a copy of the sample in the folder "app" of tmp and returns that folder. Started on
   * the event thread, so the start's warnings (JAVA_HOME) go to the log instead of a modal dialog.
   */
  public static File launch( TemporaryFolder tmp ) throws Exception {
    return start( copy( tmp ) );
  }

  /** Starts without a display on a copy of the sample in the folder "app" of tmp and returns that folder. */
  public static File launchHeadless( TemporaryFolder tmp ) throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    File app = copy( tmp );
    Main.main( new String[]{app.getPath()} );
    return app;
  }

  /**
   * Copies the sample into the folder "app" of tmp, which a test may change before the start, and
   * keeps the host's settings and caches in the folders "config" and "system" of tmp.
   */
  public static File copy( TemporaryFolder tmp ) throws Exception {
    return copy( tmp.getRoot() );
  }

  /** Copies the sample into the folder "app" of the folder given, as {@link #copy(TemporaryFolder)} does. */
  public static File copy( File root ) throws Exception {
    File app = new File( root, "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    System.setProperty( "idea.config.path", new File( root, "config" ).getPath() );
    System.setProperty( "idea.system.path", new File( root, "system" ).getPath() );
    return app;
  }

  /**
   * Starts on the copy with the command line of the start: the project folder and the file to open
   * in its editor, if one is given. On the event thread, as {@link #launch} does.
   */
  public static File start( File app, File... file ) throws Exception {
    List<String> args = new ArrayList<>();
    args.add( app.getPath() );
    for( File f : file ) args.add( f.getPath() );
    SwingUtilities.invokeAndWait( () -> {
      try {
        Main.main( args.toArray( new String[0] ) );
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );
    return app;
  }

  /** The project that the start opened. */
  public static Project project() {
    Project[] open = ProjectManager.getInstance().getOpenProjects();
    return open[open.length - 1];
  }

  /**
   * Opens the file in its editors as the start opens the one of its command line, each in the
   * window of the file, and returns the first of the type given.
   */
  public static <T> T open( File file, Class<T> type ) {
    List<T> found = new ArrayList<>();
    Runnable open = () -> {
      for( FileEditor e : FileEditorManager.getInstance( project() ).openFile( LocalFileSystem.getInstance().findFileByIoFile( file ), true ) ) {
        if( type.isInstance( e ) ) found.add( type.cast( e ) );
      }
    };
    if( EventQueue.isDispatchThread() ) open.run();
    else {
      try {
        EventQueue.invokeAndWait( open );
        idle();
      }
      catch( InterruptedException | InvocationTargetException e ) {
        throw new RuntimeException( e );
      }
    }
    assertFalse( "no " + type.getSimpleName() + " opens " + file, found.isEmpty() );
    return found.get( 0 );
  }

  /**
   * Waits until the event queue is empty: the events queued, the runnables that the application
   * queued (one an event) and what each of them queued in turn have run.
   */
  public static void idle() throws InterruptedException, InvocationTargetException {
    boolean[] idle = new boolean[1];
    for( int i = 0; i < 100 && !idle[0]; i++ ) {
      EventQueue.invokeAndWait( () -> idle[0] = Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null );
    }
  }

  /** True when the file is open in an editor, as an action that creates it opens it. */
  public static boolean isOpen( File file ) {
    return FileEditorManager.getInstance( project() ).isFileOpen( LocalFileSystem.getInstance().refreshAndFindFileByIoFile( file ) );
  }

  /**
   * The text of the file once an action has written it, the events it queued have run and no code
   * generation that they started still rewrites it.
   */
  public static String created( File file ) throws Exception {
    idle();
    for( int i = 0; i < 100 && ( file.length() == 0 || CodegenProjectComponent.getInstance( project() ).isCodegenActive() ); i++ ) {
      Thread.sleep( 100 );
      idle();
    }
    return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
  }

  /** The file as Save All writes it. */
  public static String saved( File file ) throws Exception {
    idle();
    EventQueue.invokeAndWait( () -> FileDocumentManager.getInstance().saveAllDocuments() );
    return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
  }

  /** The window of the file's editor, whose menu bar runs the plug-in's actions on that file. */
  public static JFrame frame( FileEditor editor ) {
    return (JFrame)SwingUtilities.getWindowAncestor( editor.getComponent() );
  }

  /**
   * Opens the file and clicks the item that the path of menus names in its window, e.g. File, Save
   * All; what the item opens may be modal, so this waits for no more than the click.
   */
  public static void choose( File file, String... path ) throws Exception {
    JMenuItem[] found = new JMenuItem[1];
    EventQueue.invokeAndWait( () -> {
      found[0] = item( file, path );
      assertTrue( found[0].getText() + " is enabled", found[0].isEnabled() );
    } );
    EventQueue.invokeLater( () -> found[0].doClick( 0 ) );
  }

  /** The item that the path of menus names in the window of the file, which it opens; on the event thread. */
  public static JMenuItem item( File file, String... path ) {
    JMenuItem found = menu( frame( open( file, FileEditor.class ) ).getJMenuBar(), path[0] );
    for( int i = 1; i < path.length; i++ ) found = item( (JMenu)found, path[i] );
    return found;
  }

  /** Chooses Tools &gt; Studio &gt; item, the plug-in's action, in the window of the file. */
  public static void studio( File file, String item ) throws Exception {
    choose( file, "Tools", "Studio", item );
  }

  /** Runs the action as its menu item does in the project that the start opened, with the files given selected. */
  public static void perform( AnAction action, File... selected ) throws Exception {
    Project project = project();
    VirtualFile[] files = new VirtualFile[selected.length];
    for( int i = 0; i < selected.length; i++ ) files[i] = LocalFileSystem.getInstance().findFileByIoFile( selected[i] );
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", action.getTemplatePresentation().clone(), id ->
      CommonDataKeys.PROJECT.is( id ) ? project : CommonDataKeys.VIRTUAL_FILE_ARRAY.is( id ) && files.length > 0 ? files : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( action, event ) );
  }

  /** The rows that the lists of the project's tool window show, one a line; empty while it shows none. */
  public static String listed( String toolWindow ) throws Exception {
    StringBuilder text = new StringBuilder();
    EventQueue.invokeAndWait( () -> {
      ToolWindow window = ToolWindowManager.getInstance( project() ).getToolWindow( toolWindow );
      if( window == null || window.getContentManager().getContentCount() == 0 ) return;
      for( JList<?> list : SampleConfiguration.findAll( window.getContentManager().getContent( 0 ).getComponent(), JList.class ) ) {
        for( int i = 0; i < list.getModel().getSize(); i++ ) text.append( list.getModel().getElementAt( i ) ).append( '\n' );
      }
    } );
    return text.toString();
  }

  /** The messages that the Verification Errors window lists once the verifying ends. */
  public static String verificationErrors() throws Exception {
    String report = "";
    for( int i = 0; i < 600 && !report.contains( " files" ) && !report.contains( "No errors" ); i++ ) {
      Thread.sleep( 100 );
      report = listed( "Verification Errors" );
    }
    return report;
  }

  /** Runs Tools &gt; Studio &gt; Studio Compile with the file or folder selected and returns the Messages window's text once it ends. */
  public static String compiled( File selected ) throws Exception {
    ToolWindow window = ToolWindowManager.getInstance( project() ).getToolWindow( "Messages" );
    Content before = window == null ? null : window.getContentManager().getContent( 0 );
    perform( ActionManager.getInstance().getAction( "Studio.compiler.StudioCompileAction" ), selected );
    for( int i = 0; i < 600; i++ ) {
      Thread.sleep( 100 );
      window = ToolWindowManager.getInstance( project() ).getToolWindow( "Messages" );
      Content content = window == null ? null : window.getContentManager().getContent( 0 );
      if( content != null && content != before ) return ((JTextArea) ((JScrollPane) content.getComponent()).getViewport().getView()).getText();
    }
    throw new AssertionError( "the compilation did not end" );
  }

  /**
   * The customer build runs the gradle command with the JDK that JAVA_HOME names; where it is
   * unset, the test class runs again in a JVM started as a user's start does, naming the JDK that
   * runs it, and passes when its one test passes there.
   */
  public static void runWithJavaHomeOfThisJvm( Class<?> testClass, File folder ) throws Exception {
    String output = runInJvm( testClass, folder, System.getProperty( "java.home" ) );
    assertTrue( output, output.contains( "OK (1 test)" ) );
  }

  /**
   * Runs the test class again in a JVM of its own, with JAVA_HOME naming the JDK given and with
   * the system properties given (-Dname=value), and returns its output once it has ended.
   */
  public static String runInJvm( Class<?> testClass, File folder, String javaHome, String... properties ) throws Exception {
    List<String> command = new ArrayList<>();
    command.add( new File( System.getProperty( "java.home" ), "bin/java" ).getPath() );
    for( String arg : ManagementFactory.getRuntimeMXBean().getInputArguments() ) {
      if( arg.startsWith( "--add-exports" ) ) command.add( arg );
    }
    command.addAll( Arrays.asList( properties ) );
    command.addAll( Arrays.asList( "-cp", System.getProperty( "java.class.path" ), JUnitCore.class.getName(), testClass.getName() ) );
    File out = new File( folder, "out.txt" );
    ProcessBuilder builder = new ProcessBuilder( command ).redirectErrorStream( true ).redirectOutput( out );
    builder.environment().put( "JAVA_HOME", javaHome );
    Process process = builder.start();
    if( !process.waitFor( 4, TimeUnit.MINUTES ) ) {
      process.destroyForcibly();
      fail( "no end of " + testClass.getName() + ": " + FileUtils.readFileToString( out, StandardCharsets.UTF_8 ) );
    }
    return FileUtils.readFileToString( out, StandardCharsets.UTF_8 );
  }

  /**
   * The first component of the type under parent whose text (of a button or a text field) is the
   * text given, or the first of the type where text is null.
   */
  public static <T extends Component> T find( Container parent, Class<T> type, String text ) {
    for( Component c : parent.getComponents() ) {
      if( type.isInstance( c ) && (text == null || text.equals( textOf( c ) )) ) return type.cast( c );
      T found = c instanceof Container ? find( (Container)c, type, text ) : null;
      if( found != null ) return found;
    }
    return null;
  }

  private static String textOf( Component c ) {
    if( c instanceof AbstractButton ) return ((AbstractButton)c).getText();
    if( c instanceof JTextComponent ) return ((JTextComponent)c).getText();
    return null;
  }

  /** The item of the menu with the text given, after opening the menu as a click does, which fills it. */
  public static JMenuItem item( JMenu menu, String text ) {
    menu.setSelected( true );
    menu.setSelected( false );
    for( int i = 0; i < menu.getItemCount(); i++ ) {
      JMenuItem item = menu.getItem( i );
      if( item != null && text.equals( item.getText() ) ) return item;
    }
    List<String> texts = new ArrayList<>();
    for( int i = 0; i < menu.getItemCount(); i++ ) {
      texts.add( menu.getItem( i ) == null ? "-" : menu.getItem( i ).getText() );
    }
    fail( "no item " + text + " in " + menu.getText() + " " + texts );
    return null;
  }

  public static JMenu menu( JMenuBar bar, String text ) {
    for( int i = 0; i < bar.getMenuCount(); i++ ) {
      if( text.equals( bar.getMenu( i ).getText() ) ) return bar.getMenu( i );
    }
    fail( "no menu " + text );
    return null;
  }

  /**
   * Types the text in the Text tab of the file's window before the first place given, then goes back to its first tab;
   * as a user does, after a form's fields have written what they hold, which they do 700 ms after their last change.
   */
  public static void typeInTextTab( File file, String before, String typed ) throws Exception {
    JTextComponent text = (JTextComponent)open( file, TextEditor.class ).getEditor().getContentComponent();
    JTabbedPane tabs = (JTabbedPane)SwingUtilities.getAncestorOfClass( JTabbedPane.class, text );
    JobScheduler.getScheduler().schedule( () -> { }, 700, TimeUnit.MILLISECONDS ).get();
    idle();
    EventQueue.invokeAndWait( () -> {
      tabs.setSelectedIndex( tabs.indexOfTab( "Text" ) );
      int at = text.getText().indexOf( before );
      text.select( at, at );
      text.replaceSelection( typed );
    } );
    idle();
    EventQueue.invokeAndWait( () -> tabs.setSelectedIndex( 0 ) );
    idle();
  }

  /** Types the new text over the old in the file's text editor and returns its marks. */
  public static String type( File file, String old, String typed ) throws Exception {
    JTextComponent text = (JTextComponent)open( file, TextEditor.class ).getEditor().getContentComponent();
    EventQueue.invokeAndWait( () -> {
      int at = text.getText().indexOf( old );
      text.select( at, at + old.length() );
      text.replaceSelection( typed );
    } );
    return marks( file );
  }

  /** The tooltip of the file's text editor, which gives the messages of its marks, once they follow its text. */
  public static String marks( File file ) throws Exception {
    JTextComponent text = (JTextComponent)open( file, TextEditor.class ).getEditor().getContentComponent();
    idle();
    return text.getToolTipText();
  }

  /**
   * Chooses the folder or file in the window's project view, as a click on its node does, and returns
   * the texts of the nodes down to it, as the view shows them.
   */
  public static List<String> select( JFrame frame, File folder ) throws Exception {
    ProjectViewTree view = find( frame, ProjectViewTree.class, null );
    // what the last steps queued runs first, as it has before the user clicks
    idle();
    List<String> texts = new ArrayList<>();
    EventQueue.invokeAndWait( () -> {
      VirtualFile target = LocalFileSystem.getInstance().findFileByIoFile( folder );
      TreeModel model = view.getModel();
      List<Object> path = new ArrayList<>();
      for( Object node = model.getRoot(); node != null; ) {
        path.add( node );
        Object parent = node;
        node = null;
        for( int i = 0; i < model.getChildCount( parent ) && node == null; i++ ) {
          Object child = model.getChild( parent, i );
          if( child instanceof ProjectViewNode && VfsUtilCore.isAncestor( ((ProjectViewNode<?>)child).getVirtualFile(), target, false ) ) node = child;
        }
        if( node != null ) texts.add( view.convertValueToText( node, false, false, false, 0, false ) );
      }
      view.setSelectionPath( new TreePath( path.toArray() ) );
    } );
    SampleConfiguration.focus( view );
    return texts;
  }

  /** Double-clicks the node chosen in the window's project view. */
  public static void doubleClick( JFrame frame ) throws Exception {
    ProjectViewTree view = find( frame, ProjectViewTree.class, null );
    EventQueue.invokeAndWait( () -> {
      Rectangle node = view.getPathBounds( view.getSelectionPath() );
      view.dispatchEvent( new MouseEvent( view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, node.x + 5, node.y + 5, 2, false, MouseEvent.BUTTON1 ) );
    } );
    idle();
  }

  public static void click( JMenuItem item ) {
    assertTrue( item.getText() + " is enabled", item.isEnabled() );
    item.doClick( 0 );
  }
}
