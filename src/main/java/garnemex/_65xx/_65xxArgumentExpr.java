/*
 * Expression node that evaluates an operand and wraps its value with the addressing mode as a
 * _65xxArgumentValue.
 */
package garnemex._65xx;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values._65xxArgumentValue;
import garnemex.state.EvaluationState;

public class _65xxArgumentExpr extends ExprNode {

    /**
     * Shared result for an instruction without operand; its expression may be null, so evaluate
     * returns this before touching it.
     */
    private static final _65xxArgumentValue noneArgValue = new _65xxArgumentValue(_65xxArgType.noArgument, NumberValue.zero);

    private ExprNode valueExpr;
    private _65xxArgType mode;
    private boolean dereference;

    public _65xxArgumentExpr( _65xxArgType mode, ExprNode valueExpr ) {
        this( mode, valueExpr, false);
    }

    public _65xxArgumentExpr( _65xxArgType mode, ExprNode valueExpr, boolean dereference )
    {
        super( valueExpr == null ? null : valueExpr.getSourceRange() );
        this.valueExpr = valueExpr;
        this.mode = mode;
        this.dereference = dereference;
    }

    @Override
    public void executePrepass(EvaluationState evalState) {
        if(valueExpr != null)
            valueExpr.executePrepass(evalState);

    }

    @Override
    public Value evaluate(EvaluationState evalState) {

        if(mode == _65xxArgType.noArgument)
            return noneArgValue;

        Value val = valueExpr.evaluate(evalState);

        // With dereference set, a value that already is an operand argument is returned unchanged,
        // keeping its own mode instead of this node's.
        if(dereference && _65xxArgumentValue.has6510Arg(val))
		{
			return val;
		}

        // Invalid values pass through so later passes can resolve them; any other value must hold
        // a number.
        if (!val.isInvalid() && !val.hasDouble())
            throw new AsmErrorException("The value of a Command Argument Value must be an integer. This expression returns a value of type '" + val.getType() + "'", range);

        return new _65xxArgumentValue(mode, val);
    }
}
