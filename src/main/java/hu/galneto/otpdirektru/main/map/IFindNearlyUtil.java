/*
 * Callback through which the location helper hands a position to its owner, possibly more than
 * once.
 */
package hu.galneto.otpdirektru.main.map;

import android.location.Location;

public interface IFindNearlyUtil
{
	void setFoundLocation(Location foundLocation);
}
