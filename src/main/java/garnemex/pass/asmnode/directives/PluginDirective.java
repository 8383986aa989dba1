/*
 * Loads a plugin class by its fully qualified name and registers a new instance of it with the
 * plugin manager. All of its work happens in registration, which returns EmptyOutput. Its prepass
 * and pass throw NotImplementedException.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.NotImplementedException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.state.EvaluationState;

public class PluginDirective extends AsmDirective {

    private String className;

    public PluginDirective(String className, SourceRange range) {
        super(range);
        this.className = className;
    }

    @Override
    public Directive copy() {
        // Returns the same instance, since it holds only the class name.
        return this;
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        Class<?> clazz;
        try {
            // Any lookup failure, such as an unknown class name, is reported at the directive's
            // range.
            clazz = Class.forName(className);
        } catch (Exception e) {
            throw new AsmErrorException("Can't find class for plugin", range);
        }

        Object plugin;
        try {
            // newInstance needs an accessible no-argument constructor; any failure to create the
            // instance is reported as an error.
            plugin = clazz.newInstance();
        } catch (Exception e) {
            throw new AsmErrorException("Plugin found but can't instantiate it", range);
        }

        state.pluginMgr.registerPlugin(plugin);
        return EmptyOutput.instance;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        throw new NotImplementedException();
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        throw new NotImplementedException();
    }
}
