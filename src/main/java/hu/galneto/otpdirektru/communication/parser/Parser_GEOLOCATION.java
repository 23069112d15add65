/*
 * Builds an Output_GEOLOCATION list of GeolocationObject entries from a location search answer. A
 * location start tag opens a new object, child end tags fill it, and the location end tag appends
 * it to the output and clears the current object. Tag names match in any letter case, and both
 * hooks call the inherited versions first.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.output_geolocation.GeolocationObject;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;

import org.xml.sax.Attributes;

public class Parser_GEOLOCATION extends ParserTemplate {
	private Output_GEOLOCATION output;
	/**
	 * Non-null only between a location start tag and its end tag, so child tags outside a location
	 * are ignored.
	 */
	private GeolocationObject object;

	@Override
	public Output_GEOLOCATION parseData(String realAnswer) {
		// Created before innerParse, because didEndElement appends finished objects to its element
		// list.
		this.output = new Output_GEOLOCATION();
		this.innerParse(realAnswer);
		this.addErrorMessagesToValueObject(output);
		return output;
	}
	
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		super.didStartElement(elementName, attributes);
		
		if ("location".equalsIgnoreCase(elementName)) {
			object = new GeolocationObject();
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		super.didEndElement(elementName);

		// Handled before the field checks. Once object is cleared, the block below is skipped for
		// this tag.
		if ("location".equalsIgnoreCase(elementName)) {
			this.output.getElements().add(object);
			object = null;
		}
		
		// Only non-null text is stored. lat and lng are converted with the inherited doubleFromCP,
		// and all other fields are kept as text. The else chain lets at most one setter run per
		// tag.
		if (object != null && currentProperty != null) {
			if (elementName.equalsIgnoreCase("pid")) { object.setCountry(currentProperty); } else
			if ("country".equalsIgnoreCase(elementName)) { object.setCountry(currentProperty); } else
			if ("region".equalsIgnoreCase(elementName)) { object.setRegion(currentProperty); } else
			if ("city".equalsIgnoreCase(elementName)) { object.setCity(currentProperty); } else
			if ("pindex".equalsIgnoreCase(elementName)) { object.setPindex(currentProperty); } else
			if ("street".equalsIgnoreCase(elementName)) { object.setStreet(currentProperty); } else
			if ("house".equalsIgnoreCase(elementName)) { object.setHouse(currentProperty); } else
			if ("type".equalsIgnoreCase(elementName)) { object.setType(currentProperty); } else
			if ("title".equalsIgnoreCase(elementName)) { object.setTitle(currentProperty); } else
			if ("url".equalsIgnoreCase(elementName)) { object.setUrl(currentProperty); } else
			if ("clocks".equalsIgnoreCase(elementName)) { object.setClocks(currentProperty); } else
			if ("responsible".equalsIgnoreCase(elementName)) { object.setResponsible(currentProperty); } else
			if ("services".equalsIgnoreCase(elementName)) { object.setServices(currentProperty); } else
			if ("smode".equalsIgnoreCase(elementName)) { object.setSmode(currentProperty); } else
			if ("cards".equalsIgnoreCase(elementName)) { object.setCards(currentProperty); } else
			if ("lat".equalsIgnoreCase(elementName)) { object.setLat(doubleFromCP()); } else
			if ("lng".equalsIgnoreCase(elementName)) { object.setLng(doubleFromCP()); } else
			if ("fulladdr".equalsIgnoreCase(elementName)) { object.setFulladdr(currentProperty); } else
			if ("fulldescr".equalsIgnoreCase(elementName)) { object.setFulldescr(currentProperty); }
		}
	}
}
