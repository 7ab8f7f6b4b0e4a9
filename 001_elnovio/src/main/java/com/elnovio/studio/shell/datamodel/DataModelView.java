/*
 * Text editor view for one data model file. Saving writes the text through the base view and then
 * queues a metadata reload. Automation goes through a proxied DataModelViewAutomator.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.misc.MiscResourceFileTree;
import com.elnovio.studio.shell.misc.TextFileView;

import java.io.File;
import java.io.IOException;

public class DataModelView extends TextFileView implements IAutomatable
{
  //## constructor: DataModelView(java.io.File, MiscResourceFileTree)
  public DataModelView(File file, MiscResourceFileTree resourceTree)
  {
    super(file, resourceTree);
  }

  public void activateUI(boolean bActivate)
  {
  }

  //## operation: commitChanges()
  public synchronized void commitChanges() throws IOException
  {
    super.commitChanges();
    // Queued only after the base save returns, so the rebuild sees the saved file; a failing save
    // throws first and skips the reload.
    DataModelResourceController.getInstance().updateMetadataLoader();
  }

  public IDataModelViewAutomator getAutomator()
  {
    return SafeAutomatorProxy.get(IDataModelViewAutomator.class, new DataModelViewAutomator(this));
  }
}
