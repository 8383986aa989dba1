package garnemex.state.segments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Stack;

import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.nonasm.tools.StringUtil;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.plugins.impl.PluginEngine;
import garnemex.plugins.impl.PluginMemoryBlock;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IValue;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;
import garnemex.state.EvaluationState;
import garnemex.state.segments.resolvers.IStartResolver;

public class Segment
{
  private String name;
  private SourceRange range;
  private boolean isIntermediate = false;
  private boolean isDefault = false;
  private String modifierName = null;
  private List<IValue> modifierArgs = new ArrayList<>();
  private IStartResolver defaultBlockStartResolver = SegmentManager.defaultStartResolver;
  private boolean isVirtual = false;
  private String outPrg;
  private List<String> subsegmentIds = new ArrayList<>();
  private byte fillByte = 0;
  private boolean allowOverlap = false;
  private int min = 0;
  private int max = -1;


  private SegmentMemoryBlock defaultBlock;
  private SegmentMemoryBlock currentBlock;
  private List<SegmentMemoryBlock> inputMemoryBlocks = new ArrayList<>();
  private List<SegmentMemoryBlock> outputMemoryBlocks_beforeModify = new ArrayList<>();
  private List<SegmentMemoryBlock> outputMemoryBlocks = outputMemoryBlocks_beforeModify;

  private SegmentMemoryBlock lastBlock;
  private int currentPc = -1;
  boolean isClosed = false;
  boolean isFinalized = false;
  boolean finalizedWithErrors = false;
  public boolean isFinalizing = false;
  private boolean traversingSubSegments = false;


  /**
   * Orders by start address ascending. At equal start, the higher level comes first, then the
   * higher sequence number, so the block that wins an overlap tie is polled first.
   */
  private static Comparator<SegmentMemoryBlock> lowestBlockComparator = new Comparator<SegmentMemoryBlock>()
  {
    @Override
    public int compare(SegmentMemoryBlock a, SegmentMemoryBlock b)
    {
      int result = Integer.compare(a.getStart(), b.getStart());
      if (result != 0) return result;
      result = Integer.compare(b.getLevel(), a.getLevel());
      if (result != 0) return result;
      return Long.compare(b.getSequenceNo(), a.getSequenceNo());
    }
  };


  public Segment(String name, SourceRange range)
  {
    this.name = name;
    this.range = range;
  }

  public String getName()
  {
    return name;
  }

  public String getOutPrg()
  {
    return outPrg;
  }

  public List<String> getSubSegmentIds()
  {
    return subsegmentIds;
  }

  public boolean getAllowOverlappingMemoryBlocks()
  {
    return allowOverlap;
  }

  public byte getFillByte()
  {
    return fillByte;
  }

  public boolean isDefault()
  {
    return isDefault;
  }

  public boolean isIntermediate()
  {
    return isIntermediate;
  }

  public boolean isVirtual()
  {
    return isVirtual;
  }

  public SourceRange getRange()
  {
    return range;
  }

  public String getModifierName()
  {
    return modifierName;
  }

  public int getMin()
  {
    return min;
  }

  public int getMax()
  {
    return max;
  }

  public void setIsVirtual(boolean isVirtual)
  {
    this.isVirtual = isVirtual;
  }

  public void setOutPrg(String outPrg)
  {
    this.outPrg = outPrg;
  }

  public void setModifierName(String modifierName)
  {
    this.modifierName = modifierName;
  }

  public void setModifierArgs(List<IValue> modifierArgs)
  {
    this.modifierArgs = modifierArgs;
  }

  public void setAllowOverlappingMemoryBlocks(boolean allowOverlap)
  {
    this.allowOverlap = allowOverlap;
  }

  public void setMin(int min)
  {
    this.min = Math.max(min, 0);
  }

  public void setMax(int max)
  {
    this.max = max;
  }

  public void setFillByte(byte fillByte)
  {
    this.fillByte = fillByte;
  }

