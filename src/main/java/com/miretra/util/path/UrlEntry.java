/*
 * A path entry holding a URL that can be saved and matched but not read or resolved: size is 0,
 * and stream and resolution give null.
 */
package com.miretra.util.path;

import java.io.InputStream;
import java.net.URL;

/**
 * A URL entry.
 */
public class UrlEntry extends PathEntry {

	private URL url;

	public UrlEntry(String path) {
		super(path);
		try {
			// A malformed path leaves url null, which makes matches always false.
			this.url = new URL(path);
		} catch (Exception e) {
			url = null;
		}
	}

	public String getType() {
		return "url";
	}

	public boolean matches(Object spec) {
		if (spec instanceof URL) {
			if (url != null)
				return url.toString().equals(spec.toString());
		} else if (spec instanceof UrlEntry) {
			if (url != null)
				return url.toString().equals(String.valueOf(((UrlEntry)spec).url));
		}
		return false;
	}

	public long getSize() {
		return 0;
	}

	public InputStream openStream() {
		return null;
	}

	public PathEntry resolve(String entityName, int entityType, Character sepChar) {
		return null;
	}

}
