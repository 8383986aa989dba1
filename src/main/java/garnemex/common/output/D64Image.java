package garnemex.common.output;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a standard 35-track 1541 disk image (174848 bytes, no error bytes) holding a BAM, a
 * directory on track 18 and the added files as chains of 256-byte sectors.
 */
public class D64Image
{
	public enum Format
	{
		COMMODORE
	}
	
	/** File types; the ordinal is the type code stored in the directory entry. */
	public enum FileType
	{
		DEL, SEQ, PRG, USR, REL
	}
	
	public static class D64ImageException extends Exception
	{
		private static final long serialVersionUID = 1L;
		
		public D64ImageException(String message)
		{
			super(message);
		}
	}
	
	/** A file on the disk. nrSectors, track and sector are filled in by generateImage(). */
	public static class D64File
	{
		public int nrSectors;
		public int track;
		public int sector;
		private byte[] name;
		private FileType type;
		private int interleave;
		private byte[] data;
		private boolean locked;
		private boolean shown;
	}
	
	private static final int dirTrack = 18;
	private static final int nrTracks = 35;
	private static final int imageSize = 683 * 256;
	private static final int pad = 0xa0;
	
	private final boolean splitFilesOverDir;
	private final boolean storeFilesInDir;
	private byte[] id = new byte[0];
	private byte[] name = new byte[0];
	private final List<D64File> files = new ArrayList<D64File>();
	
	// Allocation state, rebuilt by every generateImage() call
	private boolean[][] used;
	private int lastTrack;
	private int lastSector;
	
	/** Only the COMMODORE format exists, so format has no effect. */
	public D64Image(Format format, boolean splitFilesOverDir, boolean storeFilesInDir)
	{
		this.splitFilesOverDir = splitFilesOverDir;
		this.storeFilesInDir = storeFilesInDir;
	}
	
	public void setID(byte[] id)
	{
		this.id = id;
	}
	
	public void setName(byte[] name)
	{
		this.name = name;
	}
	
	/** Records a file; it is placed on the disk by generateImage(). */
	public D64File addFile(byte[] name, FileType type, int interleave, byte[] data, boolean locked, boolean shown)
	{
		D64File file = new D64File();
		file.name = name;
		file.type = type;
		file.interleave = interleave;
		file.data = data;
		file.locked = locked;
		file.shown = shown;
		files.add(file);
		return file;
	}
	
