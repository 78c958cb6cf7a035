package com.garderen.portal.website.linking.taglib.extrainfohelpers;

import com.garderen.portal.website.linking.taglib.DefineObjectsTag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class provides extra information to the JSP engine to describe
 * the scripting variables that are exposed by the DefineObjects tag.
 */

public class DefineObjectsTEI extends TagExtraInfo {

	@Override
	public VariableInfo[] getVariableInfo(TagData data) {
		// The name must equal DefineObjectsTag.REMOTE_PORTAL_CONTEXT, and the class name must
		// match the type the tag stores. AT_END means the variable is usable only after the tag.
		VariableInfo[] vi = new VariableInfo[] {
				new VariableInfo(DefineObjectsTag.REMOTE_PORTAL_CONTEXT, // variable's name
						"com.garderen.portal.website.linking.external.RemotePortalContext" , // variable's class
						true, // variable is declared by the tag: true
						VariableInfo.AT_END // scope AT_END
				)};

		return vi;
	}
}
