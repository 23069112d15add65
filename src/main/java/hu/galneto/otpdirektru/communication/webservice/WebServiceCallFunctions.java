package hu.galneto.otpdirektru.communication.webservice;

import hu.galneto.otpdirektru.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirektru.communication.input.Input_097_TransactionCheck;
import hu.galneto.otpdirektru.communication.input.Input_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirektru.communication.input.Input_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.input.Input_MOBILALKALMAZASKILEPES;
import hu.galneto.otpdirektru.communication.input.Input_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.communication.input.Input_SZERZODESCSATORNAKARB;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.Output_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_000.Szamla;
import hu.galneto.otpdirektru.communication.output.output_002.Output_002;
import hu.galneto.otpdirektru.communication.output.output_097.Output_097;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.communication.session.CacheFor002;
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.communication.session.Session;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class WebServiceCallFunctions {

	private static final String[] accountRestrictedFunctions = {};
	private static final String[] cardRestrictedFunctions = {};

	private static final String[] loanRestrictedFunctions = {
			"029EXTERNAL", "029INTERNAL",
			"EBPP_SUBMIT_PAYMENT", "029INTRACLIENT",
			"002"
	};

	private static final String[] depositRestrictedFunctions = {};

	/**
	 * Checks, if the user has the needed right for the selected function on the
	 * account
	 * 
	 * @param accountNumber
	 * @param function
	 * @return
	 */
	public static boolean isRightForFunction(final String accountNumber, final String function) {
		if (accountNumber != null) {
			Account selectedSzamla = null;

			for (Account szamla : Session.getSzamlakFromCache()) {
				if (accountNumber.equals(szamla.getAccountNumber())) {
					selectedSzamla = szamla;
					break;
				}
			}

			return isRightForFunction(selectedSzamla, function);
		} else {
			return false;
		}

	}

	/**
	 * Checks, if the user has the needed right for the selected function on the
	 * account
	 * 
	 * @param selectedSzamla
	 * @param function
	 * @return
	 */
	public static boolean isRightForFunction(final Account selectedSzamla, final String function) {
		if (selectedSzamla != null) {
			if (selectedSzamla instanceof AccountItem) {
				if (restrictedToList(function, accountRestrictedFunctions)) {
					return false;
				}
			} else if (selectedSzamla instanceof CardItem) {
				if (restrictedToList(function, cardRestrictedFunctions)) {
					return false;
				}
			} else if (selectedSzamla instanceof LoanItem) {
				if (restrictedToList(function, loanRestrictedFunctions)) {
					return false;
				}
			} else if (selectedSzamla instanceof DepositItem) {
				if (restrictedToList(function, depositRestrictedFunctions)) {
					return false;
				}
			}

			Map<String, List<String>> map = Session.getBejelentkezesiAdatok().getSzamlajogFunkciok();
			List<String> list = map.get(function);
			for (String string : list) {
				for (String string2 : selectedSzamla.getJogok()) {
					if (string != null && string.equals(string2)) {
						return true;
					}
				}
			}
		}
		return false;

	}

	private static boolean restrictedToList(final String function, final String[] restrictedList) {

		boolean restrictedToAccount = false;
		for (String accountFunctionName : restrictedList) {
			if (accountFunctionName.equals(function)) {
				restrictedToAccount = true;
				break;
			}
		}
		return restrictedToAccount;
	}

	/**
	 * Sends the login attempt, and then fills up the identity with the
	 * credentials
	 * 
	 * @param input
	 * @return to process
	 */
	public static Output_HB_BEJELENTKEZES call_HB_BEJELENTKEZES(Input_HB_BEJELENTKEZES input) {
		Identity.setLoginData(input.getIsSecretData(), input.getIsIdentificationData());

		Input_HB_BEJELENTKEZES newInput = new Input_HB_BEJELENTKEZES();

		Output_HB_BEJELENTKEZES ohb = (Output_HB_BEJELENTKEZES) WebServiceCall.sendMessage(newInput);

		if (!ohb.isJovahagyasszukseges()) {
			after_HB_BEJELENTKEZES(ohb);
		}
		return ohb;
	}

	/**
	 * do what we need when the login is done successful
	 * 
	 * @param oa
	 */
	private static void after_HB_BEJELENTKEZES(OutputAncestor oa) {
		if (!oa.isError()) {
			Identity.successfulLogin();
		}
	}

	/**
	 * Sends the message about to agree to the last authorisation-needed
	 * function
	 * 
	 * @param input
	 * @return to process
	 */
	public static Output_JOVAHAGYASKULDES call_JOVAHAGYASKULDES(Input_JOVAHAGYASKULDES input) {
		Output_JOVAHAGYASKULDES output = (Output_JOVAHAGYASKULDES) WebServiceCall.sendMessage(input);
		if (output.getAnswer() instanceof Output_HB_BEJELENTKEZES && !output.isError()) {
			after_HB_BEJELENTKEZES(output.getAnswer());
		}
		if (input.isTransactionResultNeeded()) {
			Input_097_TransactionCheck input_097 = new Input_097_TransactionCheck(new Date(), new Date(), false, null);
			output.setTransactionResult((Output_097) WebServiceCall.sendMessage(input_097));
		}
		return output;
	}

	/**
	 * Sends the message to get the account history, or takes it from the cache
	 * when no date range is given
	 * 
	 * @param input
	 * @return to process
	 */
	public static Output_002 call_002(Input_002_AccountHistory input) {
		if (input.getStartDate() != null && input.getEndDate() != null) {
			return call_002withInitialAccountAdd(input);
		} else {
			return CacheFor002.getOutputFromCache(input);
		}
	}

	/**
	 * Sends the message to get the account history,
	 * 
	 * @param input
	 * @return to process
	 */
	public static Output_002 call_002withInitialAccountAdd(Input_002_AccountHistory input) {

		Output_002 outputAncestor = (Output_002) WebServiceCall.sendMessage(input);

		return outputAncestor;
	}

	/**
	 * Sends the message to get the data of the account owner
	 * 
	 * @param input
	 * @return to process
	 */
	public static Output_GWBSZAMLA_TULAJDONOSADATOK call_GWBSZAMLA_TULAJDONOSADATOK(
			Input_GWBSZAMLA_TULAJDONOSADATOK input) {
		OutputAncestor outputAncestor = null;
		if (Szamla.isOTPSzamla(input.getIsTargetAccount())) {
			outputAncestor = (Output_GWBSZAMLA_TULAJDONOSADATOK) WebServiceCall.sendMessage(input);
		} else {
			outputAncestor = (Output_GWBSZAMLA_TULAJDONOSADATOK) input.generateErrorOutput("NEMGWBSZAMLA");
		}
		return (Output_GWBSZAMLA_TULAJDONOSADATOK) outputAncestor;
	}

	/**
	 * Sends the message to get the list of the post addresses and delivery ways
	 * 
	 * @return to process
	 */
	public static Output_POSTALADALEKERDEZES call_POSTALADALEKERDEZES() {

		Output_POSTALADALEKERDEZES outputAncestor = (Output_POSTALADALEKERDEZES) WebServiceCall
				.sendMessage(new Input_POSTALADALEKERDEZES());

		return outputAncestor;
	}

	/**
	 * Sends the message to log the user out
	 */
	public static void call_MOBILALKALMAZASKILEPES() {
		InputAncestor input = new Input_MOBILALKALMAZASKILEPES();
		WebServiceCall.sendMessage(input);

		Session.logout();
		Identity.logout();
	}

	/**
	 * sends the request
	 * 
	 * @param egyedalliAzonosito
	 */
	public static OutputAncestor call_hozzaferesletiltas(String egyedalliAzonosito) {
		Input_SZERZODESCSATORNAKARB inputEGYSEGTILT = new Input_SZERZODESCSATORNAKARB(egyedalliAzonosito);

		return WebServiceCall.sendMessage(inputEGYSEGTILT);
	}
}