  public void addSubSegmentIds(String... subSegmentIds)
  {
    subsegmentIds.addAll(Arrays.asList(subSegmentIds));
  }

  public void setIsDefault(boolean isDefault)
  {
    this.isDefault = isDefault;
  }

  public void setIsIntermediate(boolean isIntermediate)
  {
    this.isIntermediate = isIntermediate;
  }

  public void setStartResolver(IStartResolver resolver)
  {
    defaultBlockStartResolver = resolver;
  }

  /**
   * Creates the default block only on the first pass and reuses it in later passes. Each pass
   * restarts writing at the default block and resets the PC to its start.
   */
  public void initPass()
  {
    if (defaultBlock == null)
    {
      defaultBlock = new SegmentMemoryBlock(name, isVirtual);
      defaultBlock.setStartResolver(defaultBlockStartResolver);
      inputMemoryBlocks.add(defaultBlock);
    }
    currentBlock = defaultBlock;
    currentPc = defaultBlock.getStart();
  }

  /**
   * Closes the segment for new entries.
   */
  public void close(EvaluationState state)
  {
    // Closing happens only once. lastBlock records whichever block was current at that moment, and
    // getResolvedEndPc reads its end.
    if (isClosed) return;
    isClosed = true;
    lastBlock = currentBlock;
    currentBlock.closeForNewEntries();
    // Closing counts as meta progress, so the evaluation loop sees that something changed.
    state.setMadeMetaProgress();
  }

  public boolean isClosed()
  {
    return isClosed;
  }

  public void addMemoryBlock(SegmentMemoryBlock smb)
  {
    if (isClosed) throw new RuntimeException("Can't add memoryblocks to a closed segment!");
    inputMemoryBlocks.add(smb);
  }

  public void setCurrentMemoryBlock(SegmentMemoryBlock smb)
  {
    currentBlock = smb;
  }

  public SegmentMemoryBlock getCurrentMemoryBlock()
  {
    return currentBlock;
  }

  public List<SegmentMemoryBlock> getOutputMemoryBlocks()
  {
    ensureFinalized();
    return outputMemoryBlocks;
  }

  public List<SegmentMemoryBlock> getOutputMemoryBlocks_beforeModify()
  {
    ensureFinalized();
    return outputMemoryBlocks_beforeModify;
  }

  public List<SegmentMemoryBlock> getInputMemoryBlocks()
  {
    ensureFinalized();
    return inputMemoryBlocks;
  }

  public int getMemoryPosition()
  {
    return currentPc;
  }

  public void invalidateMemoryPos()
  {
    currentPc = -1;
  }

  public void setMemoryPosition(int pc)
  {
    currentPc = pc;
  }

  public void increaseMemoryPosition(int num)
  {
    // Return if the PC has been invalidated.
    if (currentPc < 0) return;
    currentPc += num;
  }

  public int getResolvedEndPc()
  {
    // Returns -1 until the segment is closed, because the last block is not known before then.
    if (!isClosed) return -1;
    return lastBlock.getEnd();
  }

  /* Go into finalization when:
   *   - all memoryblocks are finished.
   *   - all sub-segments are ready to finalize.
   *   - a missing sub-segment is ignored once all segments are registered, otherwise it means not ready.
   */
  public boolean isReadyToFinalize(EvaluationState state)
  {
    // all the memoryblocks must be finished.
    for (SegmentMemoryBlock mb : inputMemoryBlocks)
    {
      if (!mb.isFinished()) return false;
    }

    // traversingSubSegments is set on this segment while its children are asked. If a sub-segment
    // chain leads back here, the question answers true instead of recursing forever. The cycle
    // itself is reported later by finalize.
    if (traversingSubSegments) return true; // Assume everything is ready if we're in recursion

    boolean segmentMgrIsReady = state.segmentMgr.allSegmentsAreRegistered;
    for (String segmentId : subsegmentIds)
    {
      Segment segment = state.segmentMgr.getSegment(segmentId);
      if (segment == null)
      {
        // A missing sub-segment blocks finalization only while more segments may still be
        // registered. Once all are registered it is skipped here, and finalize reports it as
        // undefined.
        if (segmentMgrIsReady) continue;
        return false;
      }
      traversingSubSegments = true;
      boolean result = segment.isReadyToFinalize(state);
      traversingSubSegments = false;
      if (!result) return false;
    }
    return true;
  }

