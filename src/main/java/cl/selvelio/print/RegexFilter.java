/*
 * Filters directory entries by entry kind and by two optional regular expressions that must match
 * the whole entry name.
 */
package cl.selvelio.print;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegexFilter implements FilenameFilter
{
	public static final int WANT_BOTH = 3;
	public static final boolean DISABLED = false;
	public static final int WANT_DIRECTORY = 2;
	public static final int WANT_FILE = 1;
	private Pattern excludePattern;
	private Pattern includePattern;
	private int want;

	public RegexFilter(String includePat, String excludePat, int wantValue)
	{
		if(includePat != null)
			includePattern = Pattern.compile(includePat);
		if(excludePat != null)
			excludePattern = Pattern.compile(excludePat);
		// Only 1, 2 or 3 is accepted; any other value throws IllegalArgumentException after the
		// patterns are compiled.
		if(WANT_FILE <= wantValue && wantValue <= WANT_BOTH)
		{
			want = wantValue;
			return;
		} else
		{
			throw new IllegalArgumentException("bad value for RegexFilter.want");
		}
	}

	public boolean accept(File dir, String name)
	{
		File file = new File(dir, name);
		// WANT_BOTH has no case, so it skips the kind check.
		switch(want)
		{
		case WANT_FILE: 
			if(!file.isFile())
				return false;
			break;

		case WANT_DIRECTORY: 
			if(!file.isDirectory())
				return false;
			break;
		}
		// Both patterns use matches, so they must cover the whole name. With include ".*\.xml" and
		// exclude "tmp.*", "report.xml" passes and "tmp1.xml" is rejected.
		if(includePattern != null && !includePattern.matcher(name).matches())
			return false;
		if(excludePattern != null && excludePattern.matcher(name).matches())
			return false;
		else
			return true;
	}
}
