/*
 * Holds two values of any types, read back through getters.
 */
package garnemex.nonasm.tools.tuples;

public class Pair<A, B>
{
	private A a;
	private B b;

	public Pair(A a, B b)
	{
		this.a = a;
		this.b = b;
	}

	public A getA() { return a; }
	public B getB() { return b; }
}
