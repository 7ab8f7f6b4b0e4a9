/*
 * Builds the add actions offered for the tree node at the end of a selection path. Walking from
 * that node toward the root, it visits up to ancestorLimit path entries, or all of them when the
 * limit is -1. For each XML tag that is not read-only, it adds a separator named after the tag and
 * one AddTagAction per schema child type that MDUtil accepts. The editor may then append extra
 * actions, and each created action is subscribed to the top add-actions combo's setDefaultAction.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Index;
import com.elnovio.studio.metadata.model.Schema;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreePath;

public class XsdBasedAddActionContributor implements AddActionContributor
{
  public Collection<AnAction> getAddActions(TreePath selectedPath, EditorContext context, int ancestorLimit)
  {
    List<AnAction> result = new ArrayList<AnAction>();
    Object lastPathComponent = selectedPath.getLastPathComponent();
    // A non-tag or invalid selection returns an empty list, and the editor's extra actions are not
    // added.
    if ( !( lastPathComponent instanceof XmlTag ) )
    {
      return result;
    }
    XmlTag selectedNode = (XmlTag) lastPathComponent;
    if ( !selectedNode.isValid() )
    {
      return result;
    }
    // iter counts visited path entries, whether tags or not; with ancestorLimit 2 only the
    // selected entry and the one above it are checked. With -1, short-circuiting means iter is
    // never incremented.
    int iter = 0;
    for ( int i = selectedPath.getPathCount() - 1;
          i >= 0 && ( ancestorLimit == -1 || iter++ < ancestorLimit ); i-- )
    {
      Object parentComp = selectedPath.getPathComponent( i );
      if ( parentComp instanceof XmlTag )
      {
        XmlTag parentTag = (XmlTag) parentComp;
        if ( !MDUtil.isReadOnly( parentTag, context ) )
        {
          String typeName = parentTag.getName();
          result.add( new Separator( typeName ) );
          addActions( context.schema.getChildrenFor( typeName ), parentTag, context, result );
        }
      }
    }

    context.metadataEditor.contributeExtraAddActions(result);
    return result;
  }

  private static void addActions(Index<Schema.Ref> subTags, XmlTag tag, EditorContext context,
                                 List<AnAction> result)
  {
    for( Schema.Ref typeRef : subTags )
    {
      // Override types are skipped even when MDUtil says they can be added.
      if( MDUtil.canBeAdded( typeRef, tag ) && !MDUtil.isOverrideType( typeRef.type.name ) )
      {
        AddTagAction action = new AddTagAction( context, tag, typeRef );
        // The subscription passes the combo's setDefaultAction to the action; when it is called
        // depends on AddTagAction.
        action.subscribe( context.metadataEditor.mainPanel.topAddActionsCombo::setDefaultAction );
        result.add( action );
      }
    }
  }
}
