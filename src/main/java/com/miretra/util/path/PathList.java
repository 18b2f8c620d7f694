package com.miretra.util.path;

import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * List of selected path items.
 */
public class PathList {

	/**
	 * Holds PathEntry objects. Callers reach the same list through getEntries and addEntries.
	 */
	private final List entries = new ArrayList();

	/**
	 * adds new file entry
	 */
	public void addFile(File file) {
		entries.add(new FileEntry(file));
	}

	/**
	 * add multiple file entries
	 * 
	 * @param paths
	 */
	public void addEntries(List<FileEntry> paths) {
		entries.addAll(paths);
	}

	public void addPath(String filePath) {
		entries.add(new FileEntry(filePath));
	}

	public void setFile(int index, File file) {
		entries.set(index, new FileEntry(file));
	}

	/**
	 * get path entries
	 * 
	 * @return collection of <code>PathEntry</code> objects.
	 */
	public List getEntries() {
		// Returns the live list rather than a copy, so changes made by callers change this list.
		return entries;
	}

	/**
	 * size of the list
	 * 
	 * @return a number of items in the list
	 */
	public int size() {
		return entries.size();
	}

	/**
	 * get entry at index
	 * 
	 * @param index
	 * @return entry at index
	 */
	public PathEntry getEntry(int index) {
		return (PathEntry)entries.get(index);
	}

	/**
	 * copy the list supplied
	 * 
	 * @param pathList
	 */
	public void copyFrom(PathList pathList) {
		entries.clear();
		if (pathList != null) {
			// Shares the same entry objects with the source list. Passing null leaves this list
			// empty.
			entries.addAll(pathList.getEntries());
		}
	}

	public boolean contains(Object spec) {
		// Tries equality first, then lets each entry decide through matches, so a File can be
		// found in a list of FileEntry objects.
		if (entries.contains(spec)) {
			return true;
		}

		for (int i = 0; i < entries.size(); i++) {
			if (((PathEntry)entries.get(i)).matches(spec)) {
				return true;
			}
		}
		return false;
	}

	public boolean equals(Object obj) {
		if (obj instanceof PathList) {
			PathList pathList = (PathList)obj;
			if (entries.size() == pathList.entries.size()) {
				for (int i = 0; i < entries.size(); i++) {
					PathEntry item = (PathEntry)entries.get(i);
					// Order matters: entries are compared position by position, and the other
					// list's entry is asked whether it matches this one's.
					if (!pathList.getEntry(i).matches(item)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Always clears first. A null parent returns false and leaves the list empty. Children with a
	 * type other than file or url are skipped.
	 */
	public boolean readXml(Element parent) {
		entries.clear();

		if (parent != null) {

			for (Iterator iter = parent.getChildren("pathentry").iterator(); iter.hasNext();) {

				Element entryNode = (Element)iter.next();

				String pathAttr = XmlUtils.getAttribute(entryNode, "path").getValue();
				String typeAttr = XmlUtils.getAttribute(entryNode, "type").getValue();

				if ("file".equals(typeAttr)) {
					entries.add(new FileEntry(pathAttr));
				} else if ("url".equals(typeAttr)) {
					entries.add(new UrlEntry(pathAttr));
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Writes type and path for each entry, the two attributes readXml reads back.
	 */
	public void writeXml(Element parent) {

		for (int i = 0; i < entries.size(); i++) {
			PathEntry item = (PathEntry)entries.get(i);
			Element pathEntry = XmlUtils.addChild(parent, "pathentry");
			XmlUtils.setAttribute(pathEntry, "type", item.getType());
			XmlUtils.setAttribute(pathEntry, "path", item.getPath());
		}

	}

	/**
	 * resolves an entity within this list or null if not found.
	 * 
	 * @param entityName
	 * @param entityType
	 * @param sepChar
	 * @param log
	 * @param type
	 * @return item corresponding to <code>entityName</code> or <code>null</code>
	 */
	public PathEntry resolve(String entityName, int entityType, Character sepChar, PrintStream log, String type) {
		// Entries are searched in list order, and the first one that resolves wins.
		for (int i = 0; i < size(); i++) {
			PathEntry e = getEntry(i);
			if ((e = resolveEntry(e, entityName, entityType, sepChar, log, type)) != null) {
				return e;
			}
		}
		return null;
	}

	/**
	 * resolves the entity within a single path item
	 * 
	 * @param item
	 * @param entityName
	 * @param entityType
	 * @param sepChar
	 * @param log
	 * @param type
	 * @return the resolved path item or null if none is found
	 */
	public static PathEntry resolveEntry(PathEntry item, String entityName, int entityType, Character sepChar, PrintStream log, String type) {
		// Delegates to the entry's own resolve.
		return item.resolve(entityName, entityType, sepChar);
	}
}
