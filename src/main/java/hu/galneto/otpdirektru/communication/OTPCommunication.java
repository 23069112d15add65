/*
 * Declares the contract the app uses to talk to the bank back end. Nearly every call_ method takes
 * one typed Input_ request object and returns a typed Output_ result. The exceptions are a bare
 * String argument, no argument, and one void method. Many operations share OutputAncestor as their
 * result type instead of a dedicated output class. Besides the calls, the interface exposes a
 * server-simulation flag, account listings (both direct and from cache), rights checks and
 * templates. Callers obtain the concrete instance through
 * OTPCommunicationFactory.communicationInstance().
 */
package hu.galneto.otpdirektru.communication;

import hu.galneto.otpdirektru.communication.input.Input_000_Details;
import hu.galneto.otpdirektru.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirektru.communication.input.Input_004_TimeDepositDetails;
import hu.galneto.otpdirektru.communication.input.Input_005SO_FutureTransfers;
import hu.galneto.otpdirektru.communication.input.Input_006SO_FutureTransferDetails;
import hu.galneto.otpdirektru.communication.input.Input_007_TimeDeposits;
import hu.galneto.otpdirektru.communication.input.Input_029CARD;
import hu.galneto.otpdirektru.communication.input.Input_029EXTERNAL;
import hu.galneto.otpdirektru.communication.input.Input_029INTERNAL;
import hu.galneto.otpdirektru.communication.input.Input_029INTRACLIENT;
import hu.galneto.otpdirektru.communication.input.Input_034_24HCardTransfer;
import hu.galneto.otpdirektru.communication.input.Input_097_TransactionCheck;
import hu.galneto.otpdirektru.communication.input.Input_AUTOPALYAMATRICAVASARLAS;
import hu.galneto.otpdirektru.communication.input.Input_CANCELOPERATION;
import hu.galneto.otpdirektru.communication.input.Input_CHECKBENEFICIARY;
import hu.galneto.otpdirektru.communication.input.Input_CONFIRMSMSOPERATION;
import hu.galneto.otpdirektru.communication.input.Input_DepositCancel;
import hu.galneto.otpdirektru.communication.input.Input_DomesticForintTransfer;
import hu.galneto.otpdirektru.communication.input.Input_EBPP_COMMISSION_INFO;
import hu.galneto.otpdirektru.communication.input.Input_EBPP_PROVIDERINFO;
import hu.galneto.otpdirektru.communication.input.Input_EBPP_SUBMIT_PAYMENT;
import hu.galneto.otpdirektru.communication.input.Input_GETBRANCHBIK;
import hu.galneto.otpdirektru.communication.input.Input_GETCOMMISSIONFOREXTERNALTRANSFER;
import hu.galneto.otpdirektru.communication.input.Input_GETCOMMISSIONFORINTERNALTRANSFER;
import hu.galneto.otpdirektru.communication.input.Input_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirektru.communication.input.Input_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.input.Input_KAKTV_MODOSITAS;
import hu.galneto.otpdirektru.communication.input.Input_KALIM_MODOSITAS;
import hu.galneto.otpdirektru.communication.input.Input_KTILT_MODOSITAS;
import hu.galneto.otpdirektru.communication.input.Input_OTPUGYFELALIASHANDLING;
import hu.galneto.otpdirektru.communication.input.Input_OTPUGYFELCONTROLHANDLING;
import hu.galneto.otpdirektru.communication.input.Input_OTPUGYFELSZAMLABEALLITASKARB;
import hu.galneto.otpdirektru.communication.input.Input_OTPUGYFELTITKOSADATMODOSITAS;
import hu.galneto.otpdirektru.communication.input.Input_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirektru.communication.input.Input_PREPAIDFELTOLTES;
import hu.galneto.otpdirektru.communication.input.Input_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.Output_004;
import hu.galneto.otpdirektru.communication.output.Output_CONFIRMSMSOPERATION;
import hu.galneto.otpdirektru.communication.output.Output_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.output.futuretransfers.Output_005SO;
import hu.galneto.otpdirektru.communication.output.futuretransfers.Output_006SO;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.otpugyfelcontrolhandling.Output_OTPUGYFELCONTROLHANDLING;
import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.communication.output.output_002.Output_002;
import hu.galneto.otpdirektru.communication.output.output_007.Output_007;
import hu.galneto.otpdirektru.communication.output.output_029.Output_CHECKBENEFICIARY;
import hu.galneto.otpdirektru.communication.output.output_029.Output_GETBRANCHBIK;
import hu.galneto.otpdirektru.communication.output.output_029.Output_GETCOMISSIONFEE;
import hu.galneto.otpdirektru.communication.output.output_097.Output_097;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirektru.communication.output.servicepayment.Output_EBPP_COMMISION_INFO;
import hu.galneto.otpdirektru.communication.output.servicepayment.Output_SERVICELAYOUT;
import hu.galneto.otpdirektru.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;

