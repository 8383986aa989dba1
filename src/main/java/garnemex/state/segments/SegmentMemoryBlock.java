/*
 * Holds one run of assembled bytes for a segment as an ordered list of entries. An entry is either
 * added already filled or created empty and filled later. Counters track entries still waiting for
 * bytes or for a length. Size and end are reported only after closeForNewEntries and once every
 * length is known, and the block is finished when, in addition, every entry is filled and a start
 * exists. The start is set directly or resolved lazily, and the joined bytes are built once and
 * cached, which requires every entry to be filled first.
 */
package garnemex.state.segments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.segments.resolvers.IStartResolver;

public class SegmentMemoryBlock {
	
	// Used to keep them in order
	private static long nextBlockSequenceNo = 0;
	
	private boolean isVirtual;
	private long sequenceNo;
	private int level;
	private String name;
	private IStartResolver startResolver = null;
	/**
	 * -1 means the start is not known yet.
	 */
	private int start = -1;
	private ArrayList<Entry> entries = new ArrayList<>();
	private boolean closedForNewEntries = false;
	/**
	 * Counts entries from createNewEntry that fillEntry has not yet filled.
	 */
	private int unfilledEntries = 0;
	/**
	 * Counts entries whose length is still unknown. Entry.setNoOfBytes can resolve a length before
	 * the bytes arrive, so this can drop below unfilledEntries.
	 */
	private int unresolvedLengths = 0;
	/**
	 * Sum of every known entry length, whether from added data or from setNoOfBytes.
	 */
	private int noOfBytes = 0;
	/**
	 * Cache for getBytes, built on its first call.
	 */
	private byte[] bytes = null;

	
	public static final Comparator<SegmentMemoryBlock> comparator = getComparator();
	
	
	/**
	 * Creates a non-virtual block with a given sequence number and start
	 * @param name
	 * @param seqNo
	 * @param start
	 */
	public SegmentMemoryBlock(String name, long seqNo, int start) {
		this.name = name;
		this.isVirtual = false;
		// The shared counter is not advanced, so seqNo may repeat another block's number.
		this.sequenceNo = seqNo;
		this.start = start;
	}
	
	/**
	 * Creates an empty memoryblock with the next sequence number
	 * @param name
	 * @param isVirtual		true if the memoryblock is virtual
	 */
	public SegmentMemoryBlock(String name, boolean isVirtual) {
		this.name = name;
		this.isVirtual = isVirtual;
		sequenceNo = ++nextBlockSequenceNo;
	}

	
	public void setStart(int start) {
		this.start = start;
	}
	
	
	public void setStartResolver(IStartResolver startResolver) {
		this.startResolver = startResolver;
	}
	
	
	public boolean isVirtual() {
		return isVirtual;
	}
	

	public void closeForNewEntries() {
		this.closedForNewEntries  = true;
	}

	public long getSequenceNo() {
		return sequenceNo;
	}

	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	// May return -1 if start address is unknown
	public int getStart() {
		// The resolver is asked only while start is negative. A non-negative answer is cached, and
		// a negative one is retried on the next call.
		if (start < 0 && startResolver != null)
			start = startResolver.resolve();
		return start;
	}

	public List<Entry> getEntries() {
		return entries;
	}
	
	
	
	/**
	 * Adds an already filled entry
	 * @param entry
	 */
	public void addDoneEntry(Entry entry) {
		if (closedForNewEntries)
			throw new ShouldNotBeHereException("Can't add entries to a closed block.");
		if (!entry.isFilled())
			throw new ShouldNotBeHereException("Entries must be filled when directly added.");
		entries.add(entry);
		// A filled entry brings its length with it, so neither pending counter changes.
		noOfBytes += entry.bytes.length;
	}
	
	
	/**
	 * Adds an entry holding the given bytes
	 * @param data
	 * @param range
	 */
	public void addDoneEntry(byte[] data, SourceRange range) {
		if (closedForNewEntries)
			throw new ShouldNotBeHereException("Can't add entries to a closed block.");
		entries.add(new Entry(data, range));
		noOfBytes += data.length;
	}
	
	
	/**
	 * Adds an empty entry to be filled later
	 * @return
	 */
	public Entry createNewEntry() {
		if (closedForNewEntries)
			throw new ShouldNotBeHereException("Can't create entres on a closed memoryblock.");
		Entry entry = new Entry();
		entries.add(entry);
		// Example: after two createNewEntry calls and one fillEntry, both counters are 1 and
		// getNoOfBytes returns -1.
		unfilledEntries++;
		unresolvedLengths++;
		return entry;
	}
	
	
	
	
	public boolean isFinished() {
		// Calling this can trigger the start resolver through getStart.
		return closedForNewEntries && unfilledEntries <= 0 && getStart() >= 0;
	}

