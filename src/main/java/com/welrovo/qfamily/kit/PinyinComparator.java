package com.welrovo.qfamily.kit;

import java.util.Comparator;

/**
 * Orders entries by the key in column 2, with the "*" group first and the "#" group last.
 */
public class PinyinComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		String[] entity1 = (String[]) o1;
		String[] entity2 = (String[]) o2;
		int flag;
		// Column 3 holds the group marker and column 2 the sort key. Entries within the same group
		// compare by key.
		if (entity1[3].equals("*") && entity2[3].equals("*"))
		{
			flag = entity1[2].compareTo(entity2[2]);
		}
		else if (entity1[3].equals("#") && entity2[3].equals("#"))
		{
			flag = entity1[2].compareTo(entity2[2]);
		}
		else if (entity1[3].equals("*") || entity2[3].equals("#"))
		{
			// A "*" entry, or a comparison against a "#" entry, sorts first.
			flag = -1;
		}
		else if (entity1[3].equals("#") || entity2[3].equals("*"))
		{
			flag = 1;
		}
		else
		{
			flag = entity1[2].compareTo(entity2[2]);
		}
		return flag;
	}
}