public interface OTPCommunication {

	/**
	 * The simulation flag is declared only as this setter and the isSimulateServer getter, so what
	 * simulation changes is up to the implementing class.
	 */
	public void setSimulateServer(boolean simulate);

	boolean isSimulateServer();

	/**
	 * These three calls return request-specific output types, not OutputAncestor, so callers get
	 * the concrete result without casting.
	 */
	public Output_CONFIRMSMSOPERATION call_CONFIRMSMSOPERATION(Input_CONFIRMSMSOPERATION input);
	public Output_JOVAHAGYASKULDES call_JOVAHAGYASKULDES(Input_JOVAHAGYASKULDES sendAuthorization);
	public Output_GWBSZAMLA_TULAJDONOSADATOK call_GWBSZAMLA_TULAJDONOSADATOK(Input_GWBSZAMLA_TULAJDONOSADATOK gwbsz);

	/**
	 * Account and deposit queries each pair a numbered Input_ type with the matching numbered
	 * Output_ type, for example Input_002_AccountHistory with Output_002.
	 */
	Output_000 call_AccountDetails(Input_000_Details inputAccountDetails);
	Output_002 call_002_accountHistory(Input_002_AccountHistory inputAccountHistory);
	Output_007 call_007_timeDeposits(Input_007_TimeDeposits inputTimeDeposits);
	Output_004 call_004_timeDepositDetails(Input_004_TimeDepositDetails input);
	Output_097 call_097_transactionCheck(Input_097_TransactionCheck input);
	/**
	 * From here down to call_029CARD the result is typed only as OutputAncestor, so a caller
	 * needing more than the common ancestor's members must check the runtime type.
	 */
	OutputAncestor call_depositCancel(Input_DepositCancel inputDepositCancel);
	OutputAncestor call_domesticForintTransfer(Input_DomesticForintTransfer input);
	OutputAncestor call_034_24HCardTransfer(Input_034_24HCardTransfer input);
	OutputAncestor call_029INTRACLIENT(Input_029INTRACLIENT input);
	/**
	 * The method name says INTRABANK while the parameter type is Input_029INTERNAL; callers must
	 * pass that type.
	 */
	OutputAncestor call_029INTRABANK(Input_029INTERNAL input);
	OutputAncestor call_029EXTERNAL(Input_029EXTERNAL input);
	OutputAncestor call_029CARD(Input_029CARD input);
	/**
	 * Both methods end in _FutureTransfers but differ in their types: the first takes
	 * Input_005SO_FutureTransfers and returns Output_005SO, the second takes
	 * Input_006SO_FutureTransferDetails and returns Output_006SO.
	 */
	Output_005SO call_005SO_FutureTransfers(Input_005SO_FutureTransfers inputFutureTransfers);
	Output_006SO call_006SO_FutureTransfers(Input_006SO_FutureTransferDetails inputFutureTransfersDetails);
	Output_GETBRANCHBIK call_GETBRANCHBIK(Input_GETBRANCHBIK bankcode);
	/**
	 * Overloaded on parameter type; the internal and external commission requests both yield
	 * Output_GETCOMISSIONFEE. Java picks the overload at compile time from the argument's static
	 * type, so a null argument needs a cast to compile.
	 */
	Output_GETCOMISSIONFEE call_GETCOMMISSIONFEE(Input_GETCOMMISSIONFORINTERNALTRANSFER input_getcomissionfee);
	Output_GETCOMISSIONFEE call_GETCOMMISSIONFEE(Input_GETCOMMISSIONFOREXTERNALTRANSFER input_getcomissionfee);
	Output_CHECKBENEFICIARY call_CHECKBENEFICIARY(Input_CHECKBENEFICIARY check);

