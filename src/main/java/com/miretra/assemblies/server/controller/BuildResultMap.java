package com.miretra.assemblies.server.controller;

import com.miretra.foundation.codemap.data.BuildResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of the latest builds of a controller service by build id: once more builds than
 * the limit are held, the oldest is dropped.
 */
@SuppressWarnings("serial")
public class BuildResultMap extends LinkedHashMap<Integer, BuildResult> {

	private final int limit;

	/**
	 * @param service the service whose builds are kept
	 * @param limit how many builds are kept
	 */
	public BuildResultMap(ControllerService service, int limit) {
		this.limit = limit;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<Integer, BuildResult> eldest) {
		return size() > limit;
	}
}
