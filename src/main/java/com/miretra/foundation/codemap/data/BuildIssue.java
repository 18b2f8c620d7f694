/*
 * Holds one architecture issue that a build found, with Gson field names: the node it concerns,
 * the kind of issue, a measure, and how far that measure changed since an earlier build.
 * BuildIssueFactory builds each issue and then sets its node, measure and newness.
 * BuildResult.calculateDelta later fills measureDelta by matching issues of an older result.
 * compareTo orders issues by that delta, and BuildResult.setIssues relies on this when it sorts.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuildIssue  implements Serializable,Comparable<BuildIssue>{
	
	@SerializedName("id")
	protected long id;
	@SerializedName("targetid")
	protected long targetid;
	@SerializedName("size")
	protected int size;
	@SerializedName("name")
	protected String name;
	@SerializedName("realname")
	protected String realname;
	@SerializedName("type")
	protected String type;
	@SerializedName("newness")
	protected int newness;
	@SerializedName("issuetype")
	protected String issuetype;//field {"Violation","Nd","Fat","Tangle","Illegal"}	
	@SerializedName("description")
	protected String description;
	@SerializedName("measure")
	protected int measure;
	/**
	 * An Integer rather than an int, so that it stays null until calculateDelta finds an older
	 * issue with the same realname and issue type.
	 */
	@SerializedName("measureDelta")
	protected Integer measureDelta;
	@SerializedName("nodes")
	protected List<NodeJson> nodes;
	@SerializedName("dependencies")
	protected List<Dependency> dependencies;
	/**
	 * Only identity and kind are set here; measure, newness and targetid start at 0, and
	 * description, measureDelta, nodes and dependencies start as null.
	 */
	public BuildIssue(long id, int size, String name, String realname, String type, String issuetype) {
		super();
		this.id = id;
		this.size = size;
		this.name = name;
		this.realname = realname;
		this.type = type;
		this.issuetype = issuetype;
	}
	/**
	 * Reads the values through the getters; targetid, description, nodes and dependencies are left
	 * out of the text.
	 */
	public String toString(){
		StringBuffer bf = new StringBuffer();
		bf.append("id=" + getId()).append(";");
		bf.append("measure=" + getMeasure()).append(";");
		bf.append("measureDelta=" + getMeasureDelta()).append(";");
		bf.append("newness=" + getNewness()).append(";");
		bf.append("size=" + getSize()).append(";");
		bf.append("name=" + getName()).append(";");
		bf.append("realname=" + getRealName()).append(";");
		bf.append("type=" + getType()).append(";");
		bf.append("issuetype=" + getIssueType()).append(";");
		return bf.toString();
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getTargetId() {
		return targetid;
	}
	public void setTargetId(long id) {
		this.targetid = id;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public int getMeasure() {
		return measure;
	}
	public void setMeasure(int measure) {
		this.measure = measure;
	}
	public Integer getMeasureDelta() {
		return measureDelta;
	}
	public void setMeasureDelta(Integer measureDelta) {
		this.measureDelta = measureDelta;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRealName() {
		return realname;
	}
	public void setRealName(String realname) {
		this.realname = realname;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}	
	public void setIssueType(String issuetype) {
		this.issuetype = issuetype;
	}
	public String getIssueType() {
		return issuetype;
	}
	public void setNewness(int newness) {
		this.newness =newness;
	}
	public int getNewness() {
		return newness;
	}
	/**
	 * Always replaces the list with a new one, so a null node gives an empty list rather than a
	 * null one, and any earlier nodes are dropped.
	 */
	public void setSingleNode(NodeJson nd) {
		nodes = new ArrayList<NodeJson>();
		if(nd!=null){
			nodes.add(nd);
		}
	}
	/**
	 * Stores the given list itself, so later changes to it by the caller show in this issue.
	 */
	public void setNodes(List<NodeJson> nodeJsons) {
		this.nodes = nodeJsons;		
	}
	public List<NodeJson> getNodes() {
		return nodes;
	}
	/**
	 * Like setSingleNode: a null dependency leaves an empty list, not null.
	 */
	public void setSingleDependency(Dependency dp) {
	    dependencies = new ArrayList<Dependency>();
	    if(dp!=null){
	      dependencies.add(dp);
	    }
	}
	public void setDependencies(List<Dependency> deps) {
		this.dependencies = deps;		
	}
	public List<Dependency> getDependencies() {
		return dependencies;
	}
	public int compareTo(final BuildIssue o) {
		// Issues order by delta, smallest first; an issue with a null delta ranks after every
		// issue with one.
		if(getMeasureDelta() == null){
			// Two null deltas compare equal, as do equal deltas. Since Collections.sort is stable,
			// such issues keep their input order; deltas -2, null and 5 sort as -2, 5, null.
			return o.getMeasureDelta() == null ? 0 : 1;
		}else if(o.getMeasureDelta() == null ) {
			return -1;
		}else if(!getMeasureDelta().equals(o.getMeasureDelta()) ) {
			return Integer.compare(getMeasureDelta().intValue(), o.getMeasureDelta().intValue());
		}else{
			return 0; 
		}
		
	   
	}
	
}
