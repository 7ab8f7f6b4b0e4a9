/*
 * Checks the report that the verify command writes. Each test starts the command in a separate JVM
 * on a fresh copy of the sample and reads the report file back. A test first plants a fault or a
 * new file in the copy. It then asserts on exact report text: the file path, each fault indented
 * with its line number, and a closing summary that counts errors and files. verify returns that
 * report text and ignores the exit status, while run builds the command and returns only the
 * status, which the missing-folder test checks.
 */
package com.elnovio.studio.launch;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * The report of the "verify" command, started in a JVM of its own as the README gives it, on a copy
 * of the sample with a fault planted in a Gosu class and in a page file.
 */
public class VerifyReportTest {

  /**
   * Gives each test its own folder for the sample copy, the report files and the child's output,
   * all deleted after the test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void gosuSourcesAreReportedWithEachFaultOnItsLine() throws Exception {
    File app = SampleProject.copy( tmp );
    // Baseline: the untouched copy verifies clean, so the errors below come only from the planted
    // class.
    assertTrue( verify( app, "+g" ).trim().endsWith( "No errors" ) );

    FileUtils.writeStringToFile( new File( app, "config/gsrc/transform/Broken.gs" ),
      "package transform\n\nclass Broken {\n  static function check(sample : entity.Sample) : int {\n" +
      "    var count : int = \"many\"\n    print(missingName)\n    return count +\n  }\n}\n", StandardCharsets.UTF_8 );
    String report = verify( app, "+g" );
    assertTrue( report, report.contains( "config/gsrc/transform/Broken.gs\n" +
                                         "    line 5: Type mismatch: expected int, found java.lang.String\n" +
                                         "    line 6: Could not resolve symbol for : missingName\n" +
                                         "    line 7: Expecting an expression of type int, found '}'\n" ) );
    assertTrue( report, report.trim().endsWith( "3 errors in 1 of 6 files" ) );
  }

  @Test
  public void aDisplayKeyAsConvertLiteralIntoDisplayKeyWritesItResolves() throws Exception {
    File app = SampleProject.copy( tmp );
    // A Gosu class that reads the key Sample.Title through DisplayKey.get; the report must stay
    // clean, so the key has to resolve in the sample.
    FileUtils.writeStringToFile( new File( app, "config/gsrc/transform/Titles.gs" ),
      "package transform\n\nclass Titles {\n  static function sampleTitle() : String {\n" +
      "    return gw.api.locale.DisplayKey.get(\"Sample.Title\")\n  }\n}\n", StandardCharsets.UTF_8 );
    String report = verify( app, "+g" );
    assertTrue( report, report.trim().endsWith( "No errors" ) );
  }

  @Test
  public void aPageFileUnderTwoOfTheFoldersIsReportedOnceOnTheLineOfItsFault() throws Exception {
    File app = SampleProject.copy( tmp );
    File dv = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String text = FileUtils.readFileToString( dv, StandardCharsets.UTF_8 );
    FileUtils.writeStringToFile( dv, text.replace( "<Label", "<BogusWidget/>\n      <Label" ), StandardCharsets.UTF_8 );

    // -d takes a comma-separated list of folders, and the page lies under both folders given, so
    // the command can reach it twice.
    String report = verify( app, "-g", "-d", "config,config/web/pcf" );
    assertTrue( report, report.contains( "config/web/pcf/claim/ClaimSummaryDV.pcf\n    line 14: BogusWidget is not allowed in InputColumn\n" ) );
    // indexOf equal to lastIndexOf means BogusWidget occurs at most once in the report, so the
    // page reached twice is reported once; the contains check above already ensures it occurs at
    // all.
    assertEquals( report, report.indexOf( "BogusWidget" ), report.lastIndexOf( "BogusWidget" ) );
    // The page is also counted once, so the file count stays 3.
    assertTrue( report, report.contains( "Verified PCF files: all files (last run ): 3 files" ) && report.trim().endsWith( "1 errors in 1 of 3 files" ) );
  }

  @Test
  public void aPageOfAModeAsNewPCFWritesItVerifiesClean() throws Exception {
    File app = SampleProject.copy( tmp );
    // A page declared in edit mode with an empty DetailViewPanel; it raises the count from 3 to 4
    // and must add no error.
    FileUtils.writeStringToFile( new File( app, "config/web/pcf/claim/MyNewPageDV.edit.pcf" ),
      "<?xml version=\"1.0\"?>\n<PCF xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"../../../../../pcf.xsd\">\n" +
      "  <DetailViewPanel id=\"MyNewPageDV\" mode=\"edit\"/>\n</PCF>\n", StandardCharsets.UTF_8 );
    String report = verify( app, "-g", "-d", "config/web/pcf" );
    assertTrue( report, report.contains( "Verified PCF files: all files (last run ): 4 files" ) && report.trim().endsWith( "No errors" ) );
  }

  @Test
  public void aSymbolThatThePageDoesNotGiveIsReportedAtTheAttributeOfItsCode() throws Exception {
    File app = SampleProject.copy( tmp );
    File dv = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String text = FileUtils.readFileToString( dv, StandardCharsets.UTF_8 );
    // The expected message names only the root of the changed expression, claimNumberX, prefixed
    // by the widget and attribute TextInput.value.
    FileUtils.writeStringToFile( dv, text.replace( "value=\"claimNumber\"", "value=\"claimNumberX.Foo\"" ), StandardCharsets.UTF_8 );

    String report = verify( app, "-g", "-d", "config/web/pcf" );
    assertTrue( report, report.contains( "config/web/pcf/claim/ClaimSummaryDV.pcf\n    line 13: TextInput.value : Could not resolve symbol for : claimNumberX\n" ) );
    assertTrue( report, report.trim().endsWith( "1 errors in 1 of 3 files" ) );
  }

  @Test
  public void aFunctionOfAPageCodeBlockReturnsItsValueButTheBlockItselfReturnsNone() throws Exception {
    File app = SampleProject.copy( tmp );
    File dv = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String text = FileUtils.readFileToString( dv, StandardCharsets.UTF_8 );
    // Replaces the panel's closing tag, so a Code block holding a function that returns a value
    // becomes the panel's last child; this must verify clean.
    String code = "    <Code><![CDATA[function title() : String {\n  return claimNumber\n}]]></Code>\n  </DetailViewPanel>";
    FileUtils.writeStringToFile( dv, text.replace( "  </DetailViewPanel>", code ), StandardCharsets.UTF_8 );
    String report = verify( app, "-g", "-d", "config/web/pcf" );
    assertTrue( report, report.trim().endsWith( "No errors" ) );

    FileUtils.writeStringToFile( dv, text.replace( "  </DetailViewPanel>", "    <Code>return claimNumber</Code>\n  </DetailViewPanel>" ), StandardCharsets.UTF_8 );
    report = verify( app, "-g", "-d", "config/web/pcf" );
    assertTrue( report, report.contains( "    line 18: Code : A code block cannot return a value\n" ) );
  }

  @Test
  public void theClosingLineNamesEveryKindVerified() throws Exception {
    String report = verify( SampleProject.copy( tmp ), "+p", "+g" );
    // With +p and +g, the summary names both kinds, PCF files and Gosu source, and counts 5 files.
    assertTrue( report, report.contains( ": Verified PCF files, Gosu source: all files (last run ): 5 files in " ) );
  }

  @Test
  public void aFaultOfAPageWithWindowsLineEndsIsReportedOnItsLine() throws Exception {
    File app = SampleProject.copy( tmp );
    File dv = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String text = FileUtils.readFileToString( dv, StandardCharsets.UTF_8 ).replace( "<Label", "<BogusWidget id=\"Bogus\"/>\n      <Label" );
    FileUtils.writeStringToFile( dv, text.replace( "\n", "\r\n" ), StandardCharsets.UTF_8 );
    String report = verify( app, "-g", "-d", "config/web/pcf" );
    assertTrue( report, report.contains( "config/web/pcf/claim/ClaimSummaryDV.pcf\n    line 14: BogusWidget is not allowed in InputColumn\n" ) );
  }

  @Test
  public void aFolderThatIsNotThereEndsTheRunWithStatusOne() throws Exception {
    // A -d folder that does not exist in the copy makes the command exit with status 1; the report
    // file is created but never read.
    assertEquals( 1, run( SampleProject.copy( tmp ), tmp.newFile(), "-d", "nothere" ) );
  }

  /** The report of the command with the options given. */
  private String verify( File app, String... options ) throws Exception {
    // A new empty file for each call, so a report from an earlier run in the same test is never
    // read again.
    File report = tmp.newFile();
    run( app, report, options );
    return FileUtils.readFileToString( report, StandardCharsets.UTF_8 );
  }

