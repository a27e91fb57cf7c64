/*
 * Passes a WSDL message part and the collected schema types unchanged to ASVComplexTypeHolder.
 */
package com.norbevia.ags;

import com.norbevia.asv.ASVComplexTypeHolder;

import java.util.List;

import javax.wsdl.Part;

public class AGSComplexTypeHolder extends ASVComplexTypeHolder 
{
	public AGSComplexTypeHolder(Part part, List schemaTypes)
	{
		super(part, schemaTypes);
	}
}
