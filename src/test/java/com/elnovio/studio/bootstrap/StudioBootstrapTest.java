package com.elnovio.studio.bootstrap;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

public class StudioBootstrapTest {

  /**
   * Shared by all tests; the usage test resets it just before calling main, so only that call's
   * output is compared.
   */
  private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void captureConsole() {
    // the tool's logger takes System.out when the class loads
    PrintStream out = System.out;
    // Each byte goes to the buffer and to the previous stream, so output still shows; the true
    // argument turns on autoflush.
    System.setOut( new PrintStream( new OutputStream() {
      public void write( int b ) {
        console.write( b );
        out.write( b );
      }
    }, true ) );
  }

  @Test
  public void replacesBrandingIconsAndRemovesDecompiler() throws Exception {
    File app = tmp.getRoot();
    File props = new File( app, "modules/configuration/product.properties" );
    props.getParentFile().mkdirs();
    Files.write( props.toPath(), "product.code=ab\n".getBytes( StandardCharsets.UTF_8 ) );
    File jar = new File( app, "studio/plugins/ij-studio/lib/studio-branding.jar" );
    jar.getParentFile().mkdirs();
    try( ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( jar ) ) ) {
      put( zip, "icons/icon16.png", "generic" );
      put( zip, "icons/icon_ab_16.png", "ab" );
    }
    File decompiler = new File( app, "studio/sdk/plugins/java-decompiler/lib" );
    decompiler.mkdirs();

    StudioBootstrap.main( new String[]{app.getPath()} );

    try( ZipFile zip = new ZipFile( jar ) ) {
      assertEquals( "ab", new String( zip.getInputStream( zip.getEntry( "icons/icon16.png" ) ).readAllBytes(), StandardCharsets.UTF_8 ) );
    }
    assertFalse( decompiler.getParentFile().exists() );
  }

  @Test
  public void withoutArgumentOnlyLogsUsage() {
    console.reset();
    StudioBootstrap.main( new String[0] );
    // trim drops the line separator that follows the usage line.
    assertEquals( "expected arguments: <path to customer build>", console.toString().trim() );
  }

  private static void put( ZipOutputStream zip, String name, String content ) throws Exception {
    zip.putNextEntry( new ZipEntry( name ) );
    zip.write( content.getBytes( StandardCharsets.UTF_8 ) );
    zip.closeEntry();
  }
}