  /**
   * Generates the outputMemoryBlocks: filters, orders and cuts overlapping blocks.
   */
  public boolean finalize(EvaluationState state)
  {
    return finalize(state, new Stack<>());
  }

  /**
   * Generates the outputMemoryBlocks: filters, orders and cuts overlapping blocks.
   */
  public boolean finalize(EvaluationState state, Stack<Segment> segmentStack)
  {
    // Already finished?
    if (isFinalized) return finalizedWithErrors;

    if (!isClosed) throw new ShouldNotBeHereException("Trying to finish an open segment (" + name + ").");
    // isFinalizing is true only while this segment is finalizing its sub-segments, so reaching it
    // again means a cycle. The route is built by walking the stack from its top back to this
    // segment. For example, with stack [A, B] and A reached again, the route is "A->B->A".
    if (isFinalizing)
    {
      String fullRoute = name;
      // SegmentStack is a stack: top is the last in the queue.
      // Buld the backtrace until this segment is encountered.
      for (int stackIndex = segmentStack.size() - 1; stackIndex >= 0; stackIndex--)
      {
        Segment sg = segmentStack.get(stackIndex);
        fullRoute = sg.name + "->" + fullRoute;
        if (sg == this) break;
      }
      state.errorMgr.addError(new AsmError("Circular dependant segments: " + fullRoute, range));
      return true;
    }

    // Check if the default block is empty. If so, we can safely remove it.
    if (defaultBlock.isEmpty())
    {
      inputMemoryBlocks.remove(defaultBlock);
    }

    // Fast way to get the 1st/2nd lowest. Other arrays are not.
    inputMemoryBlocks.sort(SegmentMemoryBlock.comparator); // TODO: Check if necessary
    // Extra capacity is added because cutBlock pushes split remainders back into this queue.
    PriorityQueue<SegmentMemoryBlock> orderedMemoryBlocks = new PriorityQueue<>(inputMemoryBlocks.size() + 10, lowestBlockComparator);
    for (SegmentMemoryBlock smb : inputMemoryBlocks)
    {
      // isReadyToFinalize must have returned true first. Unfinished blocks here are an internal
      // error, not a user error.
      if (!smb.isFinished())
      {
        throw new ShouldNotBeHereException("Trying to finish unfinished memoryblock.");
      }
      // Filter virtual/empty blocks
      if (smb.isVirtual()) continue;
      if (smb.isEmpty()) continue;

      orderedMemoryBlocks.add(smb);
    }

    //-------------------------------------------------------------------
    // Add all the memoryblocks of the sub-segments.
    //-------------------------------------------------------------------


    List<Segment> subSegmentThatCompileWithoutErrors = new ArrayList<>();

    for (String subSegmentName : subsegmentIds)
    {
      Segment subSegment = state.segmentMgr.getSegment(subSegmentName);
      if (subSegment == null)
      {
        state.errorMgr.addError(new AsmError("Subsegment '" + subSegmentName + "' not defined.", range));
        finalizedWithErrors = true;
        continue;
      }

      // The flag and the stack entry must wrap the recursive call exactly, so that only a true
      // cycle hits the isFinalizing branch. Sub-segments with errors are left out of the output,
      // and they do not mark this segment as failed.
      isFinalizing = true;
      segmentStack.push(this);
      boolean subSegmentHasErrors = subSegment.finalize(state, segmentStack);
      segmentStack.pop();
      isFinalizing = false;

      if (subSegmentHasErrors)
      {
        continue;
      }
      subSegmentThatCompileWithoutErrors.add(subSegment);
    }


    // Initially all subsegments blocks are collected.
    int level = 1;
    for (Segment subSegment : subSegmentThatCompileWithoutErrors)
    {
      for (SegmentMemoryBlock smb : subSegment.getOutputMemoryBlocks())
      {
        smb.setLevel(level);
        orderedMemoryBlocks.add(smb);
      }
      level++;

    }

    //-------------------------------------------------------------------
    // Do some filtering to detect / remove overlapping memoryblocks
    //-------------------------------------------------------------------


    outputMemoryBlocks_beforeModify = detectAndCutOverlap(orderedMemoryBlocks, state);


    //-------------------------------------------------------------------
    // Check for out of bounds memoryblocks.
    //-------------------------------------------------------------------

    for (SegmentMemoryBlock smb : outputMemoryBlocks_beforeModify)
    {
      if (smb.isEmpty()) continue;
      // max is an inclusive last address while getEnd is exclusive. A negative max means there is
      // no upper bound, and min is never below 0 because setMin clamps it.
      boolean outOfBounds = smb.getStart() < min || (max >= 0 && max < smb.getEnd() - 1);
      if (outOfBounds)
      {
        String segRange = "(" + StringUtil.toHex(min) + "-" + (max < 0 ? " " : StringUtil.toHex(max)) + ")";
        String blockLabel = blockToString(smb);
        // An out-of-bounds block is reported but kept in the output.
        state.errorMgr.addError(new AsmError("In segment '" + getName() + "' the memoryblock " + blockLabel + " is out of segment bounds " + segRange + ".", null));
      }
    }


    //-------------------------------------------------------------------
    // Run the memory modifiers.
    //-------------------------------------------------------------------

    if (modifierName == null)
    {
      outputMemoryBlocks = outputMemoryBlocks_beforeModify;
    }
    else
    {
      // The modifier sees the blocks after overlap cutting. Its result is rebuilt into blocks and
      // cut again, because a plugin may return blocks in any order or overlapping.
      ISegmentModifier modifier = state.namespaceMgr.getCurrentNamespace().getSegmentModifierPlugins().get(modifierName);
      if (modifier == null)
      {
        state.errorMgr.addError(new AsmError("Unknown modifier '" + modifierName + "'", range));
        // The segment is finalized with errors and no output blocks.
        outputMemoryBlocks = new ArrayList<>();
        isFinalized = true;
        finalizedWithErrors = true;
        return finalizedWithErrors;
      }

      List<IMemoryBlock> pluginOutputBlocks = PluginMemoryBlock.createList(outputMemoryBlocks_beforeModify);
      PluginEngine engine = new PluginEngine(state, range);
      pluginOutputBlocks = modifier.execute(pluginOutputBlocks, modifierArgs, engine);
      PriorityQueue<SegmentMemoryBlock> segblocks = toSegmentMemoryBlockHeap(pluginOutputBlocks, range);
      outputMemoryBlocks = detectAndCutOverlap(segblocks, state);
    }

    isFinalized = true;
    return finalizedWithErrors;
  }


