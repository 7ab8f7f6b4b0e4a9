/*
 * Validates workflow definitions: it reuses the base studio validator with the XML file type and
 * bundle-supplied description and progress text, and accepts only files that WorkflowUtil
 * recognises as workflow files.
 */
package com.elnovio.studio.compiler.workflow;

import com.elnovio.studio.compiler.StudioValidatorCompiler;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowUtil;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.vfs.VirtualFile;

public class WorkflowCompiler extends StudioValidatorCompiler
{
  protected WorkflowCompiler()
  {
    super( XmlFileType.INSTANCE, WorkflowBundle.message( "compiler.description" ),
           WorkflowBundle.message( "compiler.progressIndicatorText" ) );
  }

  @Override
  protected boolean accept( VirtualFile file )
  {
    return WorkflowUtil.isWorkflowFile( file );
  }

}
