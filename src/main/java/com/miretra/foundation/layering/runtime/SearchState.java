package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayerComponent;
import com.miretra.foundation.layering.NodeMatcher;

class SearchState {
	
	LayerComponent found;
	NodeMatcher foundNode;
	final LayeringRuntime owner;
	
	SearchState(LayeringRuntime owner){
		this.owner = owner;
	}
	
	/**
	 * True once a complete, non-partial match is held; false while nothing or only partial.
	 */
	boolean isPending(){
		if(foundNode != null){
			return !foundNode.isPartial();
		}else{
			return false;
		}
	}

}
