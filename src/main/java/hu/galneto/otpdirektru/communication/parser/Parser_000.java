/*
 * Turns an XML answer into an Output_000 that holds a list of accounts and a success flag.
 * parseData resets the list and the flag, then innerParse drives didStartElement and
 * didEndElement. Start events open a new Account subtype for each item element and raise mode
 * flags. End events copy currentProperty into the open account, loan schedule entry or blocked
 * amount record, chosen by those flags. Closing an item element appends the account to the list
 * and clears it. Outside any item, only a message element whose value is SIKER sets success.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.BlockedAmountRecord;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanScheduleItem;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.communication.output.output_000.UnavailableItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * All parse state lives in instance fields shared by the two callbacks, so one instance can follow
 * only one answer at a time.
 */
public class Parser_000 extends ParserTemplate {

	/**
	 * The account being filled. An item start element creates it with the subtype matching that
	 * element, and the item's end sets it back to null. The end-event setters assume it is
	 * non-null while an item flag is raised.
	 */
	private Account account;
	/**
	 * The result list, replaced with a fresh list on each parseData call. Every closed item
	 * element adds its account here, in document order.
	 */
	private List<Account> accounts;
	/**
	 * The schedule entry under construction. It is created only while isScheduleList is true, and
	 * stays non-null from a scheduleItem start until parseLoanDetail stores it at the matching
	 * end.
	 */
	private LoanScheduleItem scheduleItem;
	// csak a flagek
	private boolean isRecordList = false;
	/**
	 * Each item flag is raised at its item start and lowered at its end. didEndElement fills
	 * account fields only while one of them is true, and which one is true picks the per-kind
	 * setters.
	 */
	private boolean isCardRecordList = false;
	private boolean isLoanRecordList = false;
	private boolean isDepositRecordList = false;
	private boolean isUnavailableRecordlist = false;
	/**
	 * True between a Record start and end. It gates balance, currency, target, the block flags and
	 * jog collection. A Record inside blockedAmountRecords raises it as well.
	 */
	private boolean isRecord = false;
	/**
	 * True inside jogosultsag. jog values are gathered only while both this flag and isRecord
	 * hold.
	 */
	private boolean isJogok = false;
	/**
	 * Raised at a scheduleList start. scheduleItem elements become entries only while it is set.
	 */
	private boolean isScheduleList = false;
	/**
	 * Raised at a blockedAmountRecords start and lowered at its end. A Record start creates a
	 * BlockedAmountRecord only while it holds.
	 */
	private boolean isBlockedAmountRecords = false;

	// csak a jogokhoz kell
	private List<String> jogok = null;
	// csak a scheduledhoz
	private List<LoanScheduleItem> loanScheduleItems = null;
	// csak a blockedAmountRekordokhoz
	private List<BlockedAmountRecord> blockedAmountRecords = null;
	// main output success/fail
	private boolean success = false;
	/**
	 * The blocked amount entry being filled. It is non-null from a Record start inside
	 * blockedAmountRecords until parseBlockedAmountRecord adds it to the list at that Record's
	 * end.
	 */
	private BlockedAmountRecord blockedAmountRecord = null;

	/**
	 * After the item chain the checks are independent ifs, so one element can trigger several. For
	 * example, a Record inside blockedAmountRecords sets isRecord and also creates a blocked
	 * amount record.
	 */
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {

		if ("item".equals(elementName)) {
			isRecordList = true;
			// Starting a new item replaces any account still open. An earlier account is kept only
			// if its own end element has already added it to accounts.
			account = new AccountItem();

		} else if ("cardItem".equals(elementName)) {
			isCardRecordList = true;
			account = new CardItem();

		} else if ("loanItem".equals(elementName)) {
			isLoanRecordList = true;
			account = new LoanItem();
		} else if ("depositItem".equals(elementName)) {
			isDepositRecordList = true;
			account = new DepositItem();

		} else if ("unavailableItem".equals(elementName)) {
			isUnavailableRecordlist = true;
			account = new UnavailableItem();
		}

		if ("Record".equals(elementName)) {
			isRecord = true;
		}

		if ("jogosultsag".equals(elementName)) {
			isJogok = true;
			// Each list start makes a new list, so entries from an earlier list in the same answer
			// are not carried over. The list reaches the account only when the matching end
			// element is seen.
			jogok = new ArrayList<String>();
		}
		if ("scheduleList".equals(elementName)) {
			loanScheduleItems = new ArrayList<LoanScheduleItem>();
			isScheduleList = true;
		}
		if (isScheduleList && "scheduleItem".equals(elementName)) {
			scheduleItem = new LoanScheduleItem();
		}
		if ("blockedAmountRecords".equals(elementName)) {
			blockedAmountRecords = new ArrayList<BlockedAmountRecord>();
			isBlockedAmountRecords = true;
		}
		if (isBlockedAmountRecords && "Record".equals(elementName)) {
			blockedAmountRecord = new BlockedAmountRecord();
		}

	}

