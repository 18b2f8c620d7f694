/*
 * Base type for server endpoints: each subclass reports the path it serves, writes an HTML help
 * fragment and handles a request using the model view provider. The protected helpers read query
 * parameters and fall back to a default when a parameter is absent or cannot be parsed. The string
 * helper can instead insist that the parameter is present.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.foundation.codemap.ActionException;
import com.miretra.seaview.ModelViewProvider;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RequestHandler {
	
	public abstract void writeHelp(PrintWriter os);

	public abstract String getPath();
	
	/**
	 * @throws ActionException when a view model can't serve the request
	 */
	public abstract void handle(String target, ModelViewProvider managerProvider, HttpServletRequest request, HttpServletResponse response) throws ActionException;

	/**
	 * Example: "?depth=3" gives 3, "?depth=x" prints a message to stdout and returns defVal, and a
	 * request with no depth parameter returns defVal silently. Because every parse exception is
	 * caught, a value outside the int range also returns defVal.
	 */
	protected int getIntParam(HttpServletRequest request, String key, int defVal) {
		String sid = request.getParameter(key);
		int ret = defVal;
		if (sid != null) {
			try {
				ret = Integer.parseInt(sid);
			} catch (Exception e) {
				System.out.println("Bad Int Value for " + key);
			}
		}
		return ret;
	}
	
	/**
	 * Same fallback rules as getIntParam, over the long range.
	 */
	protected long getLongParam(HttpServletRequest request, String key, long defVal) {
		String sid = request.getParameter(key);
		long ret = defVal;
		if (sid != null) {
			try {
				ret = Long.parseLong(sid);
			} catch (Exception e) {
				System.out.println("Bad Int Value for " + key);
			}
		}
		return ret;
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; any other value that is
	 * present, such as "yes" or "1", gives false rather than defVal.
	 */
	protected boolean getBooleanParam(HttpServletRequest request, String key, boolean defVal) {
		String sid = request.getParameter(key);
		boolean ret = defVal;
		if (sid != null) {
			try {
				ret = Boolean.parseBoolean(sid);
			} catch (Exception e) {
				System.out.println("Bad Boolean Value for " + key);
			}
		}
		return ret;
	}
	
	protected String getStringParam(HttpServletRequest request, String key, String defVal) {
		return getStringParam(request, key, defVal, false);
	}

	/**
	 * An empty value such as "?key=" is returned as an empty string; only an absent key triggers
	 * the required check or the default.
	 */
	protected String getStringParam(HttpServletRequest request, String key, String defVal, boolean required) {
		String ret = request.getParameter(key);
		if (ret != null) {
			return ret;		
		} else if (required) {
			throw new RuntimeException(key + " is a mandatory parameter");			
		} else {
			return defVal;
		}
	}
}
