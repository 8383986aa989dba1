/*
 * Holds a directive's named parameters as expressions, each with the range of its name, reports
 * duplicate, unknown, conflicting and missing names, and evaluates them. Callers add parameters
 * while parsing, may run executePrepass, then call evaluateAllParameters, which caches each value.
 * The typed getters read only that cache and pass the name's range to the value conversions.
 */
package garnemex.parsing.misc;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.tools.EnumUtil;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ParameterMap
{

    /**
     * Keyed by parameter name; each entry pairs the name's range, used for error positions, with
     * the unevaluated expression.
     */
    private Map<String, Pair<SourceRange, ExprNode>> parameters = new HashMap<>();
    /**
     * Filled only by evaluateAllParameters.
     */
    private Map<String, Value> evaluatedValues = new HashMap<>();
    /**
     * Range of the whole parameter list, used for errors about parameters that are absent and so
     * have no range of their own.
     */
    private SourceRange range;

    public ParameterMap(SourceRange range)
    {
        this.range = range;
    }

    public boolean addParameter(String name, SourceRange nameRange, ExprNode expr, EvaluationState state)
    {
        // The first definition is kept; a repeat is reported at its own name range and dropped.
        if(parameters.containsKey(name))
        {
            state.errorMgr.addError(new AsmError("Duplicate parameter", nameRange));
            return false;
        }

        parameters.put(name, new Pair<>(nameRange, expr));
        return true;
    }

    public SourceRange getRange()
    {
        return range;
    }

    public boolean exist(String name)
    {
        return parameters.containsKey(name);
    }

    public ExprNode getExpr(String name)
    {
        Pair<SourceRange, ExprNode>  p = parameters.get(name);
        return p == null ? null : p.getB();
    }

    public SourceRange getNameRange(String name)
    {
        Pair<SourceRange, ExprNode>  p = parameters.get(name);
        return p == null ? null : p.getA();
    }

    public Set<String> getParameterNames()
    {
        return parameters.keySet();
    }

    public void addErrorsForUnknownParameters(Set<String> validNames, EvaluationState state)
    {
        Iterator<String> iterator = parameters.keySet().iterator();

        String name;

        while(iterator.hasNext())
        {
            name = iterator.next();

            // Every defined name outside validNames gets its own error; names in validNames that
            // were never defined are not reported here.
            if(!(validNames.contains(name)))
            {
                state.errorMgr.addError(new AsmError("Unknown parameter", getNameRange(name)));
            }
        }
    }

    /**
     * Of the given names that are defined, the first met in the map's hash order becomes the
     * reference and each further one gets an error naming it. With "a", "b" and "c" all defined,
     * two errors result; with one or none defined, none. Which name counts as first does not
     * follow the order of names.
     */
    public void addErrorsForMutualExclusiveParameters(EvaluationState state, String... names)
    {
        Iterator<String> iterator = parameters.keySet().iterator();

        boolean isExcludedParameter;
        boolean first = true;

        String name;
        String firstExcludingParamName = null;

        while(iterator.hasNext())
        {
            name = iterator.next();

            isExcludedParameter = false;

            for(int i = 0; i < names.length; i++)
                if(name.equals(names[i])) { isExcludedParameter = true; break; }

            if(isExcludedParameter)
            {
                if(first)
                {
                    first = false;
                    firstExcludingParamName = name;
                }
                else
                {
                    state.errorMgr.addError(new AsmError("Can't define this parameter when '" + firstExcludingParamName + "' is defined", getNameRange(name)));
                }
            }
        }
    }

    public void addErrorIfNotExist(String name, EvaluationState state)
    {
        if(!exist(name))
        {
            state.errorMgr.addError(new AsmError("Paremter '" + name + "' is missing.", range));
        }
    }

    public void addErrorIfNotExist(Collection<String> names, EvaluationState state)
    {
        for(String name : names)
        {
            addErrorIfNotExist(name, state);
        }
    }

    public void executePrepass(EvaluationState state)
    {
        for(Pair<SourceRange, ExprNode> p : parameters.values())
        {
            p.getB().executePrepass(state);
        }
    }

    /**
     * Evaluates directly without using or filling the cache; null when the parameter is absent.
     */
    public Value evaluate(String name, EvaluationState state)
    {
        if(!(exist(name))) return null;

        return getExpr(name).evaluate(state);
    }

    public boolean evaluateAllParameters(EvaluationState state)
    {
        boolean allValid = true;
        for(Entry<String, Pair<SourceRange, ExprNode>> e : parameters.entrySet())
        {
            Value v = e.getValue().getB().evaluate(state);
            evaluatedValues.put(e.getKey(), v);

            // No early exit: every parameter is evaluated and cached even after an invalid value,
            // so each defined name has a cached value afterwards.
            allValid &= !v.isInvalid();
        }
        return allValid;
    }

    public Value getValue(String name)
    {
        return evaluatedValues.get(name);
    }

    public String getStringValue(String name)
    {
        return getStringValue(name, null);
    }

    public String getStringValue(String name, String def)
    {
        if(!(exist(name)))
            return def;

        return getValue(name).getString(getNameRange(name));
    }

    public boolean getBoolValue(String name, boolean def)
    {
        if(!(exist(name)))
            return def;

        return getValue(name).getBoolean(getNameRange(name));
    }

    /**
     * Unlike the overload with a default, this reads the cache without checking that the parameter
     * exists.
     */
    public int getIntValue(String name)
    {
        return getValue(name).getInt(getNameRange(name));
    }

    public int getIntValue(String name, int def)
    {
        if(!(exist(name)))
            return def;

        return getValue(name).getInt(getNameRange(name));
    }

    public Integer getIntegerValue(String name, Integer def)
    {
        if(!(exist(name)))
            return def;

        return getValue(name).getInt(getNameRange(name));
    }

    public <T extends Enum<?>> T getEnumValue(Class<T> enumClass, String name, T def)
    {
        if(!(exist(name)))
            return def;

        // The enum lookup goes through the string value, so the parameter must evaluate to a
        // string; a string matching no constant raises an error at the parameter's name.
        String str = getStringValue(name);
        Enum<?> value = EnumUtil.get(enumClass, str);

        if(value == null)
            throwParameterException(name, "Unknown litteral '" + str + "'");

        @SuppressWarnings("unchecked") // The value was looked up in enumClass
        T enumValue = (T) value;

        return enumValue;
    }

    /**
     * Throws instead of recording an error, aborting the caller at the parameter's name range.
     */
    public void throwParameterException(String name, String message)
    {
        throw new AsmErrorException(message, getNameRange(name));
    }

}
