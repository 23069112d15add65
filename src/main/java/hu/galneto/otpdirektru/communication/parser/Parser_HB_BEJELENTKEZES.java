/*
 * Parses the login response into an Output_HB_BEJELENTKEZES and also stores results in Session.
 * Three section handlers run on every start and end event, and each is gated by its own in-section
 * flag. One groups account-right/function pairs by function code, one groups motorway ticket types
 * by category and builds named MBeans with plain or list attributes, and one builds template
 * records with nested name/value records. Leaf values are buffered in fields until their enclosing
 * element closes, then committed and cleared. After parsing, info messages decide the
 * password-change flag, and templates reach the output only when no error was recorded.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.MotorwayTicketCategory;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.MotorwayTicketType;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.ListMBean;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.session.Session;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_HB_BEJELENTKEZES extends ParserTemplate {

	private static final String PASSWORD_CHANGE_NEEDED = "TITKOSADATVALTOZTATASKOTELEZO";
	Output_HB_BEJELENTKEZES output = null;

	private boolean inSzamlajogfunkciok = false;
	private boolean inMobilAlkalmazasMbeans = false;
	private boolean inTemplates = false;
	private String funkciokod = null;
	private String szamlajog = null;
	
	private String mbean = null;
	private String attribute = null;
	private String value = null;
	private String key = null;
	private String ar = null;
	private String dij = null;
	private String matricakategoria = null;
	private String matricatipus = null;

	/**
	 * Collects item key/value pairs for the current list MBean; it is replaced with an empty list
	 * after each normalMbeans or listMBeans element closes, so the next MBean starts empty.
	 */
	private List<MBeanValue> items = new ArrayList<MBeanValue>();
	
	/**
	 * The template record being filled; it is null between top-level records, which is how
	 * workStartTemplates tells an outer record from a nested one.
	 */
	private TemplateAncestor ctemplate = null;
	private boolean inBelsoRecord = false;
	private String name = null;
	private List<TemplateAncestor> templates = new ArrayList<TemplateAncestor>();

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		workStartSzamlajogFunkciok(elementName);
		workStartMobilAlkalmazasMbeans(elementName);
		workStartTemplates(elementName);
	}

	@Override
	protected void didEndElement(String elementName) {
		workEndSzamlajogFunkciok(elementName);
		workEndMobilAlkalmazasMbeans(elementName);
		workEndTemplates(elementName);
		
		// These tags are matched at any depth, regardless of the section flags; alias and
		// loginAliasMellett rely on output having been created by parseData.
		if ("mobilalkalmazasToken".equalsIgnoreCase(elementName)) { Session.setMobilalkalmazasToken(currentProperty); }
		if ("alias".equalsIgnoreCase(elementName)) { output.setAlias(currentProperty); }
		if ("loginAliasMellett".equalsIgnoreCase(elementName)) { output.setLoginAliasMellett(currentProperty); }
	}
	
	
	private void workStartSzamlajogFunkciok(String elementName) {
		if ("szamlajogfunkciok".equalsIgnoreCase(elementName)) {
			inSzamlajogfunkciok = true;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void workEndSzamlajogFunkciok(String elementName) {
		if (inSzamlajogfunkciok) {
			if ("funkciokod".equalsIgnoreCase(elementName)) {
				funkciokod = currentProperty;
			}
			if ("szamlajog".equalsIgnoreCase(elementName)) {
				szamlajog = currentProperty;
			}
			// A pair is committed only when both fields were seen since the last commit, and both
			// are then cleared. Example: funkciokod A closed with szamlajog 1, then again with
			// szamlajog 2, yields A -> [1, 2].
			if ("record".equalsIgnoreCase(elementName) && szamlajog != null && funkciokod != null) {
				// The map's values are cast to List<String>, hence the suppressed unchecked
				// warning.
				List<String> list = (List<String>) output.getSzamlajogFunkciok().get(funkciokod);
				if (list != null) {
					list.add(szamlajog);
				} else {
					List<String> newlist = new ArrayList<String>();
					newlist.add(szamlajog);
					output.getSzamlajogFunkciok().put(funkciokod, newlist);
				}

				szamlajog = null;
				funkciokod = null;
			}
			
			if ("szamlajogfunkciok".equalsIgnoreCase(elementName)) {
				inSzamlajogfunkciok = false;
			}
		}
	}

	private void workStartMobilAlkalmazasMbeans(String elementName) {
		if ("mobilAlkalmazasMbeans".equalsIgnoreCase(elementName)) {
			inMobilAlkalmazasMbeans = true;
		}
	}
	
	private void workEndMobilAlkalmazasMbeans(String elementName) {
		if (inMobilAlkalmazasMbeans) {
			if ("mobilAlkalmazasMbeans".equalsIgnoreCase(elementName)) {
				inMobilAlkalmazasMbeans = false;
			} else {
				
				if ("ar".equalsIgnoreCase(elementName)) {
					ar = currentProperty;
				}
				if ("dij".equalsIgnoreCase(elementName)) {
					dij = currentProperty;
				}
				if ("matricakategoria".equalsIgnoreCase(elementName)) {
					matricakategoria = currentProperty;
				}
				if ("matricatipus".equalsIgnoreCase(elementName)) {
					matricatipus = currentProperty;
				}
				// Each autopalyaMatricak close turns the buffered price, fee and type into a
				// MotorwayTicketType. It is appended to the first category whose name equals
				// matricakategoria, or else to a new category. A null matricakategoria never
				// matches, so each such ticket gets its own new category.
				if ("autopalyaMatricak".equalsIgnoreCase(elementName)) {
					boolean added = false;
					for (MotorwayTicketCategory mtc : output.getMotorwayTicketCategories()) {
						if (mtc.getCategory() != null && mtc.getCategory().equals(matricakategoria)) {
							mtc.getTypes().add(new MotorwayTicketType(ar, dij, matricatipus));
							added = true;
							break;
						}
					}
					if (!added) {
						MotorwayTicketCategory mtc = new MotorwayTicketCategory();
						mtc.setCategory(matricakategoria);
						mtc.getTypes().add(new MotorwayTicketType(ar, dij, matricatipus));
						output.getMotorwayTicketCategories().add(mtc);
					}
					
				}
				
				if ("value".equalsIgnoreCase(elementName)) {
					value = currentProperty;
				}
				if ("key".equalsIgnoreCase(elementName)) {
					key = currentProperty;
				}
				if ("attribute".equalsIgnoreCase(elementName)) {
					attribute = currentProperty;
				}
				if ("mbean".equalsIgnoreCase(elementName)) {
					mbean = currentProperty;
				}

				
				// The item takes whichever key and value were closed most recently.
				if ("item".equalsIgnoreCase(elementName)) {
					MBeanValue mv = new MBeanValue();
					mv.setName(key);
					mv.setValue(value);
					items.add(mv);
				}
				
				// Closing either MBean element files the buffered attribute under the MBean named
				// by mbean, creating that MBean the first time the name appears. normalMbeans
				// stores the single value; listMBeans stores a ListMBean holding the collected
				// items. A missing name or attribute adds HIBASXMLBELIMBEAN to errorMessages
				// instead. The buffers are reset either way, with value and key set to empty
				// strings rather than null.
				if ("normalMbeans".equalsIgnoreCase(elementName) || "listMBeans".equalsIgnoreCase(elementName)) {
					if (mbean != null && attribute != null) {
						MBean m = (MBean) output.getMbeans().get(mbean);
						if (m == null) {
							m = new MBean();
							m.setName(mbean);
							output.getMbeans().put(m.getName(), m);
						}
						
						if ("normalMbeans".equalsIgnoreCase(elementName)) {
							m.getNormalMbeans().put(attribute, value);
						} else {
							ListMBean lm = new ListMBean();
							lm.getValues().addAll(items);
							m.getListMbeans().put(attribute, lm);
						}

					} else {
						errorMessages.add("HIBASXMLBELIMBEAN");
					}
					mbean = null;
					attribute = null;
					value = "";
					key = "";
					items = new ArrayList<>();
				}
			}
		}
	}

	private void workStartTemplates(String elementName) {
		if ("templates".equalsIgnoreCase(elementName)) {
			inTemplates = true;
		}
		
		// Inside templates, the first record opens a new TemplateAncestor. A record started while
		// one is open is treated as a nested name/value record, and its buffers are cleared here.
		if (inTemplates && "record".equalsIgnoreCase(elementName)) {
			if (ctemplate == null) {
				ctemplate = new TemplateAncestor();
			} else {
				inBelsoRecord = true;
				value = null;
				name = null;
			}
		}
	}
	
	private void workEndTemplates(String elementName) {
		if (inTemplates) {
			if (ctemplate != null) {
				if (inBelsoRecord) {
					if ("name".equalsIgnoreCase(elementName)) {
						name = currentProperty;
					}
					if ("value".equalsIgnoreCase(elementName)) {
						value = currentProperty;
					}
					// Closing a nested record puts the pair into the template's values, even if
					// name or value stayed null.
					if ("record".equalsIgnoreCase(elementName)) {
						inBelsoRecord = false;
						ctemplate.getValues().put(name, value);
					}
				} else {

					if ("name".equalsIgnoreCase(elementName)) {
						ctemplate.setName(currentProperty);
					}
					if ("type".equalsIgnoreCase(elementName)) {
						ctemplate.setType(currentProperty);
					}
					// Closing the outer record finishes the template and clears ctemplate, so the
					// next record starts a new one.
					if ("record".equalsIgnoreCase(elementName)) {
						templates.add(ctemplate);
						ctemplate = null;
					}
				}
			}
			if ("templates".equalsIgnoreCase(elementName)) {
				inTemplates = false;
			}
		}
	}



	public Output_HB_BEJELENTKEZES parseData(String realAnswer) {
		output = new Output_HB_BEJELENTKEZES();

		// This is set before innerParse; the loop after parsing scans infoMessages for
		// PASSWORD_CHANGE_NEEDED.
		setShowInfoMsgsToo(true);
		innerParse(realAnswer);

		output.setPasswordChangeNeeded(false);
		for (Object inf : infoMessages) {
			if (inf instanceof String) {
				String s = (String) inf;
				if (PASSWORD_CHANGE_NEEDED.equals(s)) {
					output.setPasswordChangeNeeded(true);
					break;
				}
			}
		}
		addErrorMessagesToValueObject(output);
		// Templates reach the output only when there is no error, but Session receives the output
		// either way.
		if (!output.isError()) {
			output.updateData(templates);
		}
		
		Session.setBejelentkezesiAdatok(output);
		return output;
	}
	
}
