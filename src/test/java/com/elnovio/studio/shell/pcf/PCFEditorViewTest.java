package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.schema.current.TextInputNode;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.property.PropertiesPane;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

public class PCFEditorViewTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void widgetDroppedFromThePaletteAndItsPropertiesAreCommittedToThePageFile() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    File file = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );

    AtomicReference<PCFEditorView> view = new AtomicReference<PCFEditorView>();
    EventQueue.invokeAndWait( () -> {
      view.set( (PCFEditorView)IShell.GET.instance().editResource( RootPCFTree.class, "pcf.ClaimSummaryDV", null ) );
      PCFBuilder builder = view.get().getPCFEditor();
      // drag the palette's Text Input to the foot of the detail view, as the mouse does
      WidgetPalletteToolBarButton textInput = paletteButton( builder.getView(), TextInputNode.class );
      Component panel = builder.getRootController().getView();
      Point drop = SwingUtilities.convertPoint( panel, new Point( 20, panel.getHeight() - 4 ), textInput );
      textInput.dispatchEvent( mouse( textInput, MouseEvent.MOUSE_PRESSED, new Point( 5, 5 ) ) );
      textInput.dispatchEvent( mouse( textInput, MouseEvent.MOUSE_DRAGGED, drop ) );
      textInput.dispatchEvent( mouse( textInput, MouseEvent.MOUSE_RELEASED, drop ) );
      assertTrue( builder.getSelectedNodePanel().getNode() instanceof TextInputNode );
    } );
    // the dropped widget is selected and shown in the properties pane, where its properties are set
    AtomicReference<PropertiesPane> pane = new AtomicReference<PropertiesPane>();
    for( int i = 0; i < 100 && pane.get() == null; i++ ) {
      EventQueue.invokeAndWait( () -> {
        PropertiesPane properties = SampleConfiguration.find( StudioFrame.instance(), PropertiesPane.class );
        Object dropped = view.get().getPCFEditor().getSelectedNodePanel().getNode();
        if( properties != null && properties.isShowing() && properties.getPropertiesEditorPanel().getObjects().contains( dropped ) ) {
          pane.set( properties );
        }
      } );
      Thread.sleep( 50 );
    }
    EventQueue.invokeAndWait( () -> {
      PropertiesPane properties = pane.get();
      assertNotNull( "the properties pane shows the dropped widget", properties );
      properties.getAutomator().getAutomatorForProperty( "id" ).setValue( "ClaimStatus" );
      properties.getAutomator().getAutomatorForProperty( "label" ).setValue( "\"Status\"" );
    } );
    EventQueue.invokeAndWait( () -> {
      try {
        IShell.GET.instance().saveAll();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );
    // the widget stays selected when the save reads the page file again
    EventQueue.invokeAndWait( () -> {
      XMLNodePanel selected = view.get().getPCFEditor().getSelectedNodePanel();
      assertTrue( "the dropped widget stays selected", selected != null && "ClaimStatus".equals( selected.getNode().getAttributeValue( "id" ) ) );
    } );

    String written = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    String added = "      <TextInput\n" +
                   "        id=\"ClaimStatus\"\n" +
                   "        label=\"&quot;Status&quot;\"/>\n";
    assertEquals( original.replace( "    </InputColumn>", added + "    </InputColumn>" ), written );
  }

  private static MouseEvent mouse( Component source, int id, Point point ) {
    return new MouseEvent( source, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, point.x, point.y, 1, false, MouseEvent.BUTTON1 );
  }

  private static WidgetPalletteToolBarButton paletteButton( Container c, Class<?> widget ) {
    for( Component child : c.getComponents() ) {
      if( child instanceof WidgetPalletteToolBarButton && ((WidgetPalletteToolBarButton)child).getManager().getManagedClass() == widget ) {
        return (WidgetPalletteToolBarButton)child;
      }
      if( child instanceof Container ) {
        WidgetPalletteToolBarButton found = paletteButton( (Container)child, widget );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }
}
