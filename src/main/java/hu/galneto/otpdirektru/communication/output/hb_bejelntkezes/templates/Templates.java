/*
 * Sorts template objects into one list per concrete template type, with a catch-all list for every
 * other TemplateAncestor. addTemplate picks the list by an instanceof chain, and the getters
 * return the lists themselves, so callers see and can change the stored contents directly. Nothing
 * removes or deduplicates entries, so adding the same object twice stores it twice.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

import java.util.ArrayList;
import java.util.List;

public class Templates {

	/**
	 * Receives any template that matches none of the instanceof checks in addTemplate, including a
	 * null argument.
	 */
	private List<TemplateAncestor> otherTemplates = new ArrayList<TemplateAncestor>();
	private List<PrepaidTemplate> prepaidTemplates = new ArrayList<PrepaidTemplate>();
	private List<Card7x24Template> card7x24Templates = new ArrayList<Card7x24Template>();
	private List<MatricaTemplate> matricaTemplates = new ArrayList<MatricaTemplate>();
	private List<TransferTemplate> transferTemplates = new ArrayList<TransferTemplate>();
	private List<DomesticRURTransferTemplate> domesticRURTransferTemplates = new ArrayList<DomesticRURTransferTemplate>();
	private List<EBPPServiceTemplate> eBPPServiceTemplates = new ArrayList<EBPPServiceTemplate>();
	private List<IntraBankTransferTemplate> intraBankTransferTemplates = new ArrayList<IntraBankTransferTemplate>();
	private List<IntraClientTransferTemplate> intraClientTransferTemplates = new ArrayList<IntraClientTransferTemplate>();
	/**
	 * Exposed through getTransactionByCardNumberTemplates even though the field name orders the
	 * words differently.
	 */
	private List<TransactionByCardNumberTemplate> transactionCardByNumberTemplates = new ArrayList<TransactionByCardNumberTemplate>();

	public List<TemplateAncestor> getOtherTemplates() {
		return otherTemplates;
	}

	public List<PrepaidTemplate> getPrepaidTemplates() {
		return prepaidTemplates;
	}

	public List<Card7x24Template> getCard7x24Templates() {
		return card7x24Templates;
	}

	public List<MatricaTemplate> getMatricaTemplates() {
		return matricaTemplates;
	}

	public List<TransferTemplate> getTransferTemplates() {
		return transferTemplates;
	}

	public List<DomesticRURTransferTemplate> getDomesticRURTransferTemplates() {
		return domesticRURTransferTemplates;
	}

	public List<EBPPServiceTemplate> getEBPPServiceTemplates() {
		return eBPPServiceTemplates;
	}

	public List<IntraBankTransferTemplate> getIntraBankTransferTemplates() {
		return intraBankTransferTemplates;
	}

	public List<IntraClientTransferTemplate> getIntraClientTransferTemplates() {
		return intraClientTransferTemplates;
	}
	
	public List<TransactionByCardNumberTemplate> getTransactionByCardNumberTemplates() {
		return transactionCardByNumberTemplates;
	}

	/**
	 * The checks run in order and the first match wins, so a subclass of a listed type lands in
	 * that type's list, and one call never adds a template to more than one list.
	 */
	public void addTemplate(TemplateAncestor t) {
		if (t instanceof MatricaTemplate) {
			matricaTemplates.add((MatricaTemplate) t);
		} else if (t instanceof TransferTemplate) {
			transferTemplates.add((TransferTemplate) t);
		} else if (t instanceof PrepaidTemplate) {
			prepaidTemplates.add((PrepaidTemplate) t);
		} else if (t instanceof Card7x24Template) {
			card7x24Templates.add((Card7x24Template) t);
		} else if (t instanceof DomesticRURTransferTemplate) {
			domesticRURTransferTemplates.add((DomesticRURTransferTemplate) t);
		} else if (t instanceof EBPPServiceTemplate) {
			eBPPServiceTemplates.add((EBPPServiceTemplate) t);
		} else if (t instanceof IntraBankTransferTemplate) {
			intraBankTransferTemplates.add((IntraBankTransferTemplate) t);
		} else if (t instanceof IntraClientTransferTemplate) {
			intraClientTransferTemplates.add((IntraClientTransferTemplate) t);
		} else if (t instanceof TransactionByCardNumberTemplate) {
			transactionCardByNumberTemplates.add((TransactionByCardNumberTemplate) t);
		} else {
			// null fails every instanceof test and so is added here as a null element.
			otherTemplates.add(t);
		}
	}

}
