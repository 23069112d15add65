/*
 * Orders row maps by the value stored under one chosen key. setField must be called first, because
 * with no field every pair compares equal.
 */
package hu.galneto.otpdirektru.customGUI;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class TableComparator implements Comparator<Map<String, ?>> {
	
	private String field;
	private boolean ascending;
	
	public TableComparator(boolean ascending) {
		this.ascending = ascending;
	}
	@Override
	public int compare(Map<String, ?> map1, Map<String, ?> map2) {
		int result = 0;
		// A null map, a null field or a missing value on either side gives 0, which leaves such
		// pairs tied.
		if (map1!=null && map2!=null && field!=null) {
			Object o1 = map1.get(field);
			Object o2 = map2.get(field);
			if (o1!=null && o2!=null) {
				// The type of the first value picks the comparison and the second value is cast to
				// match; strings compare ignoring case, so "abc" ties with "ABC".
				if (o1 instanceof String) {
					result = o1.toString().compareToIgnoreCase(o2.toString());
				} else if (o1 instanceof Date) {
					result = ((Date)o1).compareTo((Date)o2);
				} else if (o1 instanceof Double) {
					result = Double.compare((Double)o1,(Double)o2);
				} else if (o1 instanceof Integer) {
					result = ((Integer)o1)-((Integer)o2);
				}
				// When ascending is true the natural result is negated: comparing 1 with 2 gives
				// -1, which becomes 1, so 2 sorts first.
				if (ascending) {
					result *= -1;
				}
			}
		}
		return result;
		
	}
	
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
	public void setField(String field) {
		this.field = field;
	}

}
