/*
 * Turns parser progress events into build percentages: each event raises the build's stored
 * percent by one while it is below 40, the value the build thread sets once parsing ends.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.util.job.JobAdapter;
import com.miretra.util.job.ProgressEvent;

class BuildProgressListener extends JobAdapter {

    final BuildThread owner;

    BuildProgressListener(BuildThread owner) {
        this.owner = owner;
    }

    @Override
    public void progressAdvanced(ProgressEvent ev) {
        BuildResult result = owner.results.get(owner.buildId);
        if (result.getPercentDone() < 40) // advance by one, up to 40
            result.setPercentDone(result.getPercentDone() + 1);
    }

}
