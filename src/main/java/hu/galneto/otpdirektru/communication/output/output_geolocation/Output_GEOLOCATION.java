/*
 * Carries a list of GeolocationObject elements, created empty with the object and never null;
 * getElements returns that same list for callers to fill in place.
 */
package hu.galneto.otpdirektru.communication.output.output_geolocation;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_GEOLOCATION extends OutputAncestor {
	
	List<GeolocationObject> elements = new ArrayList<GeolocationObject>();

	public List<GeolocationObject> getElements() {
    	return elements;
    }
	
}