	/**
	 * The order of steps matters. Field setters run first, then a Record end clears isRecord, then
	 * the jog list is attached, and only then is the item closed and added. This way values from
	 * the closing element are stored before the account goes out of scope.
	 */
	@Override
	protected void didEndElement(String elementName) {

		// The transfer-information setters below apply to every item kind, unavailable items
		// included.
		if (isRecordList || isCardRecordList || isLoanRecordList || isDepositRecordList || isUnavailableRecordlist) {
			if ("transferInformationClientName".equals(elementName) && isCurrentPropertyValid()) {
				account.setClientName(currentProperty);
			}
			if ("transferInformationBeneficiaryName".equals(elementName) && isCurrentPropertyValid()) {
				account.setBeneficiaryName(currentProperty);
			}
			if ("transferInformationBeneficiaryINN".equals(elementName) && isCurrentPropertyValid()) {
				account.setBeneficiaryINN(currentProperty);
			}
			if ("transferInformationBeneficiaryBIC".equals(elementName) && isCurrentPropertyValid()) {
				account.setBeneficiaryBIC(currentProperty);
			}
			if ("transferInformationBeneficiaryAcct".equals(elementName) && isCurrentPropertyValid()) {
				account.setBeneficiaryAcct(currentProperty);
			}
			if ("transferInformationAccount".equals(elementName) && isCurrentPropertyValid()) {
				account.setInformationAccount(currentProperty);
			}
			if ("transferInformationNarrative".equals(elementName) && isCurrentPropertyValid()) {
				account.setNarrative(currentProperty);
			}

			if (isRecordList) {
				if ("accountName".equals(elementName) && isCurrentPropertyValid()) {
					account.setName(currentProperty);
				}

				if ("isInitialAccount".equals(elementName) && isCurrentPropertyValid()) {
					account.setAccountNumber(currentProperty);
				}
				// For plain accounts, aBalance sets the account balance only within a Record.
				// parseAccountDetail also stores the same value as the available balance wherever
				// it appears in the item.
				if (isRecord && "aBalance".equals(elementName) && isCurrentPropertyValid()) {
					account.setBalance(doubleFromCP());
				}
				// Runs after the generic setters and sees the same currentProperty. Blocked amount
				// handling runs for every item kind except unavailable ones.
				parseAccountDetail(elementName);
				parseBlockedAmountRecord(elementName);
			}

			if (isCardRecordList) {
				if ("cardName".equals(elementName) && isCurrentPropertyValid()) {
					account.setName(currentProperty);
				}
				if ("cardAccount".equals(elementName) && isCurrentPropertyValid()) {
					account.setAccountNumber(currentProperty);
				}
				// Both cardAccount and isCardAccount write the account number, so whichever closes
				// later wins.
				if ("isCardAccount".equals(elementName) && isCurrentPropertyValid()) {
					account.setAccountNumber(currentProperty);
				}
				// Card currentBalance goes to its own field, not to the account balance. Card
				// balance comes only from aBalance in parseCardDetail.
				if ("currentBalance".equals(elementName) && isCurrentPropertyValid()) {
					((CardItem) account).setCurrentBalance(doubleFromCP());
				}
				if ("isCardNumber".equals(elementName) && isCurrentPropertyValid()) {
					((CardItem) account).setCardNumber(currentProperty);
				}
				if ("cardType".equals(elementName) && isCurrentPropertyValid()) {
					((CardItem) account).setCardType(currentProperty);
				}
				
				parseCardDetail(elementName);
				parseBlockedAmountRecord(elementName);
			}
			if (isLoanRecordList) {
				if ("loanName".equals(elementName) && isCurrentPropertyValid()) {
					account.setName(currentProperty);
				}
				// Loan balance is taken from currentBalance only inside a Record. Deposits take it
				// anywhere in the item.
				if (isRecord && "currentBalance".equals(elementName) && isCurrentPropertyValid()) {
					account.setBalance(doubleFromCP());
				}
				if ("loanAccount".equals(elementName) && isCurrentPropertyValid()) {
					account.setAccountNumber(currentProperty);
				}
				if ("originalLoanName".equals(elementName) && isCurrentPropertyValid()) {
					((LoanItem) account).setOriginalLoanName(currentProperty);
				}
				if ("loanId".equals(elementName) && isCurrentPropertyValid()) {
					((LoanItem) account).setLoanId(currentProperty);
				}
				if ("loanSigned".equals(elementName) && isCurrentPropertyValid()) {
					((LoanItem) account).setLoanSigned(dateFromCP());
				}
				if ("pretermAmount".equals(elementName) && isCurrentPropertyValid()) {
					((LoanItem) account).setPretermAmount(doubleFromCP());
				}
				if ("loanNextPaymentAmountOverDue".equals(elementName) && isCurrentPropertyValid()) {
					((LoanItem) account).setLoanNextPaymentAmountOverDue(doubleFromCP());
					
				}
				if ("loanNextPaymentDate".equals(elementName) && isCurrentPropertyValid()) {
					((LoanItem) account).setLoanNextPaymentDate(dateFromCP());
					
				}	
				parseLoanDetail(elementName);
				parseBlockedAmountRecord(elementName);
			}
			if (isDepositRecordList) {
				if ("depositName".equals(elementName) && isCurrentPropertyValid()) {
					account.setName(currentProperty);
				}
				// Runs before parseDepositDetail in the same call, so cBalance there can fill the
				// balance only when no currentBalance has been stored first.
				if ("currentBalance".equals(elementName) && isCurrentPropertyValid()) {
					account.setBalance(doubleFromCP());
				}
				if ("depositNumber".equals(elementName) && isCurrentPropertyValid()) {
					account.setAccountNumber(currentProperty);
				}
				if ("depositId".equals(elementName) && isCurrentPropertyValid()) {
					((DepositItem) account).setDepositId(currentProperty);
				}
				

				parseDepositDetail(elementName);
				parseBlockedAmountRecord(elementName);
			}

			if (isUnavailableRecordlist) {
				if ("accountNumber".equals(elementName) && isCurrentPropertyValid()) {
					account.setAccountNumber(currentProperty);
				}
				if ("accountIdentifier".equals(elementName) && isCurrentPropertyValid()) {
					((UnavailableItem) account).setAccountIdentifier(currentProperty);
				}
				// Runs on every end event inside an unavailable item, whatever the element name.
				// The flag is therefore set as soon as the item's first child closes.
				account.setUnavailable(true);

			}

			// The fields from here down are shared by all item kinds. Most of them apply only
			// within a Record.
			if ("kod_konstrukciokodszla".equals(elementName) && isCurrentPropertyValid()) {
				account.setKonstrukciokodszla(currentProperty);
			}
			if (isRecord && "ccy".equals(elementName) && isCurrentPropertyValid()) {
				account.setCurrency(currentProperty);
			}
			if (isRecord && "target".equals(elementName) && isCurrentPropertyValid()) {
				account.setTarget(booleanFromCurrentProperty());
			}
			if (isRecord && "blockedForDebit".equals(elementName) && isCurrentPropertyValid()) {
				account.setBlockedForDebit(booleanFromCurrentProperty());
			}
			if (isRecord && "blockedForCredit".equals(elementName) && isCurrentPropertyValid()) {
				account.setBlockedForCredit(booleanFromCurrentProperty());
			}

			// The jog list is created at the jogosultsag start, so a value is added only when a
			// Record and a jogosultsag are both open.
			if (isRecord && isJogok && "jog".equals(elementName) && isCurrentPropertyValid()) {
				jogok.add(currentProperty);
			}

			// Cleared only after the setters above have already used isRecord for this Record's
			// own end event.
			if (isRecord && "Record".equals(elementName)) {
				isRecord = false;
			}

			// The list is attached when the element closes, not when it opens. The null check
			// skips attaching if no account is open.
			if ("jogosultsag".equals(elementName)) {
				isJogok = false;
				if(account != null){
					account.setJogok(jogok);	
				}
				
			}

			// Lowers the matching flag, adds the account and clears it. The next item start then
			// begins from a fresh object.
			if ("item".equals(elementName)) {
				isRecordList = false;
				accounts.add(account);
				account = null;
			} else if ("cardItem".equals(elementName)) {
				isCardRecordList = false;
				accounts.add(account);
				account = null;
			} else if ("loanItem".equals(elementName)) {
				isLoanRecordList = false;
				accounts.add(account);
				account = null;
			} else if ("depositItem".equals(elementName)) {
				isDepositRecordList = false;
				accounts.add(account);
				account = null;
			} else if ("unavailableItem".equals(elementName)) {
				isUnavailableRecordlist = false;
				accounts.add(account);
				account = null;
			}

		} else {
			// Reached only when no item flag is raised. The comparison is exact and
			// case-sensitive, so any other text leaves success as it was, which is false unless
			// set earlier in this parse.
			if ("message".equals(elementName) && "SIKER".equals(currentProperty)) {
				success = true;
			}
		}
		// Cleared after every end event, so a value read for one element is not seen by a later
		// end event unless new text is set.
		currentProperty = null;
	}

