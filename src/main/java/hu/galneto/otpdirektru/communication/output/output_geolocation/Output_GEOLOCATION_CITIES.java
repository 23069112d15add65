/*
 * Keeps one static, process-wide pair of lists, cities and regions. addCity appends a city and
 * records its region once by name, creating either list on first use. initializeValues sends a
 * get-cities request only while cities is null. On success it sorts both lists and puts a
 * localized catch-all entry first in each, which getCitiesForRegion relies on.
 */
package hu.galneto.otpdirektru.communication.output.output_geolocation;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_GEOLOCATION;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Output_GEOLOCATION_CITIES {
	
	private static List<City> cities = null;
	private static List<City> regions = null;

	public static boolean initializeValues() {
		boolean retVal = true;
		if (cities == null) {
			Input_GEOLOCATION input = Input_GEOLOCATION.createGetCitiesObject();
			if (WebServiceCall.sendMessage(input).isError()) {
				retVal = false;
			}
			if (retVal) {
				sortRegions();
				sortCities();
			}
		}
		return retVal;
	}
	
	/**
	 * Sorts by City's natural order first, then inserts at index 0 so the new entry stays first; a
	 * second call adds a second such entry.
	 */
	public static void sortRegions() {
		Collections.sort(regions);
		City city = new City();
		city.setName(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.map.details.allRegion"));
		regions.add(0, city);
	}
	
	public static void sortCities() {
		Collections.sort(cities);
		City city = new City();
		city.setName(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.map.details.allCity"));
		cities.add(0, city);
	}
	
	public static List<City> getRegions() {
		return regions;
	}
	
	public static List<City> getCities() {
		return cities;
	}
	
	/**
	 * A null region returns the shared cities list itself, not a copy. Otherwise the result starts
	 * with cities.get(0), the catch-all entry after sorting, then each city whose region matches
	 * ignoring case; "Pest" matches region "PEST". The catch-all entry has no region set, so it
	 * never matches and isn't added twice.
	 */
	public static List<City> getCitiesForRegion(String region) {		
		List<City> retVal;
		if (region == null) {
			retVal = Output_GEOLOCATION_CITIES.cities;
		} else {
			retVal = new ArrayList<City>();
			retVal.add(Output_GEOLOCATION_CITIES.cities.get(0));
			for (City city : Output_GEOLOCATION_CITIES.cities) {
				if (region.equalsIgnoreCase(city.getRegion())) {
					retVal.add(city);
				}
			}
		}
		return retVal;
	}
	
	private static void addRegion(String region) {
		if (regions == null) {
			regions = new ArrayList<City>();
		}
		for (City c : regions) {
			// Exact, case-sensitive name match, so "Pest" and "PEST" become two region entries;
			// each entry holds the region string as both name and region.
			if (c.getName().equals(region)) {
				return;
			}
		}
		City city = new City();
		city.setName(region);
		city.setRegion(region);
		regions.add(city);
	}
	
	public static void addCity(City city) {
		if (cities == null) {
			cities = new ArrayList<City>();
		}
		cities.add(city);
		addRegion(city.getRegion());
	}
}