  /**
   * Detect and cut all the overlaps.
   */
  private ArrayList<SegmentMemoryBlock> detectAndCutOverlap(PriorityQueue<SegmentMemoryBlock> orderedMemoryBlocks, EvaluationState state)
  {
    ArrayList<SegmentMemoryBlock> result = new ArrayList<>(orderedMemoryBlocks.size() + 10);
    SegmentMemoryBlock currentBlock = orderedMemoryBlocks.poll();
    while (currentBlock != null)
    {
      SegmentMemoryBlock nextBlock = orderedMemoryBlocks.poll();
      if (nextBlock == null)
      {
        result.add(currentBlock);
        break;
      }

      // An empty block covers no addresses, so it is passed through without any overlap check.
      boolean isDiscontinuous = currentBlock.isEmpty() || nextBlock.isEmpty(); // Empty memoryblocks never overlap.

      // End is exclusive, so a block ending exactly where the next one starts does not overlap it.
      if (isDiscontinuous || currentBlock.getEnd() <= nextBlock.getStart())
      {
        result.add(currentBlock);
        currentBlock = nextBlock;
        continue;
      }

      if (!allowOverlap)
      {
        SegmentMemoryBlock lowerBlock = currentBlock;
        SegmentMemoryBlock higherBlock = nextBlock;
        String lowerStr = blockToString(lowerBlock);
        String higherStr = blockToString(higherBlock);
        String msg = "In segment '" + getName() + "' the memoryblock " + lowerStr + " overlaps " + higherStr;
        state.errorMgr.addError(new AsmError(msg, null));
        finalizedWithErrors = true;
      }

      currentBlock = cutBlock(currentBlock, nextBlock, orderedMemoryBlocks);
    }
    return result;
  }


