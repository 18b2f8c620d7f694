/*
 * Carries the best layer node and matcher found during one search; isPending turns true once a
 * non-partial matcher has been found.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.NodeMatcher;

class SearchState {
	
	LayerNode found;
	NodeMatcher foundMatcher;
	final LayeringRuntime owner;
	
	SearchState(LayeringRuntime owner){
		this.owner = owner;
	}
	
	boolean isPending(){
		if(foundMatcher != null){
			return !foundMatcher.isPartial();
		}else{
			return false;
		}
	}

}
