/*
 * Declares the codemap service: view index and depth, refresh and reset, a request handler that
 * turns a request path and parameters into JSON, expansion state, runtime access and a stored
 * build result.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.codemap.data.BuildResult;

import java.util.Map;

import javax.json.JsonObject;

/**
 * Provides the codemap view, driven by a series of actions.
 */
public interface CodemapService {
	
	public int getIndex();
	public int getDepth();
	

	void refresh();

	public JsonObject handleRequest(String requestPath, Map<String,String> params, Map<String,String[]> requestMap) throws ActionException ;


	public void setExpanded(boolean expanded);

	void reset();

	public CodemapRuntime getLsm();

	public CodemapRuntime getRuntime();
	
	void setResult(BuildResult result);

	BuildResult getResult(boolean build);
	
}