  private String blockToString(SegmentMemoryBlock smb)
  {
    return "'" + smb.getName() + "' (" + StringUtil.toHex(smb.getStart()) + "-" + StringUtil.toHex(smb.getEnd() - 1) + ")";
  }


  /**
   * Cuts the overlapping blocks: discards the part that overlaps.
   * Migrates the remaining parts to the queue.
   * If both parts are to be kept, the highest part is to be migrated.
   */
  private SegmentMemoryBlock cutBlock(SegmentMemoryBlock lowerBlock, SegmentMemoryBlock nextBlock, PriorityQueue<SegmentMemoryBlock> orderedMemoryBlocks)
  {
    // Only modify the current memory block to the memoryblock that is allowed to be kept.
    // So in any case, the next block will be added to the output set.
    int higherLevel = Integer.compare(lowerBlock.getLevel(), nextBlock.getLevel());
    if (higherLevel == 0)
    {
      higherLevel = Long.compare(lowerBlock.getSequenceNo(), nextBlock.getSequenceNo());
    }
    if (higherLevel >= 0) // What to do what when levels & sequence numbers are equal ?
    {
      // Calculate the remainder of the nextblock, if any.
      int dataOfNextBlockToKeep = nextBlock.getEnd() - lowerBlock.getEnd();
      if (dataOfNextBlockToKeep <= 0)
      {
        // The next block is fully contained within the current block: remove entire nextblock.
        return lowerBlock;
      }

      // Find all the entries in the next block that can be disregarded (that are overruled).
      int deletedBytesOfLowerBlock = lowerBlock.getEnd() - nextBlock.getStart();

      List<SegmentMemoryBlock.Entry> entries = nextBlock.getEntries();
      int entriesToIgnoreCount;
      for (entriesToIgnoreCount = 0; entriesToIgnoreCount < entries.size(); entriesToIgnoreCount++)
      {
        SegmentMemoryBlock.Entry entry = entries.get(entriesToIgnoreCount);
        if (entry.getBytes().length > deletedBytesOfLowerBlock) break;
        deletedBytesOfLowerBlock -= entry.getBytes().length;
      }

      // Migrate (a part) of nextBlock
      SegmentMemoryBlock highestBlockPart = new SegmentMemoryBlock(nextBlock.getName(), nextBlock.getSequenceNo(), lowerBlock.getEnd());

      // Special case, only part of this entry needs to be copied.
      if (deletedBytesOfLowerBlock > 0)
      {
        SegmentMemoryBlock.Entry entry = entries.get(entriesToIgnoreCount);
        byte[] bytes = entry.getBytes();
        int partialLength = bytes.length - deletedBytesOfLowerBlock; // lengthOfPartialBlock
        byte[] partialBytes = new byte[partialLength];
        System.arraycopy(bytes, deletedBytesOfLowerBlock, partialBytes, 0, partialLength);
        highestBlockPart.addDoneEntry(partialBytes, entry.getRange());

        entriesToIgnoreCount++;
      }
      for (int entryIndex = entriesToIgnoreCount; entryIndex < entries.size(); entryIndex++)
      {
        highestBlockPart.addDoneEntry(entries.get(entryIndex));
      }
      highestBlockPart.closeForNewEntries();

      // Also add new nextBlock to queue.
      orderedMemoryBlocks.add(highestBlockPart);
      return lowerBlock;
    }
    else
    {
      // Make sure there won't be any overlapping issues.
      // This can be solved by cutting the trailing part of that block.


      // -----------------------------------------------------------------------------------------------------------------------
      // Migrate the first part of currentBlock if any.
      // -----------------------------------------------------------------------------------------------------------------------

      // Calculate how many bytes of the current block lie before the next block.

      int lengthOfNewCurrentBlock = nextBlock.getStart() - lowerBlock.getStart();
      SegmentMemoryBlock newCurrentBlock = new SegmentMemoryBlock(lowerBlock.getName(), lowerBlock.getSequenceNo(), lowerBlock.getStart());

      for (SegmentMemoryBlock.Entry entry : lowerBlock.getEntries())
      {
        // The entry whose bytes cross the start of nextBlock is truncated to its leading bytes,
        // and copying stops there.
        if (lengthOfNewCurrentBlock >= entry.getBytes().length)
        {
          newCurrentBlock.addDoneEntry(entry);
        }
        else
        {
          // Special case, only part of this entry needs to be copied.
          int partialLength = lengthOfNewCurrentBlock;
          byte[] bytes = entry.getBytes();
          byte[] partialBytes = new byte[partialLength];
          System.arraycopy(bytes, 0, partialBytes, 0, partialLength);
          newCurrentBlock.addDoneEntry(partialBytes, entry.getRange());
        }
        lengthOfNewCurrentBlock -= entry.getBytes().length;
        if (lengthOfNewCurrentBlock <= 0) break;
      }
      newCurrentBlock.closeForNewEntries();

      // -----------------------------------------------------------------------------------------------------------------------
      // Migrate the last part of currentBlock if any.
      // -----------------------------------------------------------------------------------------------------------------------

      // Find all the entries in the current block that can be disregarded (because they're before the end of the next block)
      int offsetOfNewNextBlock = lowerBlock.getEnd() - nextBlock.getEnd(); // how much remains of current block after next block.
      if (offsetOfNewNextBlock > 0)
      {
        int bytesInOverlappingZone = nextBlock.getEnd() - lowerBlock.getStart();
        List<SegmentMemoryBlock.Entry> entries = lowerBlock.getEntries();
        int startEntryNrToMigrate = 0;
        for (startEntryNrToMigrate = 0; startEntryNrToMigrate < entries.size(); startEntryNrToMigrate++)
        {
          SegmentMemoryBlock.Entry entry = entries.get(startEntryNrToMigrate); // any entries in the skipped bytes can be discarded.
          if (entry.getBytes().length > bytesInOverlappingZone) break;
          bytesInOverlappingZone -= entry.getBytes().length;
        }

        // At this point startEntryNrToMigrate and bytesInOverlappingZone determine what will be migrated.
        SegmentMemoryBlock newNextBlock = new SegmentMemoryBlock(lowerBlock.getName(), lowerBlock.getSequenceNo(), nextBlock.getEnd());

        // Special case, only part of this entry needs to be copied.
        if (bytesInOverlappingZone > 0)
        {
          SegmentMemoryBlock.Entry entry = entries.get(startEntryNrToMigrate);
          byte[] bytes = entry.getBytes();
          int partialLength = bytes.length - bytesInOverlappingZone; // lengthOfPartialBlock

          byte[] partialBytes = new byte[partialLength];
          System.arraycopy(bytes, bytesInOverlappingZone, partialBytes, 0, partialLength);
          newNextBlock.addDoneEntry(partialBytes, entry.getRange());

          startEntryNrToMigrate++;
        }
        for (int entryIndex = startEntryNrToMigrate; entryIndex < entries.size(); entryIndex++)
        {
          newNextBlock.addDoneEntry(entries.get(entryIndex));
        }
        newNextBlock.closeForNewEntries();

        // The newNextBlock is stored in the queue: it remains of higher value.
        orderedMemoryBlocks.add(newNextBlock);
      }

      // Return the reloaded current block.
      orderedMemoryBlocks.add(nextBlock); // will replace the current block.
      return newCurrentBlock;
    }
  }