	/**
	 * Builds the result only after innerParse has run all callbacks, so the list and the flag are
	 * complete when stored.
	 */
	@Override
	public Output_000 parseData(String realAnswer) {
		accounts = new ArrayList<Account>();
		success = false;
		Output_000 output = new Output_000();

		innerParse(realAnswer);
		output.setSzamlak(accounts);
		output.setSuccess(success);
		addErrorMessagesToValueObject(output);
		return output;
	}

	/**
	 * Copies the transfer-information fields. Each detail helper calls it last, so these fields
	 * are set for plain, card, loan and deposit items.
	 */
	private void parseMonetary(String elementName) {
		if ("transferInformationClientName".equals(elementName) && isCurrentPropertyValid()) {
			account.setClientName(currentProperty);
		}
		if ("transferInformationBeneficiaryName".equals(elementName) && isCurrentPropertyValid()) {
			account.setBeneficiaryName(currentProperty);
		}
		if ("transferInformationBeneficiaryINN".equals(elementName) && isCurrentPropertyValid()) {
			account.setBeneficiaryINN(currentProperty);
		}
		if ("transferInformationBeneficiaryBIC".equals(elementName) && isCurrentPropertyValid()) {
			account.setBeneficiaryBIC(currentProperty);
		}
		if ("transferInformationBeneficiaryAcct".equals(elementName) && isCurrentPropertyValid()) {
			account.setBeneficiaryAcct(currentProperty);
		}
		if ("transferInformationAccount".equals(elementName) && isCurrentPropertyValid()) {
			account.setInformationAccount(currentProperty);
		}
		if ("transferInformationNarrative".equals(elementName) && isCurrentPropertyValid()) {
			account.setNarrative(currentProperty);
		}
	}

