/*
 * Runs one project build and reports its progress in a shared map of build results keyed by build
 * id. launch registers the result before running, either on the caller's thread or on this new
 * thread, so run and the progress listener can find it. run parses the project, makes sure a
 * hierarchy view is stored, then runs layering analysis, moving the percentage through 10, 40 and
 * 60 and ending at 100. Failures are recorded on the result as error text rather than thrown.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.foundation.codemap.HierarchyMetric;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.layering.Layer;
import com.miretra.foundation.layering.LayerBuilder;
import com.miretra.foundation.layering.actions.AddLayerAction;
import com.miretra.foundation.layering.runtime.LayeringManager;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.foundation.restructuring.actions.HiViewFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.ParserJob;

import java.util.Map;

public class BuildThread extends Thread {

    /**
     * Static, so every build adds this same analyzer instance to the layering runtime.
     */
    protected static final HierarchyMetric analyzer = new HierarchyMetric();

    private final String projectPath;
    private final FileLoader model;
    /**
     * Package visible so BuildProgressListener can look up this build's result.
     */
    final Map<Integer, BuildResult> results;
    private final String parsingType;

    final int buildId;

    public BuildThread(String projectPath,
            FileLoader model,
            Map<Integer, BuildResult> results,
            String parsingType,
            int buildId) {
        this.projectPath = projectPath;
        this.model = model;
        this.results = results;
        this.parsingType = parsingType;
        this.buildId = buildId;
    }

    public BuildResult launch(boolean synchronous) {
        BuildResult result = new BuildResult(projectPath, buildId, parsingType, synchronous,
                model != null && model.getModelFactory() == null, "build");
        // Stored before running so run finds it; returning the same object lets asynchronous
        // callers read progress as run updates it.
        results.put(buildId, result);
        // Calling run directly executes the build on the caller's thread; start runs it on this
        // thread instead.
        if (synchronous)
            run();
        else
            start();
        return result;
    }

    @Override
    public synchronized void run() {
        BuildResult result = results.get(buildId);
        // With no entry for this id nothing runs and the percentage is never set.
        if (result == null)
            return;
        try {

            result.setPercentDone(10);

            HiViewSpec viewSpec = LanguagePackRegistry.getCurrent().getHiViewSpec();
            
            // Call raw parsing
            ParserJob cruncherJob = null;
            // An unknown parsing type throws into the outer catch and ends as an error at 100;
            // "clean" returns early, and the finally block still marks it 100 with no view or
            // layering work.
            if ("incremental".equals(parsingType)) {
                cruncherJob = new ParserJob(
                        model, ParserJob.INCREMENTAL);
                cruncherJob.addJobListener(new BuildProgressListener(this));
                cruncherJob.execute();
            } else if ("full".equals(parsingType)) {
                cruncherJob = new ParserJob(
                        model, ParserJob.FULL);
                cruncherJob.addJobListener(new BuildProgressListener(this));
                cruncherJob.execute();
            } else if ("clean".equals(parsingType)) {
                // Nothing to parse or analyze
                return;
            } else {
                throw new java.lang.IllegalArgumentException(
                        "Unknown argument for parsing type: " + parsingType);
            }

            result.setPercentDone(40);

            ModelFactory modelFactory = model.getModelFactory();

            //see if we have a standard HiView
            HiView view = model.findView(viewSpec);

            if (view == null) {

                // No stored view yet, create one
                view = HiViewFactory.create(modelFactory, view, viewSpec, null, null, null, null);

                model.setCurrentView(null); // set HiView to null
                model.putView(viewSpec, view); // store the new view
            }

            result.setPercentDone(60);

            try { // run layering
                if (model.getSettings().getLayering() != null) {

                    LayeringManager runtime = model
                            .getSettings().getLayering();
                    runtime.addAnalyzer(analyzer);

                    LayerBuilder layerBuilder = null;

                    runtime.analyze(model.getHierarchySource().getTree(),
                            view);
                    // Only when analysis finds no layers is a single layer named Primary built
                    // from the view root at level 1 and added through an action.
                    if (runtime.getLayerCount() == 0) {

                        // No layers yet: create a primary one
                        layerBuilder = new LayerBuilder(
                                LanguagePackRegistry.getCurrent());
                        layerBuilder.setRoot(view.getRoot());
                        layerBuilder.setLevel(1);
                        Layer newLayer
                                = layerBuilder.createLayer(runtime);

                        newLayer.setName("Primary");
                        runtime.perform(new AddLayerAction(
                                runtime, newLayer));

                    }

                    runtime.refresh();

                }
            } catch (Exception ex) {
                // The inner catch keeps a layering failure from discarding the parsed model and
                // stored view; the build still completes, only with this error text.
                result.setError(
                        "Cannot perform analysis. Possibly corrupt data ("
                        + ex.getMessage()
                        + "). Skipping.");
            }

        } catch (Exception e) {
            HeadwayLogger.severe("Error creating issues " + e.toString());
            HeadwayLogger.logStackTrace(e);
            result.setError("Build error: " + e.toString());
            return;
        } finally {
            // Runs on every exit past the lookup, including clean builds and errors, so a poller
            // sees 100 at the end.
            result.setPercentDone(100);
        }
    }

}
