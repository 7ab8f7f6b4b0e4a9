package com.elnovio.studio.shell.rule;

import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class RuleResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void readsSampleRuleSetAndSavesItsDescription() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    RuleResourceController controller = RuleResourceController.instance();
    RuleSetNode ruleSet = controller.read( "rules.Sample.SampleRuleSet", SampleConfiguration.MODULE );
    assertEquals( "SampleRuleSet", ruleSet.getRuleName() );
    assertEquals( "entity.Sample", ruleSet.getRuleType() );
    assertEquals( new File( app, "config/rules/Sample/SampleRuleSet.grs" ), controller.getFile( ruleSet, SampleConfiguration.MODULE ) );
    assertTrue( controller.isEditable( "rules.Sample.SampleRuleSet", SampleConfiguration.MODULE ) );

    ruleSet.setRuleSetDescription( "Checks new samples" );
    controller.update( ruleSet, SampleConfiguration.MODULE );

    String written = FileUtils.readFileToString( new File( app, "config/rules/Sample/SampleRuleSet.grs" ), StandardCharsets.UTF_8 );
    assertTrue( written, written.startsWith( "package rules.Sample\n" ) );
    assertTrue( written, written.contains( "@gw.rules.RuleSetDescription(\"Checks new samples\")" ) );
    assertTrue( written, written.contains( "static function invoke(bean : entity.Sample)" ) );
    assertEquals( "SampleRuleSet", controller.read( "rules.Sample.SampleRuleSet", SampleConfiguration.MODULE ).getRuleName() );
  }
}
