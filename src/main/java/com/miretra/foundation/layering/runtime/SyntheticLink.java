package com.miretra.foundation.layering.runtime;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

/**
 * A link that is always active and reports no violations or dependencies.
 */
public class SyntheticLink extends DependencyLink {


	/**
	 * Creates a new synthetic link between the two layer nodes.
	 */
	protected SyntheticLink(final LayerNode source, final LayerNode target) {
		super(source, target);
	}

	
	/**
	 * Always active, so its cost is 0 and it never counts as a violation.
	 */
	@Override
	public boolean isActive() {		
		return true;
	}


	@Override
	public int getWeightedViolations() {
		return 0;
	}

	@Override
	public int getViolationCount() {
		return 0;
	}

	@Override
	public List getDependencies() {
		return Collections.EMPTY_LIST;
	}
	

	@Override
	public String toString() {
		StringBuffer output = new StringBuffer();

		output.append(source.getDisplayName());
		output.append(" uses ").append(target.getDisplayName());
		// Shows the dependency weight sum even though no violations are reported.
		output.append(" [").append(NumberFormat.getInstance().format(getWeightSum())).append("]");

		return output.toString();
	}

	
	@Override
	public Element toElement(int mode) {
		// Synthetic links are never written to XML.
		return null;
	}
	
}
