package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static com.elnovio.studio.shell.SampleConfiguration.activeView;
import static com.elnovio.studio.shell.SampleConfiguration.run;
import static org.junit.Assert.*;

public class PageRefactorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void renameAndMoveOfAPageRewriteItsIdAndEachPanelRefThatUsesIt() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File pcf = new File( app, "config/web/pcf" );
    File summary = new File( pcf, "claim/ClaimSummary.pcf" );
    // the page shows the list view twice
    String ref = "<PanelRef def=\"ClaimContactsLV(claimNumber)\"/>";
    FileUtils.writeStringToFile( summary, read( summary ).replace( ref, ref + "\n      " + ref ), StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );

    SampleConfiguration.open( "ClaimContactsLV" );
    run( "_actionFindSelectedInResources" );
    run( "_actionRenameResource" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "ClaimPartiesLV" );
    StudioUser.press( dialog, "OK" );
    IView renamed = activeView( "pcf.ClaimPartiesLV" );
    assertFalse( new File( pcf, "claim/ClaimContactsLV.pcf" ).exists() );
    assertTrue( read( new File( pcf, "claim/ClaimPartiesLV.pcf" ) ).contains( "<ListViewPanel id=\"ClaimPartiesLV\">" ) );
    String uses = read( summary );
    assertEquals( uses, 2, uses.split( "<PanelRef def=\"ClaimPartiesLV\\(claimNumber\\)\"/>", -1 ).length - 1 );
    assertFalse( uses, uses.contains( "ClaimContactsLV" ) );

    run( "_actionFindSelectedInResources" );
    run( "_actionMoveResource" );
    dialog = StudioUser.dialog( dialog );
    StudioUser.type( dialog, "contacts/ClaimPartiesLV" );
    StudioUser.press( dialog, "OK" );
    // the page opens again from its new place once the move is done
    AtomicReference<IView> view = new AtomicReference<IView>( renamed );
    for( int i = 0; i < 100 && (view.get() == renamed || view.get() == null); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> view.set( IShell.GET.instance().getActiveView() ) );
    }
    assertEquals( "pcf.ClaimPartiesLV", view.get().getContentId() );
    assertFalse( new File( pcf, "claim/ClaimPartiesLV.pcf" ).exists() );
    assertTrue( read( new File( pcf, "contacts/ClaimPartiesLV.pcf" ) ).contains( "<ListViewPanel id=\"ClaimPartiesLV\">" ) );
    assertEquals( uses, read( summary ) );
  }

  private static String read( File file ) throws Exception {
    return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
  }
}