  private void ensureFinalized()
  {
    if (!isFinalized) throw new RuntimeException("Non finalized segment: " + name);
  }

  public boolean isEmpty()
  {
    ensureFinalized();
    return outputMemoryBlocks.isEmpty();
  }

  /**
   * Output blocks are sorted by start and do not overlap, so the first block gives the lowest
   * address and the last block gives the highest end. Both are 0 for an empty segment.
   */
  public int getMinAddress()
  {
    ensureFinalized();
    return outputMemoryBlocks.isEmpty() ? 0 : outputMemoryBlocks.get(0).getStart();
  }

  public int getMaxAddress()
  {
    ensureFinalized();
    return outputMemoryBlocks.isEmpty() ? 0 : outputMemoryBlocks.get(outputMemoryBlocks.size() - 1).getEnd();
  }

  public boolean hasSameContent(Segment other, boolean compareLoadInfo)
  {
    ensureFinalized();
    other.ensureFinalized();
    int size = outputMemoryBlocks.size();
    if (size != other.outputMemoryBlocks.size()) return false;
    for (int index = 0; index < size; index++)
    {
      SegmentMemoryBlock smb1 = outputMemoryBlocks.get(index);
      SegmentMemoryBlock smb2 = other.outputMemoryBlocks.get(index);
      if (!smb1.hasSameContent(smb2, compareLoadInfo)) return false;
    }
    return true;
  }