	/**
	 * The cast holds because this runs only while isRecordList is set, and the item start then
	 * created an AccountItem. openingDate is stored as the contract signing date.
	 */
	private void parseAccountDetail(String elementName) {
		if ("contractNumber".equals(elementName) && isCurrentPropertyValid()) {
			((AccountItem) account).setContractNumber(currentProperty);
		}
		if ("openingDate".equals(elementName) && isCurrentPropertyValid()) {
			((AccountItem) account).setContractSigned(dateFromCP());
		}
		if ("blockedAmount".equals(elementName) && isCurrentPropertyValid()) {
			((AccountItem) account).setBlockedAmount(doubleFromCP());
		}
		if ("aBalance".equals(elementName) && isCurrentPropertyValid()) {
			((AccountItem) account).setAvailableBalance(doubleFromCP());
		}
		parseMonetary(elementName);
	}

	/**
	 * Runs only while isCardRecordList is set, so account is a CardItem. For mainCard and
	 * gracePeriod, only the text 1 gives true; any other value, such as 0 or true, gives false.
	 */
	private void parseCardDetail(String elementName) {
		if ("contractNumber".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setContractNumber(currentProperty);
		}
		if ("openDate".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setContractSigned(dateFromCP());
		}
		if ("mainCard".equals(elementName) && isCurrentPropertyValid()) {
			if ("1".equals(currentProperty)) {
				((CardItem) account).setMainCard(true);
			} else {
				((CardItem) account).setMainCard(false);
			}
		}
		if ("issueDate".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setIssueDate(dateFromCP());
		}
		if ("expiryDate".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setExpiryDate(dateFromCP());
		}
		if ("blockedAmount".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setBlockedAmount(doubleFromCP());
		}
		if ("CreditLimit".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setCreditLimit(doubleFromCP());
		}
		if ("aBalance".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setAvailableBalance(doubleFromCP());
			// Fills the balance from aBalance only when it is still null or 0.0. For example,
			// aBalance 0 followed by aBalance 35 leaves the balance at 35. If the balance is
			// already 20, a later aBalance leaves it at 20.
			if (account.getBalance() == null || account.getBalance().equals(0d)) {
				account.setBalance(doubleFromCP());
			}
		}
		if ("lBalance".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setLimitBalance(doubleFromCP());
		}
		if ("interestRate".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setInterestRate(currentProperty);
		}
		
		if ("cashInterestRate".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setCashInterestRate(currentProperty);
		}
		
		if ("overdueAmount".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setOverdueAmount(doubleFromCP());
		}
		if ("currentInterests".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setCurrentInterests(doubleFromCP());
		}
		if ("outstandingDebtPenalty".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setOutstandingDebtPenalty(doubleFromCP());
		}
		if ("accruedInterests".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setAccruedInterests(doubleFromCP());
		}
		// paymentAmount takes the same value as gracePeriodAmount. The gracePeriodAmount check
		// further down writes that value again.
		if ("gracePeriodAmount".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setGracePeriodAmount(doubleFromCP());
			((CardItem) account).setPaymentAmount(doubleFromCP());
		}
		if ("monthlyMinimal".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setMonthlyMinimal(doubleFromCP());
		}
		if ("paymentDate".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setPaymentDate(dateFromCP());
		}
		if ("gracePeriod".equals(elementName) && isCurrentPropertyValid()) {
			if ("1".equals(currentProperty)) {
				((CardItem) account).setGracePeriod(true);
			} else {
				((CardItem) account).setGracePeriod(false);
			}
		}
		if ("gracePeriodAmount".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setGracePeriodAmount(doubleFromCP());
		}
		if ("gracePeriodDate".equals(elementName) && isCurrentPropertyValid()) {
			((CardItem) account).setGracePeriodDate(dateFromCP());
		}
		
		parseMonetary(elementName);
	};

