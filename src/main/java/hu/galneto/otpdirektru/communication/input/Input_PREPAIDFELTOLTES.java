/*
 * Builds the prepaid top-up request: the constructor stores the card, amount, provider and phone
 * number as request variables, and the inherited password fields come from the session. isActive
 * returns true, so the inherited getRefreshType gives FORCE_REFRESH, and approval is always
 * required. The static helpers give provider identifiers and a provider list built once from the
 * login data. That list is cached in a static field shared by every instance, so it reflects the
 * login that first filled it.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.util.PhoneProvider;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.ListMBean;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.communication.session.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Input_PREPAIDFELTOLTES extends InputAncestorWithMobilToken {
	public static final String INITIAL_CARD = "isInitialCard";	
	public static final String AMOUNT = "isAmount";	
	public static final String SZOLGALTATO = "isSzolgaltato";	
	public static final String PHONE_NUMBER = "isPhoneNumber";
	
	@Override
	public boolean isActive() {
		return true;
	}
	
	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}
	
	/**
	 * Each setter goes through setObject, so a null argument leaves that variable out of the
	 * request instead of sending an empty one.
	 */
	public Input_PREPAIDFELTOLTES(String isInitialCard,
			String isAmount, String isSzolgaltato, String isPhoneNumber) {
		super();
		setIsInitialCard(isInitialCard);
		setIsAmount(isAmount);
		setIsSzolgaltato(isSzolgaltato);
		setIsPhoneNumber(isPhoneNumber);
	}

	public String getIsInitialCard() {
		return map.get(INITIAL_CARD);
	}

	public void setIsInitialCard(String input) {
		setObject(INITIAL_CARD, input);
	}
	
	public String getIsAmount() {
		return map.get(AMOUNT);
	}

	public void setIsAmount(String input) {
		setObject(AMOUNT, input);
	}
	
	public String getIsSzolgaltato() {
		return map.get(SZOLGALTATO);
	}

	public void setIsSzolgaltato(String input) {
		setObject(SZOLGALTATO, input);
	}

	public String getIsPhoneNumber() {
		return map.get(PHONE_NUMBER);
	}

	public void setIsPhoneNumber(String input) {
		setObject(PHONE_NUMBER, input);
	}
	
	// Static tools
	
	public static String idForMobileType(int type) {
		return type == 1 ? "PANNON" : (type == 2 ? "WESTEL" : (type == 3 ? "VODAFONE" : null));
	}
	
	/**
	 * Lazily filled cache of the provider list; null until a logged-in call builds it.
	 */
	private static List<PhoneProvider> providerList = null;
	/**
	 * Returns null when nothing is cached and no user is logged in; once built, the list is never
	 * rebuilt.
	 */
	public static List<PhoneProvider> getProviders() {
		if(providerList == null && Identity.isLoggedIn()) {
			List<PhoneProvider> list = new ArrayList<PhoneProvider>();
			
			ListMBean types = (ListMBean)((MBean)Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankHun")).getListMbeans().get("FeltoltoKartyaTipusok");
			for(MBeanValue mv : types.getValues()) {
				// Leaves out the entry named VALASSZON from the provider list.
				if(!"VALASSZON".equals(mv.getName())) {
					list.add(new PhoneProvider(mv.getName(), mv.getValue()));
				}
			}
			
			ListMBean amounts = (ListMBean)((MBean)Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon")).getListMbeans().get("FeltoltoKartyaOsszegek");
			for(PhoneProvider pp : list) {
				for(MBeanValue mv : amounts.getValues()) {
					// An amount entry belongs to a provider when its name equals pp.getProvider();
					// its value is split on commas and spaces, so "1000, 2000" gives the tokens
					// "1000" and "2000".
					if(mv.getName().equals(pp.getProvider())) {
						StringTokenizer st = new StringTokenizer(mv.getValue(), ", ");
						while(st.hasMoreElements()) {
							String s = st.nextToken();
							pp.getAmounts().add(s);
						}
					}
				}
			}
			// Assigned only after both loops finish, so a failure partway leaves the cache null
			// and the next call tries again.
			providerList = list;
		}
		return providerList;
	}

}
