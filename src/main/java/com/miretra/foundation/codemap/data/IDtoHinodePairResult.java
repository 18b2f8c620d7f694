package com.miretra.foundation.codemap.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the nodes of a view, each with the node's path and name, as the server answers them
 * after a publish (serialized by Gson).
 */
public class IDtoHinodePairResult {

	private final List<Pair> pairs = new ArrayList<Pair>();

	public void add(String path, Long id, String name) {
		pairs.add(new Pair(path, id, name));
	}

	/**
	 * One node: its path, id and name.
	 */
	static class Pair {

		final String path;

		final Long id;

		final String name;

		Pair(String path, Long id, String name) {
			this.path = path;
			this.id = id;
			this.name = name;
		}
	}
}
