/*
 * A function of five arguments with one result, usable as a lambda.
 */
package garnemex.nonasm.util.functions;

@FunctionalInterface
public interface Func5<A, B, C, D, E, R>
{
	R apply(A a, B b, C c, D d, E e);
}