  /** The exit status of the command with the options given. */
  private int run( File app, File report, String... options ) throws Exception {
    List<String> command = new ArrayList<>();
    // The child runs on the same Java installation as the test JVM.
    command.add( new File( System.getProperty( "java.home" ), "bin/java" ).getPath() );
    // Only the --add-exports flags are copied from this JVM's arguments, giving the child the same
    // module access; the other JVM arguments are not passed on.
    for( String arg : ManagementFactory.getRuntimeMXBean().getInputArguments() ) {
      if( arg.startsWith( "--add-exports" ) ) command.add( arg );
    }
    command.add( "-Djava.awt.headless=true" );
    // The child shares this JVM's IDE config and system paths, and headless mode keeps AWT from
    // opening windows.
    command.add( "-Didea.config.path=" + System.getProperty( "idea.config.path" ) );
    command.add( "-Didea.system.path=" + System.getProperty( "idea.system.path" ) );
    // The child uses the same classpath and starts through the IDE's main class, with the verify
    // command, the sample path, the report path and then the options.
    command.addAll( List.of( "-cp", System.getProperty( "java.class.path" ), "com.intellij.idea.Main", "verify", app.getPath(), report.getPath() ) );
    command.addAll( Arrays.asList( options ) );
    // Output and errors go together into one file under the temporary root, overwritten by each
    // run, so they never fill a pipe and stall the child.
    Process process = new ProcessBuilder( command ).redirectErrorStream( true ).redirectOutput( new File( tmp.getRoot(), "out.txt" ) ).start();
    // Fails the test if the child has not ended within 2 minutes; exitValue is read only after the
    // child has ended.
    assertTrue( "verify ends", process.waitFor( 2, TimeUnit.MINUTES ) );
    return process.exitValue();
  }
}