	Output_TRANZAKCIOKLEKERDEZESE call_TRANZAKCIOKLEKERDEZESE(Input_TRANZAKCIOKLEKERDEZESE tranzakciokLekerdezese);
	Output_HB_BEJELENTKEZES call_HB_BEJELENTKEZES(Input_HB_BEJELENTKEZES tranzakciokLekerdezese);

	public OutputAncestor call_KTILT_MODOSITAS(Input_KTILT_MODOSITAS input);
	public OutputAncestor call_KAKTV_MODOSITAS(Input_KAKTV_MODOSITAS input);
	public OutputAncestor call_KALIM_MODOSITAS(Input_KALIM_MODOSITAS input);

	/**
	 * Unlike its neighbours this takes a bare String instead of an Input_ object, so the interface
	 * gives the request no structure.
	 */
	public OutputAncestor call_hozzaferesletiltas(final String input);

	public OutputAncestor call_EBPP_SUBMIT_PAYMENT(Input_EBPP_SUBMIT_PAYMENT input);
	public Output_EBPP_COMMISION_INFO call_EBPP_COMMISSION_INFO(Input_EBPP_COMMISSION_INFO service_commission_request_info);
	public Output_SERVICELAYOUT call_EBPP_PROVIDER_INFO(Input_EBPP_PROVIDERINFO input_providerinfo);

	/**
	 * Takes no argument, whereas the single-message variant below needs an
	 * Input_POSTALADALEKERDEZES_UZENET.
	 */
	Output_POSTALADALEKERDEZES call_POSTALADALEKERDEZES();
	Output_POSTALADALEKERDEZES_UZENET call_POSTALADALEKERDEZES_UZENET(Input_POSTALADALEKERDEZES_UZENET inputPostalSendRequest);

	Output_OTPUGYFELCONTROLHANDLING call_OTPUGYFELCONTROLHANDLING(Input_OTPUGYFELCONTROLHANDLING input);
	OutputAncestor call_OTPUGYFELTITKOSADATMODOSITAS(Input_OTPUGYFELTITKOSADATMODOSITAS input);
	OutputAncestor call_OTPUGYFELALIASHANDLING(Input_OTPUGYFELALIASHANDLING input);
	OutputAncestor call_OTPUGYFELSZAMLABEALLITASKARB(Input_OTPUGYFELSZAMLABEALLITASKARB input);

	/**
	 * getBankszamlak and getBankszamlakFromCache share the Output_000 return type; only their
	 * names tell the direct read from the cached one. How fresh each result is depends on the
	 * implementation.
	 */
	public Output_OTPUGYFELKARTYALEKERDEZES getBankkartyak();
	public Output_000 getBankszamlak();

	Output_000 getBankszamlakFromCache();

	/**
	 * Overloaded rights check taking either an account id String or an Account from the output_000
	 * package. A literal null argument matches both overloads, so such a call needs a cast.
	 */
	boolean isRightForFunction(String accountId, String right);
	boolean isRightForFunction(Account account, String right);

	OutputAncestor call_CANCELOPERATION(Input_CANCELOPERATION input);
	/**
	 * Returns the Templates type from the HB_BEJELENTKEZES output package directly, without an
	 * Input_ argument.
	 */
	Templates getTemplates();

	OutputAncestor call_PREPAIDFELTOLTES(Input_PREPAIDFELTOLTES input);
	OutputAncestor call_AUTOPALYAMATRICAVASARLAS(Input_AUTOPALYAMATRICAVASARLAS input);

	/**
	 * The only call_ method returning void, so the caller gets no result object to inspect.
	 */
	void call_MobilAlkalmazasKilepes();

	/**
	 * Despite the is prefix the getter returns a String, not a boolean; it pairs with
	 * setIsInitialAccount, whose parameter is named iibaNumber.
	 */
	public String getIsInitialAccount();	
	public void setIsInitialAccount(String iibaNumber);


}
