package hu.galneto.otpdirektru.communication.output.output_geolocation;

/**
 * A city (or, in the region list, a region) of the branch locator. Sorted and displayed by name.
 */
public class City implements Comparable<City> {

	private String name;
	private String region;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * Orders by name ignoring case; a null name sorts first.
	 */
	@Override
	public int compareTo(City another) {
		if (name == null) {
			return another.name == null ? 0 : -1;
		}
		if (another.name == null) {
			return 1;
		}
		return name.compareToIgnoreCase(another.name);
	}

	/**
	 * The spinners show the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
