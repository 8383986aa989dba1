/*
 * A function of three arguments with one result, usable as a lambda.
 */
package garnemex.nonasm.util.functions;

@FunctionalInterface
public interface Func3<A, B, C, R>
{
	R apply(A a, B b, C c);
}