  public boolean flattenAreEqual(Segment other)
  {
    byte[] flatData1 = flatten(true);
    byte[] flatData2 = other.flatten(true);
    return Arrays.equals(flatData1, flatData2);
  }

  /**
   * Gaps between blocks are filled with fillByte. The optional 2-byte header holds the
   * start address low byte first. For example, with a start of $0801 the header is 01 08 and block
   * data begins at index 2.
   */
  public byte[] flatten(boolean keepHeader)
  {
    ensureFinalized();

    int minAddress = getMinAddress();
    int binLen = getMaxAddress() - minAddress;
    int headerLen = keepHeader ? 2 : 0;

    byte[] binary = new byte[binLen + headerLen];
    Arrays.fill(binary, headerLen, binary.length, fillByte);
    if (keepHeader)
    {
      binary[0] = (byte) minAddress;
      binary[1] = (byte) (minAddress >> 8);
    }

    for (SegmentMemoryBlock smb : outputMemoryBlocks)
    {

      byte[] bytes = smb.getBytes();
      System.arraycopy(bytes, 0, binary, smb.getStart() - minAddress + headerLen, bytes.length);
    }
    return binary;
  }

  public static PriorityQueue<SegmentMemoryBlock> toSegmentMemoryBlockHeap(List<IMemoryBlock> pluginMemBlocks, SourceRange range)
  {
    PriorityQueue<SegmentMemoryBlock> segregatedBlocks = new PriorityQueue<>(pluginMemBlocks.size() + 10, lowestBlockComparator);
    for (IMemoryBlock memoryBlock : pluginMemBlocks)
    {
      // Each plugin block becomes one new non-virtual block with a single entry. Every entry gets
      // the segment's source range, because the plugin blocks carry none.
      SegmentMemoryBlock segBlock = new SegmentMemoryBlock(memoryBlock.getName(), false);
      segBlock.setStart(memoryBlock.getStartAddress());
      segBlock.addDoneEntry(memoryBlock.getBytes(), range);
      segBlock.closeForNewEntries();
      segregatedBlocks.add(segBlock);
    }
    return segregatedBlocks;
  }
}