	public byte[] generateImage() throws D64ImageException
	{
		byte[] img = new byte[imageSize];
		used = new boolean[nrTracks + 1][21];
		used[dirTrack][0] = true;
		lastTrack = 0;
		lastSector = 0;
		
		// Directory sectors: 18/1, then interleave 3 on track 18
		int nrShown = 0;
		for (D64File f : files)
			if (f.shown)
				nrShown++;
		int nrDir = Math.max(1, (nrShown + 7) / 8);
		if (nrDir > sectorsOn(dirTrack) - 1)
			throw new D64ImageException("Directory full");
		int[] dirSectors = new int[nrDir];
		for (int i = 0; i < nrDir; i++)
		{
			dirSectors[i] = i == 0 ? 1 : nextFree(dirTrack, (dirSectors[i - 1] + 3) % sectorsOn(dirTrack));
			used[dirTrack][dirSectors[i]] = true;
		}
		for (int i = 0; i < nrDir; i++)
		{
			int o = offset(dirTrack, dirSectors[i]);
			img[o] = (byte)(i < nrDir - 1 ? dirTrack : 0);
			img[o + 1] = (byte)(i < nrDir - 1 ? dirSectors[i + 1] : 0xff);
		}
		
		// Files
		int entry = 0;
		for (D64File f : files)
		{
			int n = Math.max(1, (f.data.length + 253) / 254);
			int[] tracks = new int[n];
			int[] sectors = new int[n];
			int side = 0;
			for (int i = 0; i < n; i++)
			{
				sectors[i] = allocate(side, f.interleave, i == 0);
				tracks[i] = lastTrack;
				if (i == 0)
					side = Integer.compare(lastTrack, dirTrack);
			}
			for (int i = 0; i < n; i++)
			{
				int o = offset(tracks[i], sectors[i]);
				int len = Math.min(254, f.data.length - i * 254);
				img[o] = (byte)(i < n - 1 ? tracks[i + 1] : 0);
				img[o + 1] = (byte)(i < n - 1 ? sectors[i + 1] : len + 1);
				System.arraycopy(f.data, i * 254, img, o + 2, len);
			}
			f.nrSectors = n;
			f.track = tracks[0];
			f.sector = sectors[0];
			
			if (f.shown)
			{
				int o = offset(dirTrack, dirSectors[entry / 8]) + (entry % 8) * 32;
				img[o + 2] = (byte)(0x80 | (f.locked ? 0x40 : 0) | f.type.ordinal());
				img[o + 3] = (byte)f.track;
				img[o + 4] = (byte)f.sector;
				putPadded(img, o + 5, f.name, 16);
				img[o + 30] = (byte)n;
				img[o + 31] = (byte)(n >> 8);
				entry++;
			}
		}
		
		// BAM
		int o = offset(dirTrack, 0);
		img[o] = dirTrack;
		img[o + 1] = 1;
		img[o + 2] = 0x41;
		for (int t = 1; t <= nrTracks; t++)
		{
			int p = o + 4 * t;
			for (int s = 0; s < sectorsOn(t); s++)
			{
				if (!used[t][s])
				{
					img[p]++;
					img[p + 1 + s / 8] |= 1 << (s % 8);
				}
			}
		}
		Arrays.fill(img, o + 0x90, o + 0xab, (byte)pad);
		putPadded(img, o + 0x90, name, 16);
		if (id.length <= 2)
		{
			putPadded(img, o + 0xa2, id, 2);
			img[o + 0xa5] = '2';
			img[o + 0xa6] = 'A';
		}
		else
			putPadded(img, o + 0xa2, id, 5);
		return img;
	}
	
	/**
	 * Allocates the next sector of a file (side: -1 below, 1 above the directory track, 0 not yet
	 * known) and returns it; its track is left in lastTrack.
	 */
	private int allocate(int side, int interleave, boolean first) throws D64ImageException
	{
		int t = first || lastTrack == 0 || !hasFree(lastTrack) ? firstTrack(side) : lastTrack;
		int s = nextFree(t, t == lastTrack ? Math.floorMod(lastSector + interleave, sectorsOn(t)) : 0);
		used[t][s] = true;
		lastTrack = t;
		lastSector = s;
		return s;
	}
	
	/** First track with a free sector in the order 17, 19, 16, 20, ..., 1, 35 (then 18). */
	private int firstTrack(int side) throws D64ImageException
	{
		boolean othersFull = true;
		for (int i = 1; i < dirTrack; i++)
		{
			for (int t : new int[] {dirTrack - i, dirTrack + i})
			{
				if (t > nrTracks || !hasFree(t))
					continue;
				othersFull = false;
				if (splitFilesOverDir || side == 0 || (t < dirTrack) == (side < 0))
					return t;
			}
		}
		if (storeFilesInDir && othersFull && hasFree(dirTrack))
			return dirTrack;
		throw new D64ImageException("Disk full");
	}
	
	private boolean hasFree(int track)
	{
		return nextFree(track, 0) >= 0;
	}
	
	/** First free sector on the track from start on (wrapping around), or -1. */
	private int nextFree(int track, int start)
	{
		int n = sectorsOn(track);
		for (int i = 0; i < n; i++)
		{
			if (!used[track][(start + i) % n])
				return (start + i) % n;
		}
		return -1;
	}
	
	private static int sectorsOn(int track)
	{
		return track <= 17 ? 21 : track <= 24 ? 19 : track <= 30 ? 18 : 17;
	}
	
	private static int offset(int track, int sector)
	{
		int sectors = sector;
		for (int t = 1; t < track; t++)
			sectors += sectorsOn(t);
		return sectors * 256;
	}
	
	/** Copies up to length bytes of src to img at pos and pads the rest of length with $a0. */
	private static void putPadded(byte[] img, int pos, byte[] src, int length)
	{
		for (int i = 0; i < length; i++)
			img[pos + i] = i < src.length ? src[i] : (byte)pad;
	}
}
