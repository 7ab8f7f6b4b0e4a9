package com.elnovio.studio.l10n.analysis;

import com.elnovio.studio.inspection.StudioInspectionID;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.elnovio.studio.l10n.NonexistentKeyInspection;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.properties.psi.impl.PropertyValueImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Flags display key values that nest another display key in braces, such as "{Web.Claim.Name}",
 * when that key exists in no display bundle. "{{" and numeric parameters such as "{0}" are not
 * keys.
 */
public class NonexistentNestedDisplayKeyInspection extends NonexistentKeyInspection<PropertyValueImpl>
{
  private static final Pattern REF_PATTERN = Pattern.compile("(?:\\{\\{)|(?:\\{(?:[0-9]+(?:,[^}]*)?|(.+?))\\})");

  public NonexistentNestedDisplayKeyInspection()
  {
    super( StudioInspectionID.NonexistentNestedDisplayKeyInspection, "inspection.nonexistent.nested.key",
           PropertyValueImpl.class );
  }

  @Override
  protected void check( PropertyValueImpl value, ProblemsHolder holder )
  {
    Matcher matcher = REF_PATTERN.matcher( value.getText() );
    while( matcher.find() )
    {
      String key = matcher.group( 1 );
      if( key != null && !GosuI18nUtil.doesKeyExist( value.getProject(), key ) )
      {
        registerProblem( holder, value, key );
      }
    }
  }
}
