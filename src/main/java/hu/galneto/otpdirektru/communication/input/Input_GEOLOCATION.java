/*
 * Builds the parameters for the GEOLOCATION request in one of three query modes, all kept as
 * strings in the inherited map: nearby search by coordinates and radius, detailed search by region
 * and city, or a city list. Each construction path first writes the fixed identification, secret,
 * mode and token parameters through setDefaultData, then sets isQueryType and the fields that mode
 * uses. getParser and generateTestXml read isQueryType back from the map to choose between the
 * city-list parser and test resource and the general ones, so the query type must be set before
 * either is called. The getters turn the stored strings back into typed values.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.output_geolocation.City;
import hu.galneto.otpdirektru.communication.output.output_geolocation.GeolocationObject;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION_CITIES;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_GEOLOCATION;
import hu.galneto.otpdirektru.communication.parser.Parser_GEOLOCATION_CITIES;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.List;

public class Input_GEOLOCATION extends InputAncestorWithMobilToken 
{
	private static final String GEOLOCATION_PARAM_ID = "isIdentificationData";
	private static final String GEOLOCATION_VALUE_ID = "YOUR_IDENTIFICATION_DATA";
	private static final String GEOLOCATION_PARAM_PASS = "isSecretData";
	private static final String GEOLOCATION_VALUE_PASS = "YOUR_SECRET_DATA";
	private static final String GEOLOCATION_PARAM_IDMODE = "isIdentificationMode";
	private static final String GEOLOCATION_VALUE_IDMODE = "KONSTANSALAPU";
	private static final String GEOLOCATION_PARAM_TOKEN = "isMobilalkalmazasToken";
	private static final String GEOLOCATION_VALUE_TOKEN = "YOUR_MOBILE_APP_TOKEN";
	
	private static final String GEOLOCATION_PARAM_QUERYTYPE = "isQueryType";
	private static final String GEOLOCATION_VALUE_NEARBYSEARCH = "NEARBYSEARCH";
	private static final String GEOLOCATION_VALUE_DETAILEDSEARCH = "DETAILEDSEARCH";
	private static final String GEOLOCATION_PARAM_TYPE = "isType";

	private static final String GEOLOCATION_PARAM_LAT = "inLatitude";
	private static final String GEOLOCATION_PARAM_LNG = "inLongitude";
	private static final String GEOLOCATION_PARAM_RADIUS = "inRadius";

	private static final String GEOLOCATION_PARAM_REGION = "isRegion";
	private static final String GEOLOCATION_PARAM_CITY = "isCity";

	private static final String GEOLOCATION_VALUE_GETCITIES = "GETCITIES";
	
	/**
	 * Place categories a query can filter on. value is the string sent as isType, and
	 * displayNameCoded is a message key resolved in the current language. TYPEALL has a null value
	 * and is what getType returns when no type string is stored.
	 */
	public enum GeolocationType {
		TYPEALL(null,   "mobilalkalmazas.geolocation.type.all"), 
		TYPE1("Банкомат",						"mobilalkalmazas.geolocation.type.1"),
		TYPE3("Отделение",						"mobilalkalmazas.geolocation.type.3"),
		TYPE4("Терминал", 						"mobilalkalmazas.geolocation.type.4"),
		TYPE5("Филиал", 						"mobilalkalmazas.geolocation.type.5"),
		TYPE6("Кредитно-кассовый офис", 		"mobilalkalmazas.geolocation.type.6"),
		TYPE7("Региональное представительство", 	"mobilalkalmazas.geolocation.type.7"),
		TYPE8("Пункт розничного кредитования", 	"mobilalkalmazas.geolocation.type.8");
		
		String value;
		String displayNameCoded;
		
		GeolocationType(String value_, String displayNameCoded_) {
			value = value_;
			displayNameCoded = displayNameCoded_;
		}
		public String getValue() {
			return value;
		}	
		/**
		 * The key is looked up through the language instance on every call, so the text follows
		 * the current language rather than being fixed when the enum is created; toString returns
		 * the same text.
		 */
		public String getDisplayNameCoded() {
			return OTPCommunicationFactory.languageInstance().getMessage(displayNameCoded);
		}
		@Override
		public String toString()  {
			return getDisplayNameCoded();
		}
	}

	@Override
	public String getTemplateName() {
		return "GEOLOCATION";
	}

	/**
	 * Writes the four parameters shared by every mode; each constructor calls it before setting
	 * the query-specific values.
	 */
	private void setDefaultData() {
		setObject(GEOLOCATION_PARAM_ID, GEOLOCATION_VALUE_ID);
		setObject(GEOLOCATION_PARAM_PASS, GEOLOCATION_VALUE_PASS);
		setObject(GEOLOCATION_PARAM_IDMODE, GEOLOCATION_VALUE_IDMODE);
		setObject(GEOLOCATION_PARAM_TOKEN, GEOLOCATION_VALUE_TOKEN);
	}

	/**
	 * Nearby search. The coordinates and radius are stored as their decimal text, for example
	 * latitude 55.75 becomes "55.75" and radius 500 becomes "500", and the getters below parse
	 * them back.
	 */
	public Input_GEOLOCATION(String isType, double latitude, double longitude,
			int inRadius) {
		super();
		setDefaultData();
		setObject(GEOLOCATION_PARAM_QUERYTYPE, GEOLOCATION_VALUE_NEARBYSEARCH);
		setObject(GEOLOCATION_PARAM_TYPE, isType);
		setObject(GEOLOCATION_PARAM_LAT, ""+latitude);
		setObject(GEOLOCATION_PARAM_LNG, ""+longitude);
		setObject(GEOLOCATION_PARAM_RADIUS, ""+inRadius);
	}

	/**
	 * Detailed search by region and city; inputTester passes null for both to query a type without
	 * a place filter.
	 */
	public Input_GEOLOCATION(String isType, String isRegion, String isCity) {
		super();
		setDefaultData();
		setObject(GEOLOCATION_PARAM_QUERYTYPE, GEOLOCATION_VALUE_DETAILEDSEARCH);
		setObject(GEOLOCATION_PARAM_TYPE, isType);
		setObject(GEOLOCATION_PARAM_CITY, isCity);
		setObject(GEOLOCATION_PARAM_REGION, isRegion);
	}

	/**
	 * Used only by createGetCitiesObject, which then sets GETCITIES; type, location and place
	 * fields stay unset.
	 */
	private Input_GEOLOCATION() {
		setDefaultData();
	}
	
	public static Input_GEOLOCATION createGetCitiesObject() {
		Input_GEOLOCATION inputObj =  new Input_GEOLOCATION();
		inputObj.setObject(GEOLOCATION_PARAM_QUERYTYPE, GEOLOCATION_VALUE_GETCITIES);
		return inputObj;
	}

	@Override
	public ParserTemplate getParser() {
		// The comparison ignores case, and any other query type, including a missing one, falls to
		// Parser_GEOLOCATION.
		String type = map.get(GEOLOCATION_PARAM_QUERYTYPE);
		if (GEOLOCATION_VALUE_GETCITIES.equalsIgnoreCase(type)) {
			return new Parser_GEOLOCATION_CITIES();		
		} else {
			return new Parser_GEOLOCATION();	
		}
	}
	
	@Override
	public String generateTestXml() {
		// Uses the same GETCITIES test as getParser, so the canned XML matches the parser chosen
		// for this object.
		String type = map.get(GEOLOCATION_PARAM_QUERYTYPE);
		if (GEOLOCATION_VALUE_GETCITIES.equalsIgnoreCase(type)) {
			return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/GEOLOCATION_CITIES.xml"));
		} else {
			return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/GEOLOCATION.xml"));
		}
	}

	
	
	/**
	 * Manual run against the service. It loads the city list, logs every city and then the cities
	 * of the region at index 3, which needs at least four regions. It then sends one query by type
	 * alone and one by type, region and city, casts each reply to Output_GEOLOCATION and logs
	 * region, city, street and title for each element.
	 */
	public static void inputTester() {
		//1st step here: get the cities with cyrilic names
		
		boolean isgood = Output_GEOLOCATION_CITIES.initializeValues();
		// If city initialization fails, only a message is logged and the query part still runs.
		if (isgood) {
			List<City> list = Output_GEOLOCATION_CITIES.getCities();
			for (City c : list) {
				EQLLogger.logError("cname: " + c.getName());
			}

			List<City> list2 = Output_GEOLOCATION_CITIES.getCitiesForRegion(Output_GEOLOCATION_CITIES.getRegions().get(3).getName());
			for (City c : list2) {
				EQLLogger.logError("cnamexxxx: " + c.getName());
			}
		} else {
			EQLLogger.logError("gond lehet a szerverrel, ezert nem sikerult a cities-t a teszthez beolvasni!");
		}
		
		//now lets test some queries against the server:

		Input_GEOLOCATION inp = null;
		Output_GEOLOCATION res = null;
		inp = new Input_GEOLOCATION(GeolocationType.TYPE4.getValue(), null, null);
		res = (Output_GEOLOCATION) WebServiceCall.sendMessage(inp);
		for (GeolocationObject obj : res.getElements()) {
			EQLLogger.logError(obj.getRegion()+" - "+obj.getCity()+" - "+obj.getStreet()+" - "+obj.getTitle());
		}

		inp = new Input_GEOLOCATION(GeolocationType.TYPE3.getValue(), "Москва", "Москва");
		res = (Output_GEOLOCATION) WebServiceCall.sendMessage(inp);
		for (GeolocationObject obj : res.getElements()) {
			EQLLogger.logError(obj.getRegion()+" - "+obj.getCity()+" - "+obj.getStreet()+" - "+obj.getTitle());
		}
		
		
	}

	/**
	 * Matches the stored string exactly against each enum value. A string that matches none gives
	 * null, while no stored string gives TYPEALL.
	 */
	public GeolocationType getType() {
		String s = map.get(GEOLOCATION_PARAM_TYPE);
		if (s != null) {
			for (GeolocationType type : GeolocationType.values()) {
				if (s.equals(type.getValue())) {
					return type;
				}
			}
			return null;
		} else {
			return GeolocationType.TYPEALL;
		}
	}

	/**
	 * Returns null when the latitude is missing or not a number, because the parse exception is
	 * swallowed; getLongitude works the same way.
	 */
	public Double getLatitude() {
		Double d = null;
		try {
			d = Double.parseDouble(map.get(GEOLOCATION_PARAM_LAT));
		} catch (Exception e) {
			
		}
		return d;
	}

	public Double getLongitude() {
		Double d = null;
		try {
			d = Double.parseDouble(map.get(GEOLOCATION_PARAM_LNG));
		} catch (Exception e) {
			
		}
		return d;
	}

	/**
	 * Returns 0 instead of null when the radius is absent or not an integer, so a stored radius of
	 * 0 cannot be told apart from a missing one.
	 */
	public int getInRadius() {
		int i = 0;
		try {
			i = Integer.parseInt(map.get(GEOLOCATION_PARAM_RADIUS));
		} catch (Exception e) {
			
		}
		return i;
	}

}
