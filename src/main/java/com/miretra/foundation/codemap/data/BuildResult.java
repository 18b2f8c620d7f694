/*
 * Carries the outcome of one build request in Gson-named fields: build id, issue lists,
 * restructuring actions, progress, error text and two summary percentages. The three constructors
 * cover a started build, a failed build and an actions-only reply. setIssues sorts the issues
 * through BuildIssue.compareTo. calculateDelta compares the result with an older one to fill each
 * issue's measureDelta and the removed-issue list. toString and copy both go through JSON.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.xb.BuildDelta;
import com.miretra.util.json.JsonUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BuildResult implements Serializable {

	@SerializedName("cmdResponseFor")
	protected String cmdResponseFor = null;
    @SerializedName("path")
	protected String path = null;
	@SerializedName("bid")
	protected int bid;
	@SerializedName("kind")
	protected String kind;	
	@SerializedName("synchronous")
	boolean synchronous;
	@SerializedName("issues")
	protected List<BuildIssue> issues;
	@SerializedName("actions")
	protected ActionLists actions;
	@SerializedName("removedissues")
	protected List<BuildIssue> removedissues;
	@SerializedName("error")
	protected String error = null;
	@SerializedName("percentdone")
	protected int percentdone = 0;
	@SerializedName("firstRun")
	protected boolean firstRun = false;
	@SerializedName("delta")
	protected BuildDelta delta;
	@SerializedName("tanglicityPercentage")
	protected float tanglicityPercentage;
	@SerializedName("complexityPercentage")
	protected float complexityPercentage;
	
	@Override
	public String toString() {
		return JsonUtilities.toJson(this);
	}
	/**
	 * The copy is parsed back from the JSON text, so its lists and issues are new objects that do
	 * not share state with this result.
	 */
	public BuildResult copy(){
		String json = JsonUtilities.toJson(this);
		return buildFromJson(json);
	}
	public BuildResult(String path, int bid, String kind,boolean synchronous,boolean firstRun,String cmdResponseFor) {
		this.path = path;
		this.bid = bid;
		this.kind = kind;
		this.synchronous = synchronous;
		this.firstRun = firstRun;
		this.cmdResponseFor = cmdResponseFor;
	}
	/**
	 * Setting percentdone to 100 makes isComplete return true for an error reply, and
	 * cmdResponseFor is fixed to "build".
	 */
	public BuildResult(int bid,String error){
	  	this.bid = bid;
		this.error = error;
		this.percentdone = 100;
		this.cmdResponseFor = "build";
	}
	
	/**
	 * Path, kind, cmdResponseFor and error stay null, bid stays 0, and percentdone is 100, so the
	 * reply counts as complete.
	 */
	public BuildResult(ActionLists actions){
		this.actions = actions;
		this.percentdone = 100;
	}
	
	
	public BuildDelta getDelta() {
		return delta;
	}
	public void setDelta(BuildDelta delta) {
		this.delta = delta;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}


	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getCmdResponseFor() {
		return cmdResponseFor;
	}
	public void setCmdResponseFor(String cmdResponseFor) {
		this.cmdResponseFor = cmdResponseFor;
	}
	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public boolean isSynchronous() {
		return synchronous;
	}
	public void setSynchronous(boolean sync) {
		this.synchronous = sync;
	}		
	public boolean isFirstRun() {
		return firstRun;
	}
	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}
	public void setRemovedIssues(List<BuildIssue> removedissues) {
		this.removedissues = removedissues;
	}
	/**
	 * Creates and stores an empty list on first call, so callers never get null and can add to the
	 * returned list directly.
	 */
	public List<BuildIssue> getRemovedIssues() {
		if(removedissues ==null){
			removedissues = new ArrayList<BuildIssue>();
		}
		return removedissues;
	}
	/**
	 * Returns the stored list itself; adding to it changes this result without the sort that
	 * setIssues performs.
	 */
	public List<BuildIssue> getIssues() {
		if (issues == null) {
			issues = new ArrayList<BuildIssue>();
		}
		return issues;
	}
	public ActionLists getActions() {
		return actions;
	}
	public void setActions(ActionLists actions) {
		this.actions = actions;
	}
	/**
	 * Sorts the caller's list in place and keeps a reference to it; a null list makes
	 * Collections.sort throw NullPointerException.
	 */
	public void setIssues(List<BuildIssue> issues) {
		this.issues = issues;
		Collections.sort(this.issues);
	}

	public int getPercentDone(){
		return percentdone;
	}
	/**
	 * Values above 100 are clamped, so 130 becomes 100; values below 0 are stored as given.
	 * isComplete is true only at exactly 100.
	 */
	public void setPercentDone(int percent) {
		this.percentdone = percent;
		if(percentdone>100){
			this.percentdone = 100;
		}
	}
	public boolean isComplete(){
		return percentdone==100;
	}
	public float getTanglicityPercentage() {
		return tanglicityPercentage;
	}
	public void setTanglicityPercentage(float tanglicityPercentage) {
		this.tanglicityPercentage = tanglicityPercentage;
	}
	public float getComplexityPercentage() {
		return complexityPercentage;
	}
	public void setComplexityPercentage(float complexityPercentage) {
		this.complexityPercentage = complexityPercentage;
	}
	/**
	 * The first pass gives each new issue the difference to the first old issue with the same
	 * realname and issue type; new measure 7 against old 4 gives a delta of 3. New issues without
	 * a match keep their earlier delta. The cost grows with the product of both list sizes.
	 */
	public void calculateDelta(BuildResult old){
		for (BuildIssue i_new : getIssues()) {
			for (BuildIssue i_old : old.getIssues()) {
					if(i_new.getRealName().equals(i_old.getRealName()) && 
							i_new.getIssueType().equals(i_old.getIssueType())){
						i_new.setMeasureDelta(i_new.getMeasure() - i_old.getMeasure());
						break;
					}
			}
		}
		// The list is cleared first so that repeated calls do not pile up entries. Old issues that
		// no new issue matches by realname and issue type are then added.
		getRemovedIssues().clear();
		for (BuildIssue i_old : old.getIssues()) {
			boolean found = false;
			Iterator<BuildIssue> iterator = getIssues().iterator();
			while(!found && iterator.hasNext()){
				BuildIssue i_new = iterator.next();
				if(i_old.getRealName().equals(i_new.getRealName()) && 
						i_old.getIssueType().equals(i_new.getIssueType())){
					found = true;
				}
			}
			if(!found){
				getRemovedIssues().add(i_old);
			}
		}
		
	}
	/**
	 * Parses with a fresh Gson; copy uses this after serializing with JsonUtilities.
	 */
	public static BuildResult buildFromJson(String json) {
		return new Gson().fromJson(json, BuildResult.class);
	}
	
}
