/*
 * Gives the rest of the program one object for talking to the banking server and for reading
 * session data. Most methods pass their typed input object to WebServiceCall.sendMessage and cast
 * the returned OutputAncestor to the expected output type. Some calls go to
 * WebServiceCallFunctions instead, and a few read Session or Identity without sending anything.
 * The class holds no state apart from its single instance. The simulate-server flag, the initial
 * account and the login data all sit in those static classes, so every caller shares them.
 * getTemplates works only after login data has been stored in Session.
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
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCallFunctions;

/**
 * <p>A szerver kommunikáció <code>Singleton</code> implementációja.
 */
public class OTPCommunicationImpl implements OTPCommunication {
    /**
     * Created eagerly when the class is initialised. The JVM initialises a class only once, even
     * across threads, so instance() never returns null and needs no locking.
     */
    private static OTPCommunicationImpl instance =
        new OTPCommunicationImpl();

    /**
     * Privát konstruktor a <code>Singleton</code> tervezési minta szerint;
     * ezzel akadályozzuk meg, hogy külső hívó példányosíthassa az osztályt.
     */
    private OTPCommunicationImpl (){
        // Nothing is set up per instance, because every method forwards to static helpers.
        ;
    }

    /**
     * <p>Visszaadja az <code>OTPCommunicationImpl</code> osztály egyedüli
     * példányát.
     *
     * @return {@link OTPCommunicationImpl} típusú objektum, az osztály egyedüli
     *         példánya.
     */
    public static OTPCommunicationImpl instance(){
        // Every caller gets this same object, so there is no per-caller configuration.
        return instance;
    }

    // OTPCommunication
    public void setSimulateServer(boolean simulateServer){
        // The flag is stored statically in WebServiceCall. Switching it changes the behaviour of
        // every later sendMessage call in the process, not just calls made through this object.
        WebServiceCall.setSimulateServer(simulateServer);
    }

    // OTPCommunication
    public boolean isSimulateServer(){
        return WebServiceCall.isSimulateServer();
    }

    // OTPCommunication
    public void setIsInitialAccount(String accountNumber) {
        // Kept in the static Identity class, so the value is shared and outlives any one caller.
        Identity.setIsInitialAccount(accountNumber);
    }

    // OTPCommunication
    public String getIsInitialAccount() {
        // Returns whatever Identity currently holds, which may be a value set by another caller.
        return Identity.getIsInitialAccount();
    }


    // OTPCommunication
    public Output_000 getBankszamlak(){
        // Reads the account list through Session.getSzamlak. The FromCache variant below goes to a
        // separate Session method, getSzamlakFromCache000.
        return Session.getSzamlak();
    }

    // OTPCommunication
    public Output_000 getBankszamlakFromCache(){
        return Session.getSzamlakFromCache000();
    }

    // OTPCommunication
    public Output_OTPUGYFELKARTYALEKERDEZES getBankkartyak() {
        // Makes no server or Session call. Each call returns a freshly constructed output object,
        // so two calls never share a result.
        return new Output_OTPUGYFELKARTYALEKERDEZES();
    }

