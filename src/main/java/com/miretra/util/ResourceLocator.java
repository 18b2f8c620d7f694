package com.miretra.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds resources by relative path under a root: a folder of the class path or of the file system.
 */
public abstract class ResourceLocator {

	/**
	 * Resources under <code>prefix</code> on the class path.
	 */
	public static ResourceLocator fromClasspath(final String prefix) {
		final String root = prefix.endsWith("/") ? prefix : prefix + "/";
		return new ResourceLocator() {
			@Override
			public URL getUrl(String path) throws FileNotFoundException {
				URL url = ResourceLocator.class.getResource(root + strip(path));
				if (url == null)
					throw new FileNotFoundException(root + strip(path));
				return url;
			}

			@Override
			public String getLocation() {
				return "classpath:" + root;
			}
		};
	}

	/**
	 * Resources in a folder.
	 */
	public static ResourceLocator fromDirectory(final File directory) {
		return new ResourceLocator() {
			@Override
			public URL getUrl(String path) throws FileNotFoundException, MalformedURLException {
				File f = new File(directory, strip(path));
				if (!f.isFile())
					throw new FileNotFoundException(f.getPath());
				return f.toURI().toURL();
			}

			@Override
			public String getLocation() {
				return directory.getAbsolutePath();
			}
		};
	}

	/**
	 * Resources from the root of the class path.
	 */
	public static ResourceLocator getDefault() {
		return fromClasspath("/");
	}

	/**
	 * Resources under <code>path</code>, a folder relative to this root.
	 */
	public ResourceLocator resolve(String path) {
		final ResourceLocator parent = this;
		final String folder = strip(path).isEmpty() || path.endsWith("/") ? strip(path) : strip(path) + "/";
		return new ResourceLocator() {
			@Override
			public URL getUrl(String p) throws FileNotFoundException, MalformedURLException {
				return parent.getUrl(folder + strip(p));
			}

			@Override
			public String getLocation() {
				return parent.getLocation() + (parent.getLocation().endsWith("/") ? "" : "/") + folder;
			}
		};
	}

	private static String strip(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/**
	 * The URL of a resource; throws when there is none.
	 */
	public abstract URL getUrl(String path) throws FileNotFoundException, MalformedURLException;

	public abstract String getLocation();

	public InputStream openStream(String path) throws IOException {
		return getUrl(path).openStream();
	}
}
