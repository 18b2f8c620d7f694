/*
 * Serves codemap requests for one view model and one layering runtime, linking a CodemapRuntime to
 * the ActionsManager that holds the view. setRuntime installs a runtime and copies the previous
 * runtime's flattening, root graph and graph builders into it. It also makes this object the
 * runtime's status source. handleRequest first checks through refresh that the manager, view,
 * runtime and root grid are all set, then runs the first action handler whose path matches.
 * setResult and getResult keep the latest build result and, when asked, compute its issues once
 * from the layering rules, metrics and view changes.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.codemap.action.ActionContext;
import com.miretra.foundation.codemap.action.ActionHandler;
import com.miretra.foundation.codemap.action.CollapseAction;
import com.miretra.foundation.codemap.action.ExpandAction;
import com.miretra.foundation.codemap.action.FindByFqNameAction;
import com.miretra.foundation.codemap.action.FindByIdsAction;
import com.miretra.foundation.codemap.action.FindByRealNameAction;
import com.miretra.foundation.codemap.action.GroupingAction;
import com.miretra.foundation.codemap.action.IsolateByFqNameAction;
import com.miretra.foundation.codemap.action.IsolateByIdAction;
import com.miretra.foundation.codemap.action.PartitionAction;
import com.miretra.foundation.codemap.action.SliceAction;
import com.miretra.foundation.codemap.action.SpotlightByRelationshipAction;
import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.codemap.data.BuildIssueFactory;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.hiView.ViolationIterator;
import com.miretra.foundation.hiView.ViolationPath;
import com.miretra.foundation.hiView.ViolationTrace;
import com.miretra.foundation.hiView.dependencies.DeltaDependency;
import com.miretra.foundation.hiView.dependencies.WeightedDependency;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.layering.LayeringOptions;
import com.miretra.foundation.layering.StatusSource;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.ViolationFinder;
import com.miretra.foundation.metrics.MetricsCalculator;
import com.miretra.foundation.metrics.MetricsResult;
import com.miretra.foundation.restructuring.actions.ActionsManager;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

import lombok.SneakyThrows;

public class CodemapManager implements ActionContext, CodemapService, StatusSource {
  private final int vid;
  private final int did;

  /**
   * @param vid the id of the view model
   * @param did the id of the layering runtime applied, -1 for none
   */
  public CodemapManager(int vid, int did, ActionsManager restructureManager) {
    this.vid = vid;
    this.did = did;

    this.restructureManager = restructureManager;
  }

  /**
   * Set by the constructor and cleared by reset; while it is null, refresh rejects every request.
   */
  protected ActionsManager restructureManager;

  @Override
  public final int getIndex() {
    // getIndex reports the view model id and getDepth the layering runtime id.
    return vid;
  }

  @Override
  public final int getDepth() {
    return did;
  }

  @Override
  public final ActionsManager getModel() {
    return restructureManager;
  }

  public CodemapRuntime runtime;

  /**
   * Flattened flag, root graph and graph builders are copied from the previous runtime before it
   * is replaced. The first runtime set keeps its own values.
   */
  public final void setRuntime(CodemapRuntime runtime) {
    // carry state over from the previous runtime
    if (this.runtime != null) {
      runtime.setFlattened(this.runtime.isFlattened());
      runtime.setRootGraph(this.runtime.getRootGraph());
      runtime.setGraphBuilders(this.runtime.getGraphBuilders());
    }

    this.runtime = runtime;
    // A new listener is added on every call, including calls that replace a runtime.
    this.runtime.setStatusSource(this);  // set back link
    this.runtime.addListener(new CodemapListener());  // register as a layering listener
  }

  @Override
  public final void setExpanded(boolean state) {
    // The manager is pointed at the runtime's view before activation, because activating with true
    // lays that view out again.
    restructureManager.setHiView(this.runtime.getHiView());
    runtime.activate(state);
  }

  @Override
  public final CodemapRuntime getRuntime() {
    return runtime;
  }

  @Override
  public final CodemapRuntime getLsm() {
    return runtime;
  }

  /** The holder of the view the codemap shows. */
  public final ActionsManager getActionsManager() {
    return restructureManager;
  }

  /** Makes the change and lays the links of the codemap again; gives its description. */
  @Override
  public final String describe(Command command) {
    String description = command.apply();
    // The refresh is skipped while the runtime has no root grid.
    if (runtime.getRootGrid() != null) {
      runtime.getRootGrid().refresh();
    }
    return description;
  }

  @Override
  @SneakyThrows
  public final void refresh() {
    // Checks only and changes nothing. The checks run in dependency order, so the message names
    // the first missing piece. SneakyThrows lets the checked ActionException out without a throws
    // clause.
    if (restructureManager == null)
      throw new ActionException("ActionsManager not set", "CodemapManager");
    if (restructureManager.getHiView() == null) {
      throw new ActionException("HiView not set. If in Studio switch to Model tab and load a project", "CodemapManager");
    }

    if (runtime == null)
      throw new ActionException("CodemapRuntime not set", "CodemapManager");
    if (runtime.getRootGrid() == null)
      throw new ActionException("CodemapModel not set", "CodemapManager");

  }

  @Override
  public final void reset() {
    // After a reset, refresh rejects every request.
    restructureManager = null;
    runtime = null;
  }


  private RuntimeLayering layeredModel = null;
  private BuildResult result = null;
  private BuildResult previousResult = null;
  /**
   * Lets getResult compute issues for the current result only once; setResult clears it.
   */
  private boolean issuesComputed = false;

  public final void setLayeringRuntime(RuntimeLayering layeredModel) {
    this.layeredModel = layeredModel;
  }


  @Override
  public final void setResult(BuildResult result) {
    // The replaced result becomes the baseline that getResult later passes to calculateDelta.
    this.previousResult = this.result;
    this.result = result.copy();
    issuesComputed = false;
  }

  /**
   * Generate and return the build result.
   * @param calculateIssues true if the build issues should be calculated
   */
  @Override
  public final BuildResult getResult(boolean calculateIssues) {
    // Issues are computed only when asked for, not yet done for this result, and the result is
    // complete. Otherwise the stored result is returned as it is, which may be null.
    if (calculateIssues) {
      if (!issuesComputed && result != null && result.isComplete()) {
        issuesComputed = true;

        List<BuildIssue> issues = new ArrayList<BuildIssue>();

        // Without a layered model, missed and declared violations are skipped, and only metric and
        // delta issues are produced.
        if (layeredModel != null) {
          // Missed dependencies are grouped by the dependency in the first entry of their
          // violation path, and their weights are summed. For example, weights 3 and 5 tracing to
          // the same dependency give one issue of measure 8.
          Map<Object, WeightedDependency> missed = new HashMap<Object, WeightedDependency>();

          for (LSRDependency lsr : layeredModel.getDependencies()) {
            // A failure on one dependency is logged and skipped, so the rest are still counted.
            try {
              Edge e = lsr.getEdge();
              HiNode source = GraphUtils.toNode(e.from);
              HiNode target = GraphUtils.toNode(e.to);

              HiNode viewSource = getRuntime().getHiView().findNode(source.getId(), true);
              HiNode viewTarget = getRuntime().getHiView().findNode(target.getId(), true);

              ViolationTrace lsrOrigin = new ViolationTrace(viewSource, viewTarget, e);

              ViolationPath nr = lsrOrigin.getViolationPath();
              if (nr != null && nr.getEntry((byte) 0) != null && nr.getEntry((byte) 0).getDependency() != null) // first entry is always the dependency that caused the NR
              {
                WeightedDependency weighted = missed.get(nr.getEntry((byte) 0).getDependency());
                if (weighted != null)
                  weighted.measure += lsr.getWeight();
                else {
                  weighted = new WeightedDependency(nr.getEntry((byte) 0).getDependency(), lsr.getWeight());
                  missed.put(nr.getEntry((byte) 0).getDependency(), weighted);
                }
              }
            } catch (Exception ex) {
              HeadwayLogger.warning("    Missed violation is: " +
                  lsr.getNavigatableSourceName() + " to " + lsr.getNavigatableTargetName());
            }
          }

          for (WeightedDependency weighted : missed.values()) {
            BuildIssue v = BuildIssueFactory.createMissedViolationIssue(weighted);
            // The factory may return null, and such issues are dropped.
            if (v != null)
              issues.add(v);
          }

          // generate declared violations issues

          ViolationIterator violations =
              new ViolationFinder().find(((LayeringRuntime) layeredModel.getModel()).getRules(), layeredModel, null).iterator();

          while (violations.hasNext()) {
            BuildIssue v = BuildIssueFactory.createViolationIssue(violations.next());
            if (v != null)
              issues.add(v);
          }
        }

        // generate complexity and tangle issues
        MetricsCalculator calculator = restructureManager.getMetricsCalculator();
        // Detailed mode is set before calculating, and the result is read for its complex items
        // and tangles.
        calculator.setDetailed(true);
        MetricsResult metrics = calculator.calculate(restructureManager.getHiView(), new StringBuffer(), true);

        result.setComplexityPercentage(metrics.getComplexity());
        result.setTanglicityPercentage(metrics.getTanglicity());

        // Filled by the tangle issues and read by the delta issues.
        HashMap tanglePairs = new HashMap<>();

        for (WeightedDependency d : metrics.complexItems) {
          issues.add(BuildIssueFactory.createFatIssue(d));
        }

        for (WeightedDependency d : metrics.tangles) {
          issues.add(BuildIssueFactory.createTangleIssue(d, tanglePairs));
        }

        // Delta issues are produced only after the first run; the change-set delta is stored only
        // when the view has local changes.
        if (!result.isFirstRun()) {
          // generate the delta
          if (restructureManager.getHiView().changes.hasLocalChanges()) {
            // HiView has local changes
            result.setDelta(restructureManager.getHiView().changes.getChangeSet().getDelta());
          }

          // generate dependency issues
          for (DeltaDependency d : DeltaDependencies.compute(restructureManager.getHiView())) {
            issues.add(BuildIssueFactory.createNdIssue(d, tanglePairs));
          }
        }

        result.setIssues(issues);

        // The delta against the previous result is computed after the issues are set.
        if (this.previousResult != null) {
          result.calculateDelta(previousResult);
        }
      }
    }

    return result;
  }

  public final void rebuildRuntime() {
    if (runtime != null)
      runtime.rebuild();
  }

  @Override
  public String getStatus(LayeringOptions options) {
    return isBusy(options);
  }

  @Override
  public String isBusy(LayeringOptions options) {

    // options must not be null. A full rebuild needs an active set; otherwise the runtime's
    // message is returned, which is null when idle.
    if (options.isFullRebuild() && !restructureManager.hasActiveSet()) {
      return "No active set. Please create or activate one.";
    }

    return runtime.getStatusMessage(options);
  }

  public boolean isBusyFlag() {
    return false;
  }

  /**
   * The order matters: handleRequest runs only the first handler that matches the path.
   */
  private ActionHandler[] actions = {
      new com.miretra.foundation.codemap.action.DefaultAction(),
      new ExpandAction(),
      new CollapseAction(),
      new IsolateByIdAction(),
      new IsolateByFqNameAction(),
      new GroupingAction(),
      new PartitionAction(),
      new SliceAction(),
      new FindByFqNameAction(),
      new FindByIdsAction(),
      new FindByRealNameAction(),
      new SpotlightByRelationshipAction()
  };

  @Override
  public JsonObject handleRequest(
      String requestPath, Map<String, String> context, Map<String, String[]> parameters) throws ActionException {
    refresh();

    for (int i = 0; i < actions.length; i++) {
      if (actions[i].matches(requestPath)) {
        // Each action's run time is logged in milliseconds.
        long start = System.currentTimeMillis();
        JsonObject result = actions[i].execute(context, parameters, this);
        long finish = System.currentTimeMillis();

        HeadwayLogger.info("CodemapManager action done: " + requestPath + " in " + (finish - start) + "ms");
        return result;
      }
    }

    // An unknown path is answered with the exception turned into JSON instead of being thrown.
    return JsonUtilities.toJson(new ActionException("Unsupported action " + requestPath, getClass().toString()));
  }

  public void printActionDocs(PrintWriter out) {
    for (int i = 0; i < actions.length; i++) {
      actions[i].printHelp(out);
    }
  }

}
