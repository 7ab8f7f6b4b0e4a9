/*
 * Holds the rule set tree's two icons, loaded once from classpath resource paths through the
 * inherited loadIcon.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class RuleIcons extends StudioIcons
{
  public final static ImageIcon   FILERULEPARENT     = loadIcon( "/com/elnovio/studio/images/rule/FileRuleParent.png" );
  public final static ImageIcon   RULESET_FOLDER     = loadIcon( "/com/elnovio/studio/images/rule/Ruleset_Folder.png" );
}
