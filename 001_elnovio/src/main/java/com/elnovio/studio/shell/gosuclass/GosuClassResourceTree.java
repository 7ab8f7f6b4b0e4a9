/*
 * Resource tree node for a single class file whose qualified name GosuClassController derives from
 * the file. It opens a transform view for classes under "transform." when transforms are enabled,
 * and a class view otherwise. Its icon starts as the class icon and is refined on the parser
 * thread.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.transform.TransformView;
import com.elnovio.studio.shell.transform.Transforms;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.io.File;

import javax.swing.Icon;

/**
 *   GosuClass resource tree
 */
public class GosuClassResourceTree extends GosuClassBaseResourceTree
{
  private Icon _icon;

  public GosuClassResourceTree(File file) {
    super(GosuClassController.instance().getQualifiedClassName( file ), GosuClassController.instance());
  }

  public IView createView(Object uid)
  {
    // Example: transform.Foo opens a TransformView only while Transforms.isEnabled() is true;
    // otherwise, and for any other name, a GosuClassView opens.
    if (getQualifiedClassName().startsWith("transform.") && Transforms.isEnabled()) {
      return new TransformView(getQualifiedClassName(), GosuClassController.instance(), this);
    }
    else {
      return new GosuClassView(getQualifiedClassName(), GosuClassController.instance(), this);
    }
  }

  public Icon getIcon(int iTypeFlags)
  {
    // The first call returns the class icon at once and queues a parser-thread task that resolves
    // the type, swaps in the interface icon for an interface, and repaints the frame. Later calls
    // return whatever _icon holds, and iTypeFlags is ignored.
    if (_icon == null) {
      _icon = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/FileClass.png");
      GosuEditor.postTaskInParserThread(new Runnable() {
        public void run()
        {
          _icon = getIcon();
          StudioFrame.instance().repaint();
        }
      });
    }
    return _icon;
  }

  private Icon getIcon() {
    // A name that does not resolve to a valid type gives null here and falls back to the class
    // icon.
    IType gsClass = TypeSystem.getByFullNameIfValid(getQualifiedClassName());
    if (gsClass != null && gsClass.isInterface()) {
      return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/FileInterface.png");
    } else {
      return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/FileClass.png");
    }
  }

  public GosuClassController getResourceController() {
    return GosuClassController.instance();
  }

}
