/*
 * Collects City entries from a city list answer. Each city is handed to the static
 * Output_GEOLOCATION_CITIES.addCity when its city end tag arrives, and the region and name
 * children fill the current city.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.output_geolocation.City;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION_CITIES;

import org.xml.sax.Attributes;

public class Parser_GEOLOCATION_CITIES extends ParserTemplate {
	City city;
	
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		super.didStartElement(elementName, attributes);
		
		if ("city".equalsIgnoreCase(elementName)) {
			city = new City();
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		super.didEndElement(elementName);

		if (city != null) {
			if ("city".equalsIgnoreCase(elementName)) {
				// Cities are added through a static method, so the collected list lives outside
				// this parser instance.
				Output_GEOLOCATION_CITIES.addCity(city);
			}
	
			if ("region".equalsIgnoreCase(elementName) && currentProperty != null) {
				city.setRegion(currentProperty);
			}
	
			if ("name".equalsIgnoreCase(elementName) && currentProperty != null) {
				city.setName(currentProperty);
			}
		}
	}
}