    // OTPCommunication
    public Output_000 call_AccountDetails(Input_000_Details input){
        // sendMessage returns the common OutputAncestor type. If it returns a different subtype,
        // the cast throws ClassCastException. A null result passes through the cast unchanged.
        return (Output_000)WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public Output_HB_BEJELENTKEZES
        call_HB_BEJELENTKEZES(Input_HB_BEJELENTKEZES input) {
        // Login goes through WebServiceCallFunctions, which already returns the typed output, so
        // no cast is needed here.
        return WebServiceCallFunctions.call_HB_BEJELENTKEZES(input);
    }

    // OTPCommunication
    public Output_JOVAHAGYASKULDES
        call_JOVAHAGYASKULDES(Input_JOVAHAGYASKULDES input) {

        // Same dedicated path as login. The typed result comes back directly from
        // WebServiceCallFunctions.
        return WebServiceCallFunctions.call_JOVAHAGYASKULDES(input);
    }

    // OTPCommunication
    public Output_002
        call_002_accountHistory(Input_002_AccountHistory input) {

        // Account history also goes through WebServiceCallFunctions rather than the generic
        // sendMessage.
        return WebServiceCallFunctions.call_002(input);
    }

    // OTPCommunication
    public Output_004
        call_004_timeDepositDetails(Input_004_TimeDepositDetails input) {

        // Generic send followed by a cast. A response of another subtype makes this throw
        // ClassCastException.
        return (Output_004)WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public Output_005SO
        call_005SO_FutureTransfers(Input_005SO_FutureTransfers input) {

        // The cast result is returned as is. Any null or error content is left for the caller to
        // check.
        return (Output_005SO)WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public Output_006SO
        call_006SO_FutureTransfers(Input_006SO_FutureTransferDetails input) {

        // Takes the details input type and casts to the details output type, even though the
        // method name ends in FutureTransfers.
        return (Output_006SO)WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public Output_007
        call_007_timeDeposits(Input_007_TimeDeposits input){

        // Same send-and-cast pattern as the time deposit details call.
        return (Output_007)WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public OutputAncestor
        call_034_24HCardTransfer(Input_034_24HCardTransfer input) {

        // No cast is made, so callers receive the base OutputAncestor and must inspect or cast it
        // themselves.
        return WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public Output_097 call_097_transactionCheck(Input_097_TransactionCheck input){
        return (Output_097)WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public OutputAncestor
        call_AUTOPALYAMATRICAVASARLAS(Input_AUTOPALYAMATRICAVASARLAS input) {

        // Returned without a cast, like the other transaction-style calls in this class.
        return  WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public OutputAncestor call_depositCancel(Input_DepositCancel input){
        // Forwarded untouched. The caller gets the base output type.
        return WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public OutputAncestor
        call_domesticForintTransfer(Input_DomesticForintTransfer input) {

        // The domestic transfer result is returned as OutputAncestor with no narrowing.
        return WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public OutputAncestor call_029EXTERNAL(Input_029EXTERNAL input) {
        // External transfer. The untyped result is returned as is.
        return WebServiceCall.sendMessage(input);
    }


    // OTPCommunication
    public Output_GETCOMISSIONFEE
        call_GETCOMMISSIONFEE(Input_GETCOMMISSIONFORINTERNALTRANSFER input) {

        // Two overloads share this name. Java picks one at compile time from the declared input
        // type, internal or external, and both cast to the same fee output type.
        return (Output_GETCOMISSIONFEE)WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public Output_GETCOMISSIONFEE
        call_GETCOMMISSIONFEE(Input_GETCOMMISSIONFOREXTERNALTRANSFER input) {

        // External-transfer overload of the fee request. It has the same cast and the same
        // ClassCastException risk as the internal one.
        return (Output_GETCOMISSIONFEE)WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public
        Output_GWBSZAMLA_TULAJDONOSADATOK
            call_GWBSZAMLA_TULAJDONOSADATOK(Input_GWBSZAMLA_TULAJDONOSADATOK input){

        // Owner data goes through the dedicated WebServiceCallFunctions path and returns its typed
        // result directly.
        return WebServiceCallFunctions.call_GWBSZAMLA_TULAJDONOSADATOK(input);
    }

    // OTPCommunication
    public OutputAncestor call_hozzaferesletiltas(String password) {

        // Takes a bare password string instead of an input object. The string is passed straight
        // to WebServiceCallFunctions, and no input object is built in this class.
        return WebServiceCallFunctions.call_hozzaferesletiltas(password);
    }

    public OutputAncestor call_KAKTV_MODOSITAS(Input_KAKTV_MODOSITAS input) {
        // Generic send with no cast. These three change-style methods lack the interface marker
        // comment but follow the same pattern.
        return WebServiceCall.sendMessage(input);
    }

    public OutputAncestor call_KALIM_MODOSITAS(Input_KALIM_MODOSITAS input) {
        // Same untyped forward as the method above.
        return WebServiceCall.sendMessage(input);
    }

    public OutputAncestor call_KTILT_MODOSITAS(Input_KTILT_MODOSITAS input) {
        // Same untyped forward. The caller gets OutputAncestor.
        return WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public void call_MobilAlkalmazasKilepes() {
        // Returns nothing, so callers cannot see any server response from this call.
        WebServiceCallFunctions.call_MOBILALKALMAZASKILEPES();
    }

    // OTPCommunication
    public OutputAncestor call_OTPUGYFELTITKOSADATMODOSITAS(Input_OTPUGYFELTITKOSADATMODOSITAS input) {
        // Generic send. The base output type is returned uncast.
        return WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public OutputAncestor call_OTPUGYFELALIASHANDLING(Input_OTPUGYFELALIASHANDLING input) {
        // Forwarded unchanged, with an untyped result.
        return WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public OutputAncestor call_OTPUGYFELSZAMLABEALLITASKARB(Input_OTPUGYFELSZAMLABEALLITASKARB input) {
        // Forwarded unchanged, with an untyped result.
        return WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public Output_OTPUGYFELCONTROLHANDLING call_OTPUGYFELCONTROLHANDLING(Input_OTPUGYFELCONTROLHANDLING input) {
        // Casts to the control-handling output. A response of another subtype throws
        // ClassCastException here.
        return (Output_OTPUGYFELCONTROLHANDLING)WebServiceCall.sendMessage(input);
    }

    public OutputAncestor call_PREPAIDFELTOLTES(Input_PREPAIDFELTOLTES input) {
        // Top-up request. The untyped result is returned as is.
        return WebServiceCall.sendMessage(input);
    }

    public Output_POSTALADALEKERDEZES call_POSTALADALEKERDEZES() {
        // Needs no input. The mailbox listing request is built entirely inside
        // WebServiceCallFunctions.
        return WebServiceCallFunctions.call_POSTALADALEKERDEZES();
    }

    public Output_POSTALADALEKERDEZES_UZENET call_POSTALADALEKERDEZES_UZENET(Input_POSTALADALEKERDEZES_UZENET input) {
        // Fetching a single message uses the generic send, then casts to the message output type.
        return (Output_POSTALADALEKERDEZES_UZENET)WebServiceCall.sendMessage(input);
    }

    public Output_TRANZAKCIOKLEKERDEZESE call_TRANZAKCIOKLEKERDEZESE(Input_TRANZAKCIOKLEKERDEZESE input) {
        // Send and cast to the transaction list output type.
        return (Output_TRANZAKCIOKLEKERDEZESE)WebServiceCall.sendMessage(input);
    }


    // OTPCommunication
    public boolean isRightForFunction(String accountNumber, String function) {
        // One of two overloads. This one takes the account number as a string. Both answer from
        // WebServiceCallFunctions, not from a server call made here.
        return WebServiceCallFunctions.isRightForFunction(accountNumber, function);
    }

    // OTPCommunication
    public boolean isRightForFunction(Account szamla, String function) {
      // Account-object overload. Java resolves it at compile time when the caller holds an Account
      // rather than a string.
      return WebServiceCallFunctions.isRightForFunction(szamla, function);
    }

    // OTPCommunication
    public Templates getTemplates(){
      // Dereferences the result of Session.getBejelentkezesiAdatok() directly. If no login data is
      // stored yet, so that the call returns null, this throws NullPointerException.
      return Session.getBejelentkezesiAdatok().getTemplates();
    }

    // OTPCommunication
    public OutputAncestor call_029INTRACLIENT(Input_029INTRACLIENT input){
        // Intra-client transfer. The untyped result is returned as is.
        return WebServiceCall.sendMessage(input);
    }

        // OTPCommunication
    public OutputAncestor call_029INTRABANK(Input_029INTERNAL input){
        // Takes the Input_029INTERNAL type. The method name uses INTRABANK, but the generic send
        // is the same.
        return WebServiceCall.sendMessage(input);
    }

    // OTPCommunication
    public OutputAncestor call_029CARD(Input_029CARD input){
        // Card transfer, forwarded with no cast.
        return WebServiceCall.sendMessage(input);
    }

    public Output_GETBRANCHBIK call_GETBRANCHBIK(Input_GETBRANCHBIK input){
        // Cast to the branch lookup output. A mismatched subtype throws ClassCastException.
        return (Output_GETBRANCHBIK)WebServiceCall.sendMessage(input);
    }

    public Output_CHECKBENEFICIARY call_CHECKBENEFICIARY(Input_CHECKBENEFICIARY input){
        // Cast to the beneficiary check output, with the same cast rule as the other typed calls.
        return (Output_CHECKBENEFICIARY)WebServiceCall.sendMessage(input);
    }

    public Output_SERVICELAYOUT call_EBPP_PROVIDER_INFO(Input_EBPP_PROVIDERINFO input) {
        // A provider-info request yields the service layout output type, so the cast target
        // differs from the input's name.
        return (Output_SERVICELAYOUT)WebServiceCall.sendMessage(input);
    }

    public Output_EBPP_COMMISION_INFO call_EBPP_COMMISSION_INFO(Input_EBPP_COMMISSION_INFO input) {
        // Cast to the commission info output type.
        return (Output_EBPP_COMMISION_INFO)WebServiceCall.sendMessage(input);
    }

    public OutputAncestor call_EBPP_SUBMIT_PAYMENT(Input_EBPP_SUBMIT_PAYMENT input) {
        // Payment submission returns the base type, so the caller must narrow it.
        return WebServiceCall.sendMessage(input);
    }

    public OutputAncestor call_CANCELOPERATION(Input_CANCELOPERATION input){
        // Cancellation result is returned uncast.
        return WebServiceCall.sendMessage(input);
    }

    public Output_CONFIRMSMSOPERATION call_CONFIRMSMSOPERATION(Input_CONFIRMSMSOPERATION input) {
        // Cast to the SMS confirmation output. A null result passes through, and a different
        // subtype throws ClassCastException.
        return (Output_CONFIRMSMSOPERATION)WebServiceCall.sendMessage(input);
    }

}
