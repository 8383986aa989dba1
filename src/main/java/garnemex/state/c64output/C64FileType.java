package garnemex.state.c64output;

/**
 * prg: the load address, then the bytes; bin: the bytes alone.
 */
public enum C64FileType
{
	prg, bin
}
