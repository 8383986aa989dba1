/*
 * Holds three values of any types, set once at construction and read back through getters.
 */
package garnemex.nonasm.tools.tuples;

public class Triple<A, B, C>
{
	private A a;
	private B b;
	private C c;

	public Triple(A a, B b, C c)
	{
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public A getA() { return a; }
	public B getB() { return b; }
	public C getC() { return c; }
}
