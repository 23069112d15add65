/*
 * Flat bean for one branch or ATM location, filled element by element by a parser and read by the
 * map and list screens. Every field is independent and unvalidated. Address parts and the full
 * address are stored separately, so nothing keeps them consistent with each other.
 */
package hu.galneto.otpdirektru.communication.output.output_geolocation;

/**
 * One branch or ATM returned by the geolocation query. Every field is null until its element is
 * parsed.
 */
public class GeolocationObject {

	/**
	 * Address parts, each stored as received. The full address in fulladdr is not built from them.
	 */
	private String country;
	private String region;
	private String city;
	private String pindex;
	private String street;
	private String house;
	/**
	 * Kept as received text. Nothing here restricts it to known values.
	 */
	private String type;
	private String title;
	private String url;
	private String clocks;
	private String responsible;
	private String services;
	private String smode;
	private String cards;
	private String fulladdr;
	/**
	 * The full address and description are stored as separate strings and are not derived from the
	 * other fields.
	 */
	private String fulldescr;
	/**
	 * Coordinates in degrees.
	 */
	private Double lat;
	/**
	 * Paired with lat. Both are boxed, so a missing coordinate stays null rather than becoming 0.
	 * Code placing a marker must check both, or a point would wrongly land at 0, 0.
	 */
	private Double lng;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPindex() {
		return pindex;
	}

	public void setPindex(String pindex) {
		this.pindex = pindex;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClocks() {
		return clocks;
	}

	public void setClocks(String clocks) {
		this.clocks = clocks;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getSmode() {
		return smode;
	}

	public void setSmode(String smode) {
		this.smode = smode;
	}

	public String getCards() {
		return cards;
	}

	public void setCards(String cards) {
		this.cards = cards;
	}

	public String getFulladdr() {
		return fulladdr;
	}

	public void setFulladdr(String fulladdr) {
		this.fulladdr = fulladdr;
	}

	public String getFulldescr() {
		return fulldescr;
	}

	public void setFulldescr(String fulldescr) {
		this.fulldescr = fulldescr;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}
}
