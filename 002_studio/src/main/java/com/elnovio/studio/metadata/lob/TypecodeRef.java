/*
 * Points at one typecode by typelist and code and holds a display name. When they are known, it
 * also holds the typecode tag and the category tag it was read from. It serves as a tree node that
 * can return its XmlTag.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.XmlTagRef;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlTag;

public class TypecodeRef implements XmlTagRef
{
  public final Module module;
  public final String name;
  public final String typelist;
  public final String typecode;
  public final XmlTag typecodeTag;
  public final XmlTag categoryTag;

  public TypecodeRef( Module module, String typelist, String typecode, String name, XmlTag typecodeTag, XmlTag categoryTag )
  {
    this.module = module;
    this.name = name;
    this.typelist = typelist;
    this.typecode = typecode;
    this.typecodeTag = typecodeTag;
    this.categoryTag = categoryTag;
  }

  @Override
  public XmlTag getXmlTag()
  {
    // Without a stored tag, the typecode is looked up again on every call, and the result is null
    // when no matching code exists.
    if( typecodeTag != null )
    {
      return typecodeTag;
    }
    return LOBUtil.resolveTypecode( module, this );
  }

  public String readableCode()
  {
    return MDUtil.getReadableTypeCode( module.getProject(), typelist, typecode );
  }
}
