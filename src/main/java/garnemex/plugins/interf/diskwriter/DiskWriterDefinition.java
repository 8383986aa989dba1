/*
 * A mutable description of a disk writer: its name and four sets of parameter names, for disks and
 * for files, each split into all accepted names and the required ones. The sets start empty rather
 * than null. The setters replace the set object itself and the getters return the live set, so
 * callers may also fill the sets in place.
 */
package garnemex.plugins.interf.diskwriter;

import java.util.HashSet;
import java.util.Set;

/**
 * The name of a disk writer and the parameters its disks and files take.
 */
public class DiskWriterDefinition
{
	private String name;
	private Set<String> allDiskParameters = new HashSet<>();
	private Set<String> nonOptionalDiskParameters = new HashSet<>();
	private Set<String> allFileParameters = new HashSet<>();
	private Set<String> nonOptionalFileParameters = new HashSet<>();

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Set<String> getAllDiskParameters() { return allDiskParameters; }
	public void setAllDiskParameters(Set<String> parameters) { allDiskParameters = parameters; }
	public Set<String> getNonOptionalDiskParameters() { return nonOptionalDiskParameters; }
	public void setNonOptionalDiskParameters(Set<String> parameters) { nonOptionalDiskParameters = parameters; }
	public Set<String> getAllFileParameters() { return allFileParameters; }
	public void setAllFileParameters(Set<String> parameters) { allFileParameters = parameters; }
	public Set<String> getNonOptionalFileParameters() { return nonOptionalFileParameters; }
	public void setNonOptionalFileParameters(Set<String> parameters) { nonOptionalFileParameters = parameters; }
}