	public boolean isEmpty() {
		return noOfBytes == 0;
	}

	// Return -1 if not finished
	public int getNoOfBytes() {
		// Only lengths matter here, not bytes, so an entry sized through setNoOfBytes but not yet
		// filled still counts toward the size.
		if (!closedForNewEntries || unresolvedLengths > 0)
			return -1;
		return noOfBytes;
	}
	
	// May return -1 if the block isn't finished
	public int getEnd() {
		if (!closedForNewEntries)
			return -1;
		int start = getStart();
		int noOfBytes = getNoOfBytes();
		if (start < 0 || noOfBytes < 0)
			return -1;
		// The end is exclusive. Example: start 0x0801 with 10 bytes gives 0x080B.
		return start + noOfBytes;
	}




	public byte[] getBytes() {
		if (bytes != null)
			return bytes;

		// The array is sized from noOfBytes. The copy then reads every entry's bytes, so an
		// unfilled entry has nothing to copy. The assert checks the totals only when assertions
		// are enabled.
		byte[] tmp = new byte[noOfBytes];
		int i = 0;
		for (Entry entry : entries) {
			int len = entry.bytes.length;
			System.arraycopy(entry.bytes, 0, tmp, i, entry.bytes.length);
			i += len;
		}

		assert i == tmp.length : "Invalid number of bytes in memblock! Contact the author.";
		
		bytes = tmp;
		
		return tmp;
	}





	
	public boolean hasSameContent(SegmentMemoryBlock other, boolean checkNameAlso) {
		// The cheaper checks come first. getStart may run the resolver, and the byte comparison
		// builds and caches both byte arrays. The sequence number and level are not compared.
		if (this.isVirtual != other.isVirtual)
			return false;
		
		if (this.getStart() != other.getStart())
			return false;
		
		if (checkNameAlso && this.name.equals(other.name) == false)
			return false;
		
		if (Arrays.equals(this.getBytes(), other.getBytes()) == false)
			return false;
		
		return true;
	}
	
	

	/**
	 * MB must be finished first
	 * @return
	 */
	private static Comparator<SegmentMemoryBlock> getComparator() {
		// Orders by start, then size, then virtual (false first), then bytes, then name. The byte
		// loop is reached only after equal getNoOfBytes, so both arrays have the same length.
		// Bytes compare as signed values, so 0x80 sorts before 0x00.
		return new Comparator<SegmentMemoryBlock>() {
			
			@Override
			public int compare(SegmentMemoryBlock o1, SegmentMemoryBlock o2) {
				
				int diff = Integer.compare(o1.getStart(), o2.getStart());
				if (diff != 0)
					return diff;
				
				diff = Integer.compare(o1.getNoOfBytes(), o2.getNoOfBytes());
				if (diff != 0)
					return diff;
				
				diff = Boolean.compare(o1.isVirtual(), o2.isVirtual());
				if (diff != 0)
					return diff;
				
				byte[] b1 = o1.getBytes();
				byte[] b2 = o2.getBytes();
				for (int i = 0 ; i < b1.length ; i++) {
					diff = Byte.compare(b1[i], b2[i]);
					if (diff != 0)
						return diff;
				}

				return o1.getName().compareTo(o2.getName());
			}
			
		};
	}










	
	
	
	/**
	 * A non-static inner class, so each entry updates the counters of the block that created it.
	 */
	public class Entry {
		private byte[] bytes;
		private SourceRange range;
		private int resolvedLength = -1;
		private boolean isLengthResolved = false;
		
		public Entry() {
		}

		public Entry(byte[] bytes, SourceRange range) {
			this.bytes = bytes;
			this.range = range;
		}

		public void setNoOfBytes(int noOfBytes) {
			// A repeated call with the same length does nothing. A different length throws, so a
			// byte count can never be counted twice or changed.
			if (isLengthResolved) {
				if (this.resolvedLength != noOfBytes) {
					throw new ShouldNotBeHereException("Inconsistent bytecount. Contact the author!");
				}
				return;
			}
			
			resolvedLength = noOfBytes;
			SegmentMemoryBlock.this.noOfBytes += noOfBytes;
			unresolvedLengths--;
			isLengthResolved = true;
		}
		
		public void fillEntry(byte[] bytes, SourceRange range) {
			// A second fill is ignored and keeps the first bytes, without checking their length.
			if (this.bytes != null) {
				return;
			}
			this.bytes = bytes;
			this.range = range;
			unfilledEntries--;
			// If setNoOfBytes already fixed a length, these bytes must match it or the call
			// throws.
			setNoOfBytes(bytes.length); // Resolves length problem too
		}

		public boolean isFilled() {
			return bytes != null;
		}
		public byte[] getBytes() {
			return bytes;
		}
		public SourceRange getRange() {
			return range;
		}
	}









	
	
}
