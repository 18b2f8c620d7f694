/*
 * Singleton behind the controller server that owns the single loaded project model, tracks builds
 * by id, and keeps codemap view models keyed by view id, with id 0 reserved for the root view.
 * buildProject loads or reloads the project file into the model provider and launches a
 * BuildThread against the shared results map. Once that build is complete, collectBuild
 * regenerates the view models through generateView and records the build as the last one. View
 * models created later through createRootViewModel or createViewModel are generated against that
 * last build. It also returns a node id map for a local repository, and a deprecated snapshot path
 * reports tangle and fat issues.
 */
package com.miretra.assemblies.server.controller;

import com.google.gson.Gson;
import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.brands.Branding;
import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.codemap.CodemapLayerBuilder;
import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.codemap.CodemapService;
import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.codemap.data.IDtoHinodePairResult;
import com.miretra.foundation.codemap.view.LevelTable;
import com.miretra.foundation.codemap.view.ViewModelGenerator;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.analysis.EdgeFinder;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.hiView.report.NodeIssue;
import com.miretra.foundation.hiView.settings.DefaultSettings;
import com.miretra.foundation.issues.IssuesManager;
import com.miretra.foundation.issues.IssuesReport;
import com.miretra.foundation.layering.Layer;
import com.miretra.foundation.layering.runtime.LayeringApplicator;
import com.miretra.foundation.layering.runtime.LayeringManager;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.restructuring.actions.ActionsManager;
import com.miretra.foundation.restructuring.actions.DefaultActionsModel;
import com.miretra.foundation.restructuring.actions.HiViewFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.ModelProvider;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.seaview.ParserJob;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.job.JobAdapter;
import com.miretra.util.json.JsonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jdom.Element;

