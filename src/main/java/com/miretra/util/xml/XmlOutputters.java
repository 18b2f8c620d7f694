package com.miretra.util.xml;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Shared JDOM outputters.
 */
public final class XmlOutputters {

	private XmlOutputters() {
	}

	/** Indented XML in UTF-8. */
	public static final XMLOutputter DEFAULT = new XMLOutputter(Format.getPrettyFormat());
}
