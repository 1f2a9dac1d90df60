/*
 * Scans a StringBuffer with a regular expression and returns, for each successive match, the text
 * of one capture group together with its start and end offsets in the buffer.
 */
package common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regexp {
	public static RegexpMatchGroupInterface[] findGroupMatches(StringBuffer stringBuffer, String patternString, int groupIndex){
		List<RegexpMatchGroupInterface> groups = new ArrayList<RegexpMatchGroupInterface>();
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(stringBuffer);
		while (matcher.find()){
            // If the group takes no part in a match, Matcher yields null text and offsets of -1; a
            // groupIndex above the pattern's group count throws.
            groups.add(new MatchGroup(matcher.group(groupIndex), matcher.start(groupIndex), matcher.end(groupIndex)));
		}
		
		// The array is sized exactly, so toArray fills and returns it instead of allocating
		// another.
		RegexpMatchGroupInterface[] groupsArray = new MatchGroup[groups.size()];
		return groups.toArray(groupsArray);
	}

	public static class MatchGroup implements RegexpMatchGroupInterface{
		private String fGroup;
		private int fGroupStart;
		private int fGroupEnd;
		
		public MatchGroup(String group, int groupStart, int groupEnd){
			fGroup = group;
			fGroupStart = groupStart;
			fGroupEnd = groupEnd;
		}

		@Override
		public String getGroup(){
			return fGroup;
		}

		@Override
		public int getGroupStart(){
			return fGroupStart;
		}

		@Override
		public int getGroupEnd(){
			return fGroupEnd;
		}
	}
}