public class ControllerService 
	extends 
		HeadwayApplication 
	implements 
		ModelViewProvider {

    private static ControllerService instance = null;

    private LinkedHashMap<Integer, BuildResult> buildResults;

    /**
     * The most recent build that collectBuild saw complete; view models created afterwards are
     * generated with it.
     */
    private BuildResult lastBuild = null;

    /**
     * The root view model id; removeViewModel never removes it.
     */
    private final int rootViewId = 0;

    /**
     * Ids for non-root view models start at 1 and only grow, so an id is not reused after its view
     * model is removed.
     */
    private int nextViewId = 1;

    private HashMap<Integer, CodemapService> views
            = new HashMap<Integer, CodemapService>();

    // Controller specific model provider
    private ModelProvider modelProvider = null;
    /**
     * Static, set by the constructor from the inherited log directory.
     */
    private static String workspacePath = null;

    /**
     * Holds the flag from the latest createRootViewModel or createViewModel call; collectBuild
     * reuses it when regenerating view models.
     */
    private static boolean hierarchyBeyondMeta = false;//this is set to false by default.

    public static ControllerService getInstance() {
        // Only the first call creates the instance and adds a log file handler under the user's
        // home directory plus a startup summary; later calls return the same instance.
        if (instance == null) {
            instance = new ControllerService();
            HeadwayLogger.addFileHandler(System.getProperty("user.home"),
                    instance.getLogFileName(".controller")); // add file logger
            HeadwayLogger.summary(
                    ControllerService.class.getName(),
                    appVersion.toString(),
                    Branding.getBrand().getClass().getName(),
                    LanguagePackRegistry.getCurrent()
                    .getClass().getName());
        }
        return instance;
    }

    private ControllerService() {
        super(
                (ClientLanguagePack) LanguagePackRegistry.getCurrent(),
                new ArgList(new String[]{}), false);
        workspacePath = logDirectory.getAbsolutePath();
        buildResults = new BuildResultMap(this, 5);
    }

    @Override
    protected boolean isBatchMode() {
        return true;
    }

    /**
     * The feature the service checks itself before a build.
     */
    public String getApplicationId() {
        return "controller";
    }

    /**
     * None: the service starts unlicensed and checks {@link #getApplicationId()} when it builds.
     */
    @Override
    protected String getFeature() {
        return null;
    }

    @Override
    protected String getDescription() {
        return Branding.getBrand().getAppName() + " Controller Service";
    }

    @Override
    public ModelProvider getModelProvider() {
        return modelProvider;
    }

    /**
     * get the workspace path
     *
     * @return the workspace path
     */
    public static String getWorkspacePath() {
        return workspacePath;
    }

    @Override
    public boolean hasView(HiViewSpec spec) {
        // Only looks the view up; getView, by contrast, creates and stores a default view when
        // none exists.
        return modelProvider != null && modelProvider.findView(spec) != null;
    }

    @Override
    public HiView getView(HiViewSpec spec) {
        if (modelProvider != null) {
            HiView view = modelProvider.findView(spec);
            // A missing view is created with the provider's settings and stored, so later hasView
            // calls for this spec return true.
            if (view == null) {
                view = HiViewFactory.createDefault(
                        modelProvider.getModelFactory(), spec, modelProvider.getSettings());
                modelProvider.putView(spec, view);
            }
            return view;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasViewModel(int viewId) {
        return views.get(viewId) != null;
    }

    @Override
    public JsonObject getViewModelsJson() {
        JsonObjectBuilder ret = Json.createObjectBuilder();
        ret.add("count", views.size());
        // This local builder shadows the views field, so the loop below reads this.views
        // explicitly.
        JsonArrayBuilder views = Json.createArrayBuilder();
        Iterator<CodemapService> iterator = this.views.values().iterator();
        while (iterator.hasNext()) {
            JsonObjectBuilder tmp = Json.createObjectBuilder();
            CodemapService vm = iterator.next();
            tmp.add("vid", vm.getIndex());
            // "did" is added only for a non-negative depth, the value collectBuild passes back as
            // the dependency id.
            if(vm.getDepth()>-1) tmp.add("did",vm.getDepth());
            views.add(tmp);
        }
        ret.add("views", views);

        return ret.build();
    }

    @Override
    public JsonObject getLayersJson() {
        JsonObjectBuilder ret = Json.createObjectBuilder();

        LayeringManager runtime = modelProvider == null ? null
                : modelProvider.getSettings()
                .getLayering();
        // The null check in the loop condition yields an empty object when there is no provider or
        // no layering; keys are the layer indices as strings, "0", "1" and so on.
        for (int i = 0; runtime != null && i < runtime.getLayerCount(); i++) {
            Layer layer = runtime.getLayer(i);
            ret.add(Integer.toString(i),layer.toJson());
        }
        return ret.build();
    }

    @Override
    public boolean hasRootViewModel() {
        return views.get(rootViewId) != null;
    }

    @Override
    public CodemapService createRootViewModel(boolean isBeyondMeta) {
        // The root view model always uses dependency id 1.
        int dependencyId = 1;
        hierarchyBeyondMeta = isBeyondMeta;
        // If generateView exits early because no view exists, nothing is stored and null is
        // returned.
        generateView(rootViewId, dependencyId, hierarchyBeyondMeta, lastBuild);
        return views.get(rootViewId);
    }

    @Override
    public CodemapService createViewModel(int dependencyId, boolean isBeyondMeta) {
        hierarchyBeyondMeta = isBeyondMeta;
        // The id is taken before generation: with nextViewId at 3, view 3 is generated, the
        // counter becomes 4, and views.get(3) is returned, or null if generation stopped early,
        // with id 3 still used up.
        generateView(nextViewId++, dependencyId, hierarchyBeyondMeta, lastBuild);
        return views.get(nextViewId - 1);
    }

    @Override
    public void removeViewModel(int viewId) {
        // The root id and unknown ids leave the map unchanged; a removed view model is reset.
        if (viewId != rootViewId) {
            CodemapService client = views.remove(viewId);
            if (client != null) {
                client.reset();
            }
        }
    }

    @Override
    public CodemapService getViewModel(int viewId) {
        return views.get(viewId);
    }

    /**
     * Generate the ViewModel and the broker client with the new hierarchy view
     *
     * @param viewId
     * @param depId id of the layering runtime to apply, -1 for none
     * @param beyondMeta passed to the layering applicator
     * @param build
     */
    private void generateView(int viewId, int depId, boolean beyondMeta, BuildResult build) {
        HeadwayLogger.info(
                "Generating view model " + viewId + " with hierarchy beyond meta = " + beyondMeta);

        // Get the hierarchy or exit
        if (!hasView(languagePack.getHiViewSpec())) {
            // This also covers a null model provider, since hasView then returns false, which the
            // provider calls below depend on.
            HeadwayLogger.warning(
                    "No HiView to create Codemap (controller model) "
                    + "- please call build passing a project file");
            return;
        }

        // Default - Overview
        Element layerXml = null;
        LayeringRuntime depVM = null;

        // Get all the analyzed layers in the runtime, loop through and 
        // find the one to match the depId
        if (depId > -1) {
            // A negative depId keeps the plain overview; otherwise the first layering runtime
            // whose id equals depId supplies both the layer XML and the layering to apply. With no
            // match, both stay null and the view is built as if depId were -1, though depId is
            // still stored on a new view model.
            LayeringManager runtime
                    = modelProvider.getSettings()
                    .getLayering();
            if (runtime != null) {
                for (int i = 0; i < runtime.getLayerCount(); i++) {
                    LayeringRuntime dep = runtime.getRuntime(i);
                    if (dep.getId() == depId) {
                        depVM = dep;
                        layerXml = depVM.toXml(0);
                        break;
                    }
                }
            }
        }

        // Copy the hierarchy view
        HiView filtered = getView(languagePack.getHiViewSpec());
        // The applicator works from the provider's node model and view spec; its result replaces
        // the unfiltered view for all following steps.
        if (depVM != null) {

            // Apply layering to our view
            LayeringApplicator applicator
                    = new LayeringApplicator(filtered, modelProvider.getHierarchySource().getNodeModel(), modelProvider.getHierarchySource().getViewSpec(), beyondMeta);
            applicator.apply(depVM);
            filtered = applicator.getResult();
        }

        // Create the view model if it does not exist yet
        CodemapManager client = (CodemapManager) views.get(viewId);
        // A view model gets its own actions model, runtime and layer XML only the first time this
        // id is seen; an existing one keeps those and only receives the view, runtime update,
        // result and layering below.
        if (client == null) {
            // Configure actions model
            ActionsManager m = new ActionsManager(
                    new DefaultActionsModel(),
                    languagePack.getActionsContext(),
                    true);

            // Configure the Client
            client = new CodemapManager(viewId, depId, m);

            // Configure the Default Runtime
            CodemapRuntime runtime
                    = new CodemapRuntime(languagePack, true);
            runtime.setSettings(new DefaultSettings());
            runtime.setDetailLevel(
                    LevelTable.LEVELS[2].value);
            client.setRuntime(runtime);

            // Create the Xml builder
            CodemapLayerBuilder generator = new CodemapLayerBuilder(this.getLanguagePack());
            generator.setRoot(filtered.getRoot());
            generator.build(client.getRuntime(), layerXml);

            views.put(viewId, client);
        }

        // Update the client with the current view
        client.getActionsManager().setView(filtered);
        client.getRuntime().update(languagePack.getCodemapSettings(), filtered);

        client.setResult(build);
        client.setLayeringRuntime(depVM);

        // Generate the view model (replacing any existing one)
        ViewModelGenerator viewModelGenerator
                = new ViewModelGenerator(client.getActionsManager(), client.getRuntime(), false, false, null);
        viewModelGenerator.generate();
    }

    /**
     * Call buildProject. perform a build given a project file path.
     *
     * @param hspPath local file path of the project file
     * @param parsingType can be full, incremental, clean. See code.
     * @param synchronous true for short builds, wait for synchronous = true
     * @param calculateIssues true if tangles, fat, violations, etc needed.
     * @return JSON with details for the build result
     */
    public String buildToJson(String hspPath, String parsingType, boolean synchronous, boolean calculateIssues) {
        // Error results, such as a missing project file or a license message, are serialized the
        // same way as real builds.
        return JsonUtilities.toJson(buildProject(hspPath, parsingType, synchronous, calculateIssues));
    }

    /**
     * Shared by all calls and incremented before any check, so ids start at 0 and failed or
     * unlicensed builds still consume one.
     */
    private static int buildCounter;

    public BuildResult buildProject(String hspPath, String parsingType, boolean synchronous, boolean calculateIssues) {
        int buildId = buildCounter++;
        try {  // Check license is available, if not return the license message
            // When unlicensed, an error result carrying the license message is returned before any
            // file is touched.
            if (!licenseSpace.isLicensed(getApplicationId())) {
                return new BuildResult(buildId, licenseSpace.formatErrorMessage(getApplicationId(), true));
            }
        } catch (Exception ex) {  // A failing check is only logged
            HeadwayLogger.severe(" TEST: Machine not licensed.");
        }

        // A clean build loads nothing; the thread launched below returns after marking 10 percent,
        // and its finally block sets 100.
        if (!"clean".equals(parsingType)) {
            File file = new File(hspPath);
            if (!file.exists()) {
                return new BuildResult(buildId, "Project file does not exist: " + hspPath);
            }
            // The first non-clean build loads a provider from the file; later ones reload the new
            // project into the same FileLoader, and any other provider type refuses the build.
            if (modelProvider == null) {
                modelProvider = languagePack.getModelLoader().load(file);
            } else if (!(modelProvider instanceof FileLoader)) {
                return new BuildResult(buildId, "Cannot call build given this model provider " + modelProvider.getClass());
            } else {
                ((FileLoader) modelProvider).reload(languagePack.getModelLoader().load(file).getProject(), true);
            }
        }
        if ("full".equals(parsingType)) {
        }

        // launch registers and runs the build; the value from copy() is what this method returns,
        // so an asynchronous caller follows later progress through collectBuild with the same id.
        BuildResult ret = new BuildThread(hspPath, (FileLoader) modelProvider, buildResults, parsingType, buildId).launch(synchronous).copy();

        // Asked for synchronous or its complete (typically in a build error)
        if (synchronous || ret.isComplete()) {
            // Collecting right away regenerates the view models and swaps ret for the collected
            // result rebuilt from its JSON; if the JSON is null, the copied result stays.
            String json = collectBuild(buildId);
            if (json != null) {
                ret = BuildResult.buildFromJson(json);
            }
        }
        return ret;
    }

    public String collectBuild(int buildId) {
        try {
            BuildResult result = null;
            // An id absent from the results map gives an error result already at 100 percent.
            if (!buildResults.containsKey(buildId)) {
                // Create new
                result = new BuildResult(buildId,
                        "Cannot collect buildID " + buildId + ", not in map");
                result.setPercentDone(100);
                return JsonUtilities.toJson(result);
            } else {
                result = getBuildResult(buildId);
                // View models are regenerated, and lastBuild set, only for a complete build, so
                // later createViewModel calls use the last finished build even while another runs.
                if (result.isComplete()) {

                    // Create the views if they dont exist
                    if (views.size() == 0) {
                        // Instantiate new ViewModels in clients with the main model
                        generateView(rootViewId, 1, hierarchyBeyondMeta, result);
                    } else {
                        // Regenerate existing viewmodels; unless the build is full, only those with a dep id
                        Iterator<CodemapService> iter = views.values().iterator();
                        CodemapService vm;
                        while (iter.hasNext()) {
                            vm = iter.next();
                            HeadwayLogger.info(" viewmodel cm: "+vm.toString()+"  getdid says: "+vm.getDepth());
                            // Example: when the result's kind is not "full", a view model of depth
                            // 2 is regenerated with dependency id 2, while one of depth -1 keeps
                            // its codemap and is only expanded and given the new result; when the
                            // kind is "full", both are regenerated.
                            if("full".equals(result.getKind()) || vm.getDepth()>-1) {
                                generateView(vm.getIndex(), vm.getDepth(), hierarchyBeyondMeta, result);
                                }
                            else {
                                vm.setExpanded(true);
                                vm.setResult(result);
                            }
                        }
                    }
                    // Set last
                    lastBuild = result;
                }
                // Return the root view model's result if there is one
                CodemapService codemapClient = views.get(rootViewId);
                // Whenever a root view model exists, its result replaces the looked-up one,
                // complete or not.
                if (codemapClient != null) {
                    result = codemapClient.getResult(true);
                }
            }
            return JsonUtilities.toJson(result);
        } catch (Exception ex) {
            // Any failure becomes an error result for this id instead of propagating to the
            // handler.
            HeadwayLogger.warning(
                    "Problem regenerating codemap and collecting build");
            HeadwayLogger.logStackTrace(ex);
            return JsonUtilities.toJson(new BuildResult(buildId, ex.getMessage()));
        }
    }

    public BuildResult getBuildResult(int buildId) {
        // Null when the id is not in the results map.
        BuildResult result = buildResults.get(buildId);
        if (result != null && result.isComplete()) {
        }
        return result;
    }

    /**
     * Provide an object identifier map of the current view and run the publish
     * task against the repository at the given path, creating the repository
     * if it does not exist.
     *
     * @param repositoryPath local path to the repository folder
     * @param snapshotVersion passed to the publish task
     * @param snapshotURL passed to the publish task
     * @return JSON with a map of node paths and their long identifiers
     */
    public String buildIdMap(String repositoryPath, String snapshotVersion, String snapshotURL) {
        File fileRoot = new File(repositoryPath);
        LocalRepository repository = null;
        
        Gson gson = new Gson();
        
        // The folder is created if missing, then either initialized as a new repository or opened
        // as an existing one; failures return the exception text, not JSON.
        if(!fileRoot.exists()) fileRoot.mkdirs();
        
        if(!LocalRepository.isRepository(fileRoot)) { // create one if does not exist
        	try{
        		repository = LocalRepository.create(languagePack,fileRoot,null);
        		repository.initialize();
        	}catch(Exception ex){
        		ex.printStackTrace();
        		return ex.toString();
        	}
        }
        else // load one thats exists
        	try{
        		repository = new LocalRepository(languagePack,fileRoot);
        	} catch(Exception ex){
        		return ex.toString();
        	}
        
        IDtoHinodePairResult idMapperResult = new IDtoHinodePairResult();
        // Each entry of the view's nodesById map is read as a Long id and an ArchNode; the node's
        // full name is used both as the path and as the last argument.
        if(getInstance().getView(languagePack.getHiViewSpec())!=null)
        {
        	for(Map.Entry longInfo : getInstance().getView(languagePack.getHiViewSpec()).nodesById.entrySet())
        	{
        		String fullPath = ((ArchNode) longInfo.getValue()).getFullName(true);
        		idMapperResult.add(fullPath,(Long) longInfo.getKey(),fullPath);
        	}
        }
        
        try {
			// A failure while constructing the publish task returns the exception text instead of
			// the id map.
			new PublishBatchTask(
				languagePack,
				new ArgList(new String[] {})
        		, modelProvider, repository, snapshotVersion, snapshotURL);
		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		}
        
        return gson.toJson(idMapperResult);
    }

    /**
     * Builds the given project of a repository and returns its tangle and fat
     * issues as JSON.
     */
    @Deprecated
    public String buildSnapshot(String repositoryPath, String project, String snapshotName) {
        File fileRoot = new File(repositoryPath);

        if (LocalRepository.isRepository(fileRoot)) {
            Repository repository = null;
            try {
                repository = new LocalRepository(languagePack, fileRoot);
            } catch (Exception ex) {
                return ex.getMessage();
            }

            // Replaces the service's model provider with the repository project's provider, which
            // later builds, view lookups and view models then use.
            this.modelProvider = repository.findProject(project).getModelProvider();

            HiViewSpec fullHierarchy = modelProvider.getHierarchySource().getViewSpec();

            // Incremental parse
            ParserJob parserRunner
                    = new ParserJob(modelProvider,
                            ParserJob.INCREMENTAL);

            // A plain JobAdapter listener, so no progress is recorded for this parse.
            parserRunner.addJobListener(new JobAdapter());
            parserRunner.execute();
            HiView view = HiViewFactory.create(
                    modelProvider.getModelFactory(), null, modelProvider.getHierarchySource().getViewSpec(),
                    null, null, modelProvider.getSettings().getActionsModel(), null);

            // Check the view
            ActionsManager m = new ActionsManager(
                    modelProvider.getSettings().getActionsModel(),
                    languagePack.getActionsContext(),
                    true);
            m.setView(view);
            IssuesManager issuesManager = m.getIssuesManager();
            issuesManager.setEnabled(true);
            // Issues are analyzed over a freshly created view of the full hierarchy spec with the
            // project's own actions model, and that view is then stored for the spec.
            IssuesReport report
                    = issuesManager.analyze(view, new StringBuffer(), true);

            // Set the drilled in view
            modelProvider.setCurrentView(null);
            modelProvider.putView(fullHierarchy, view);

            List<BuildIssue> issues = new ArrayList<BuildIssue>();
            for (NodeIssue issue : report.tangles) {
                ArchNode node = issue.node;
                int qty = issue.count;
                String className = node.getFullName(true);
                BuildIssue nodeIssue = new BuildIssue(node.getId(), qty, className, node.getRealName(true), node.getType(), "Tangle");

                nodeIssue.setSingleNode(node.toJson());
                // For a tangle, the measure counts the abstract sources of the edges found in the
                // node's graph, one per edge.
                int measure = countFlaggedNodes(node.getGraph());
                nodeIssue.setMeasure(measure);
                issues.add(nodeIssue);
            }

            for (NodeIssue issue : report.fatNodes) {
                ArchNode node = issue.node;
                int qty = issue.count;
                String className = node.getFullName(true);
                BuildIssue nodeIssue = new BuildIssue(node.getId(), qty, className, node.getRealName(true), node.getType(), "Fat");

                nodeIssue.setSingleNode(node.toJson());
                // For a fat node, the measure is its graph's node count when expandable and
                // otherwise the issue count; an expandable node with 12 graph nodes measures 12.
                int measure = node.isExpandable()
                        ? node.getGraph().getNodes().size() : qty;
                nodeIssue.setMeasure(measure);
                issues.add(nodeIssue);
            }
            // The snapshot result always has id 0 and the same fixed fields, whatever the project.
            BuildResult result = new BuildResult(
                    "snapshot", 0, "full", true, true, "build");

            result.setIssues(issues);
            return JsonUtilities.toJson(result);
        } else {
            return "Invalid repository";
        }
    }

    /**
     * Counts the source nodes of the graph's feedback edges that are
     * abstract (abstract classes and interfaces).
     */
    @Deprecated
    private int countFlaggedNodes(Graph graph) {
        int measure = 0;
        Edge[] depends
                = EdgeFinder.getInstance().findEdges(graph);
        if (depends != null) {
            for (int e = 0; e < depends.length; e++) {
                ArchNode from
                        = GraphUtils.toArchNode(depends[e].source);
                // Counted per edge: an abstract source with three such edges adds 3, and edges
                // whose source converts to null are skipped.
                if (from != null
                        && from.isAbstract()) {
                    measure++;
                }
            }
        }
        return measure;
    }

    @Override
    public ClientLanguagePack getLanguagePack() {
        return super.getLanguagePack();
    }
}
