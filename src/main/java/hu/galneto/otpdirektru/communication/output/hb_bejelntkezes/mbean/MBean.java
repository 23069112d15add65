package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean;

import java.util.HashMap;
import java.util.Map;

/**
 * Server-side settings bean received at login. Plain attributes are kept by name in normalMbeans,
 * list-valued attributes in listMbeans. Both maps are never null.
 */
public class MBean {

	private String name;
	private Map<String, String> normalMbeans = new HashMap<String, String>();
	private Map<String, ListMBean> listMbeans = new HashMap<String, ListMBean>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getNormalMbeans() {
		return normalMbeans;
	}

	public Map<String, ListMBean> getListMbeans() {
		return listMbeans;
	}

}
