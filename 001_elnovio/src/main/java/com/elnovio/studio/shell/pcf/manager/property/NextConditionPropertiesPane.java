/*
 * Child-list properties pane for the WizardStepBaseNode.NEXT_CONDITIONS children, with one shared
 * instance created on first request.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.WizardStepBaseNode;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class NextConditionPropertiesPane extends DefaultPCFChildrenPropertiesPane 
{
  private static volatile NextConditionPropertiesPane _instance;

  /**
   * The second null check under the class lock stops two threads that both saw null from each
   * creating an instance. The shared instance has no disposal listener.
   */
  public static NextConditionPropertiesPane getInstance() 
  {
    if( _instance == null ) 
    {
      synchronized( NextConditionPropertiesPane.class ) 
      {
        if( _instance == null ) 
        {
          _instance = new NextConditionPropertiesPane( null );
        }
      }
    }
    return _instance;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/wizard.gif" );
  }

  public NextConditionPropertiesPane( PropertiesPaneDisposalListener disposalListener )
  {
    // Editing is limited to children declared by WizardStepBaseNode.NEXT_CONDITIONS, held in a
    // fixed-size list.
    super( "NextConditionPropertiesPane.Next_Conditions", Arrays.<XMLFieldDeclaration>asList( WizardStepBaseNode.NEXT_CONDITIONS ), disposalListener );
  }

}
