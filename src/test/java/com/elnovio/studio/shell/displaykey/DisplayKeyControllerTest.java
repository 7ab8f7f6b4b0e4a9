package com.elnovio.studio.shell.displaykey;

import com.elnovio.pl.system.locale.LocalesImpl;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import static org.junit.Assert.*;

public class DisplayKeyControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsSampleDisplayKeysAndSavesChangedAndAddedKey() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.getRoot() );
    LocalesImpl.init();
    RootDisplayKeyModel root = DisplayKeyController.instance().loadDisplayKeys( SampleConfiguration.MODULE );
    DisplayKeyModel greeting = root.getChildModelFromPath( "Sample.Greeting", true );
    assertEquals( "Hello {0}", greeting.getValueForLocale( "en_US" ) );

    greeting.setValueForLocale( "en_US", "Welcome {0}", SampleConfiguration.MODULE );
    root.createChildFromKey( "Sample.Farewell", SampleConfiguration.MODULE, true ).setValueForLocale( "en_US", "Goodbye", SampleConfiguration.MODULE );
    DisplayKeyController.instance().save( root );

    Properties written = new Properties();
    try( InputStreamReader in = new InputStreamReader( new FileInputStream( new File( app, "config/locale/en_US/display.properties" ) ), StandardCharsets.UTF_8 ) ) {
      written.load( in );
    }
    assertEquals( "Welcome {0}", written.getProperty( "Sample.Greeting" ) );
    assertEquals( "Goodbye", written.getProperty( "Sample.Farewell" ) );
    assertEquals( "Sample Application", written.getProperty( "Global.AppName" ) );
  }
}