	/**
	 * Runs only while a loan item is open. Schedule entries are therefore filled only inside loan
	 * items, even though scheduleList itself is recognised at any start event.
	 */
	private void parseLoanDetail(String elementName) {
		if ("contractNumber".equals(elementName) && isCurrentPropertyValid()) {
			((LoanItem) account).setContractNumber(currentProperty);
		}
		if ("initialAmount".equals(elementName) && isCurrentPropertyValid()) {
			((LoanItem) account).setInitialAmount(doubleFromCP());
		}
		if ("loanInterest".equals(elementName) && isCurrentPropertyValid()) {
			((LoanItem) account).setLoanInterest(currentProperty);
		}
		if ("overdueAmount".equals(elementName) && isCurrentPropertyValid()) {
			((LoanItem) account).setOverdueAmount(doubleFromCP());
		}
		if ("overdueAmountPenalty".equals(elementName) && isCurrentPropertyValid()) {
			((LoanItem) account).setOverdueAmountPenalty(doubleFromCP());
		}
		if ("loanNextPaymentAmount".equals(elementName) && isCurrentPropertyValid()) {
			((LoanItem) account).setLoanNextPaymentAmount(doubleFromCP());
		}
		if ("actualDate".equals(elementName) && isCurrentPropertyValid()) {
			((LoanItem) account).setActualDate(currentProperty);
		}
		// Entry fields are set only while an entry is open. At scheduleItem end the entry joins
		// loanScheduleItems and the reference is cleared for the next one.
		if (scheduleItem != null) {
			if ("rescheduleDate".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setRescheduleDate(dateFromCP());
			}
			if ("repaymentPrinciple".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setRepaymentPrinciple(doubleFromCP());
			}
			if ("repaymentInterests".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setRepaymentInterests(doubleFromCP());
			}
			if ("monthlyFee".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setMonthlyFee(doubleFromCP());
			}
			if ("insuranceFee".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setInsuranceFee(doubleFromCP());
			}
			if ("otherFee".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setOtherFee(doubleFromCP());
			}
			if ("remainderAmount".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setRemainderAmount(doubleFromCP());
			}
			if ("annuityPayment".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setAnnuityPayment(doubleFromCP());
			}
			if ("status".equals(elementName) && isCurrentPropertyValid()) {
				scheduleItem.setStatus(currentProperty);
			}
			
			if ("scheduleItem".equals(elementName)){
				loanScheduleItems.add(scheduleItem);
				scheduleItem = null;
			}
		}
		// Attaches the list that was built since the scheduleList start when that element closes.
		if ("scheduleList".equals(elementName)){
			((LoanItem) account).setScheduleItems(loanScheduleItems);
		}
		parseMonetary(elementName);

	};

