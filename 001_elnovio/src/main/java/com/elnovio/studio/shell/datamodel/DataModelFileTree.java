/*
 * Tree node for one data model file. Opening it shows a DataModelView. Verifying it collects the
 * metadata loader's issues for the entity named by the file. Deleting it queues a metadata reload
 * through the data model controller.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataValidationIssue;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.misc.MiscResourceFileTree;

import java.io.File;
import java.util.Collection;

public class DataModelFileTree extends MiscResourceFileTree implements IVerifiable
{
  //## constructor: DataModelFileTree(java.io.File)
  public DataModelFileTree(File file)
  {
    super(file);
  }

  //## operation: openInPlace()
  protected IView openInPlace()
  {
    return new DataModelView(getFile(), this);
  }

  //## operation: verify(boolean,boolean,int[],int[])
  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warningsCount, int[] errorsCount)
  {
    MetadataLoader metadataLoader = MetadataLoader.getInstance();
    String thisEntityName = getDisplayName();
    // Splits the display name at its last dot, so "Claim.etx" gives entity "Claim" and extension
    // "etx".
    int index = thisEntityName.lastIndexOf('.');
    String resourceExtension = thisEntityName.substring(index + 1);
    thisEntityName = thisEntityName.substring(0, index);

    // The root's text is set only after counting, and its children are one node per matching
    // issue.
    SourceInfoTree root = new SourceInfoTree(new DataModelSourceInfoNode("", null));
    int nErrors = 0;

    Collection<MetadataValidationIssue> loaderErrors = metadataLoader.getErrors().get(thisEntityName);
    for (MetadataValidationIssue loaderError : loaderErrors)
    {
      String extension = loaderError.getExtension();
      // Issues with no extension apply to every file of the entity; issues tagged with another
      // extension belong to a sibling file and are skipped.
      if (extension != null && !extension.equals(resourceExtension))
      {
        continue;
      }
      root.append(new SourceInfoTree(new DataModelSourceInfoNode(loaderError.toString(), null)));
      ++nErrors;
    }

    // Only the error tally grows. warningsCount is left unchanged, and the recursive and selection
    // flags are not read.
    errorsCount[0] += nErrors;
    root.getSourceInfoNode().setText("<html><b>" + getDisplayName() + "</b> (" + nErrors + " errors)</html>");

    // Null tells the caller this file has no issues.
    return root.getChildCount() > 0 ? root : null;
  }

  //## operation: alwaysVerifyInIncrementalMode()
  public boolean alwaysVerifyInIncrementalMode()
  {
    return false;
  }

  public void delete()
  {
    super.delete();
    // Deleting changes the set of metadata, so the type system is rebuilt asynchronously after the
    // file is removed.
    DataModelResourceController.getInstance().updateMetadataLoader();
  }
}
