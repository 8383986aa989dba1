package garnemex.state;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import garnemex.common.log.Logger;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.c64output.C64OutputManager;
import garnemex.state.scope.ScopeManager;
import garnemex.state.scope.SymbolScope;
import garnemex.state.segments.SegmentManager;

/**
 * Everything an assembly run holds: its managers, the pass number and whether the pass made
 * progress.
 */
public class EvaluationState
{
	public final KickAssemblerParameters parameters;
	public final Logger log = new Logger();
	public final ErrorManager errorMgr = new ErrorManager();
	public final SyntaxInfoManager syntaxInfoMgr = new SyntaxInfoManager();
	public final SideEffectManager sideeffectMgr = new SideEffectManager();
	public final ScopeManager scopeMgr = new ScopeManager(new SymbolScope(null, null));
	public final AssertManager assertMgr = new AssertManager();
	public final PreprocessorManager preprocessorMgr = new PreprocessorManager();
	public final NamespaceManager namespaceMgr = new NamespaceManager();
	public final PluginManager pluginMgr = new PluginManager(this);
	public final C64OutputManager c64OutputMgr = new C64OutputManager(this);
	public final FileManager fileMgr;
	public final OutputManager outputMgr;
	public final SegmentManager segmentMgr;
	public final File sourceFile;
	/**
	 * How many multi-labels of each name the parser has met so far.
	 */
	public final Map<String, Integer> multiLabelCounts = new HashMap<>();

	private int passNo = 0;
	private boolean madeMetaProgress = false;

	/**
	 * Files are looked for, and outputs written, next to the main source file.
	 */
	public EvaluationState(KickAssemblerParameters parameters, File sourceFile)
	{
		this.parameters = parameters;
		this.sourceFile = sourceFile;
		this.fileMgr = new FileManager(sourceFile.getParentFile());
		this.outputMgr = new OutputManager(sourceFile.getParentFile());
		this.segmentMgr = new SegmentManager(this);
	}

	public int getPassNo() { return passNo; }

	/**
	 * The path of the main source file without its extension, which output names extend.
	 */
	public String getSourceBaseName()
	{
		String name = sourceFile.getName();
		return name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
	}

	/**
	 * Starts the next pass, which has made no progress yet.
	 */
	public void startPass()
	{
		passNo++;
		madeMetaProgress = false;
	}

	public void setMadeMetaProgress() { madeMetaProgress = true; }

	public boolean getMadeMetaProgress() { return madeMetaProgress; }
}