	/**
	 * Runs only while isDepositRecordList is set, so every cast to DepositItem matches the object
	 * created at the item start.
	 */
	private void parseDepositDetail(String elementName) {
		// When present, currentBalance always wins. If currentBalance 100 closes first, the
		// balance is 100 and a later cBalance 90 is ignored. If cBalance 90 closes first, the
		// balance becomes 90 and then currentBalance overwrites it with 100.
		if (account.getBalance() == null && "cBalance".equals(elementName) && isCurrentPropertyValid()) {
			account.setBalance(doubleFromCP());
		}
		if ("contractNumber".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setContractNumber(currentProperty);
		}
		if ("startDate".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setStartDate(dateFromCP());
		}
		if ("aBalance".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setAvailableBalance(doubleFromCP());
		}
		if ("interestRate".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setInterestRate(currentProperty);
		}
		if ("interestType".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setInterestType(currentProperty);
		}
		if ("endDate".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setEndDate(dateFromCP());
		}
		// depositEnlargable and expenditureAllowed are read with convertPropertyToBoolean. The
		// block flags use booleanFromCurrentProperty instead.
		if ("depositEnlargable".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setDepositEnlargable(convertPropertyToBoolean());
		}
		if ("lastEnlargingDate".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setLastEnlargingDate(dateFromCP());
		}
		if ("minimumEnlarging".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setMinimumEnlarging(doubleFromCP());
		}
		if ("expenditureAllowed".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setSpendingFlag(convertPropertyToBoolean());
		}
		if ("maximalAmount".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setMaximalAmount(doubleFromCP());
		}
		if ("holdAmount".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setHoldAmount(doubleFromCP());
		}
		if ("lastSpendDate".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setLastSpendDate(dateFromCP());
		}
		if ("minimalAmount".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setMinimalAmount(doubleFromCP());
		}
		if ("depositPeriod".equals(elementName) && isCurrentPropertyValid()) {
			((DepositItem) account).setDepositPeriod(currentProperty);
		}

		parseMonetary(elementName);
	};

	/**
	 * At a Record end inside blockedAmountRecords, the entry is added here before didEndElement
	 * clears isRecord. Closing blockedAmountRecords attaches the collected list to the open
	 * account and lowers the flag.
	 */
	private void parseBlockedAmountRecord(String elementName) {

		if (blockedAmountRecord != null) {
			if ("BlockedAmount".equals(elementName) && isCurrentPropertyValid()) {
				blockedAmountRecord.setAmount(doubleFromCP());
			}
			if ("BlockedDate".equals(elementName) && isCurrentPropertyValid()) {
				blockedAmountRecord.setDate(dateFromCP());
			}
			if ("BlockDescription".equals(elementName) && isCurrentPropertyValid()) {
				blockedAmountRecord.setDescription(currentProperty);
			}
			if (isBlockedAmountRecords && "Record".equals(elementName)) {
				blockedAmountRecords.add(blockedAmountRecord);
				blockedAmountRecord = null;
			}
		}
		if ("blockedAmountRecords".equals(elementName)) {
			account.setBlockedAmountRecords(blockedAmountRecords);
			isBlockedAmountRecords = false;
		}
	}

}
