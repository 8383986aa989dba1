package garnemex.state;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.syntaxinfo.SyntaxInfo;

/**
 * Collects what kind of syntax each part of the source is.
 */
public class SyntaxInfoManager
{
	private List<SyntaxInfo> syntaxInfos = new ArrayList<>();

	public void add(SyntaxInfo info)
	{
		syntaxInfos.add(info);
	}
}
