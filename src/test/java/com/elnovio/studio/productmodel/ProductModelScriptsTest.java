/*
 * Checks the Gosu scripts held in the sample's product model XML files: the text editor marks each
 * unresolved symbol or unknown property with its line, and Studio Compile saves typed edits and
 * writes Java sources under generated/productmodel. marks, type and compiled come from
 * SampleProject; marks gives null for a file with no marks. Some tests write a file of their own
 * into the sample copy before checking it.
 */
package com.elnovio.studio.productmodel;

import com.elnovio.studio.launch.SampleProject;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sample's product model files in the plug-in's text editor, with the Gosu of their scripts. */
public class ProductModelScriptsTest extends SampleProject {

  @Test
  public void theSamplesScriptsOpenCleanAndAnUnknownSymbolTypedIntoOneIsMarked() throws Exception {
    File folder = new File( app, "config/resources/productmodel" );
    for( String path : new String[]{"products/SampleProduct.xml", "policylinepatterns/SampleLine.xml", "questionsets/SampleQuestions.xml"} ) {
      // Each of the three sample files opens with no marks at all.
      assertNull( path, marks( new File( folder, path ) ) );
    }
    String marks = type( new File( folder, "policylinepatterns/SampleLine.xml" ), ">true<", ">nosuchSymbol.Foo<" );
    assertTrue( marks, marks.contains( "line 5: Could not resolve symbol for : nosuchSymbol" ) );
  }

  @Test
  public void aMemberOfAPatternsTypeIsCheckedAgainstThePatternsItHolds() throws Exception {
    File line = new File( app, "config/resources/productmodel/policylinepatterns/OtherLine.xml" );
    FileUtils.write( line, "<PolicyLinePattern codeIdentifier=\"OtherLine\">\n  <CoveragePattern codeIdentifier=\"OtherCoverage\">\n"
                           + "    <DirectCovTermPattern codeIdentifier=\"OtherTerm\"/>\n    <InitializeScript>print(OtherCoverage.OtherTerm)\n"
                           + "print(OtherCoverage.Foo)</InitializeScript>\n  </CoveragePattern>\n</PolicyLinePattern>\n", StandardCharsets.UTF_8 );
    String marks = marks( line );
    // Only Foo is marked: a term the pattern holds resolves as a property of the coverage's type.
    assertTrue( marks, marks.contains( "line 5: No property Foo on productmodel.OtherCoverage" ) && !marks.contains( "OtherTerm" ) );
  }

  @Test
  public void aQuestionSetWithoutAnswerContainerTypeHasItsUnknownSymbolMarked() throws Exception {
    File set = new File( app, "config/resources/productmodel/questionsets/OtherQuestions.xml" );
    FileUtils.write( set, "<QuestionSet codeIdentifier=\"OtherQuestions\">\n  <AvailabilityScript>nosuchSymbol.Foo</AvailabilityScript>\n</QuestionSet>\n",
                     StandardCharsets.UTF_8 );
    String marks = marks( set );
    assertTrue( marks, marks.contains( "line 2: Could not resolve symbol for : nosuchSymbol" ) );
  }

  @Test
  public void studioCompileSavesAScriptTypedAndGeneratesFromIt() throws Exception {
    File product = new File( app, "config/resources/productmodel/products/SampleProduct.xml" );
    // The edit is typed in the editor, not written to disk.
    SampleProject.type( product, ">true<", ">false<" );
    SampleProject.compiled( new File( app, "config" ) );
    // Compile has saved the typed script to the file.
    assertTrue( FileUtils.readFileToString( product, StandardCharsets.UTF_8 ).contains( ">false<" ) );
    String generated = FileUtils.readFileToString( new File( app, "generated/productmodel/SampleProduct.java" ), StandardCharsets.UTF_8 );
    // The generated source carries the script's text as a String constant.
    assertTrue( generated, generated.contains( "AvailabilityScript = \"false\";" ) );
  }

  @Test
  public void studioCompileWritesTheScriptOfAnOptionIntoAnInterfaceOfItsOwn() throws Exception {
    File line = new File( app, "config/resources/productmodel/policylinepatterns/OptionLine.xml" );
    // An option term whose own script is true and whose option low has the script false.
    FileUtils.write( line, "<PolicyLinePattern codeIdentifier=\"OptionLine\">\n  <OptionCovTermPattern codeIdentifier=\"OptionTerm\">\n"
                           + "    <AvailabilityScript>true</AvailabilityScript>\n    <CovTermOpt optionCode=\"low\">\n"
                           + "      <AvailabilityScript>false</AvailabilityScript>\n    </CovTermOpt>\n  </OptionCovTermPattern>\n</PolicyLinePattern>\n",
                     StandardCharsets.UTF_8 );
    SampleProject.compiled( new File( app, "config" ) );
    String generated = FileUtils.readFileToString( new File( app, "generated/productmodel/OptionLine.java" ), StandardCharsets.UTF_8 );
    // The option's script goes into a nested interface, CovTermOpt1, right after the term's own
    // script.
    assertTrue( generated, generated.contains( "    String AvailabilityScript = \"true\";\n    interface CovTermOpt1 {\n      String CODE = \"\";\n"
                                               + "      String AvailabilityScript = \"false\";\n    }\n" ) );
  }

  @Test
  public void studioCompileWritesNoSourceForALookupFileBesideAProduct() throws Exception {
    // A lookups file beside a product, holding only an empty Lookups element.
    FileUtils.write( new File( app, "config/resources/productmodel/products/SampleProduct-lookups.xml" ), "<Lookups/>\n", StandardCharsets.UTF_8 );
    SampleProject.compiled( new File( app, "config" ) );
    assertTrue( new File( app, "generated/productmodel/SampleProduct.java" ).isFile() );
    // The product still gets its source, while no source is written for the lookups file.
    assertFalse( new File( app, "generated/productmodel/SampleProduct-lookups.java" ).exists() );
  }
}
