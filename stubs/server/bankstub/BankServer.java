// Stand-in for the bank's middleware server (the real one can't be had), for development and tests only.
package bankstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Small in-memory bank speaking the client's StartWorkflow/poll protocol.
 * Run: {@code java stubs/server/bankstub/BankServer.java <httpPort> [<httpsPort>]}.
 * Tests: {@code BankServer s = BankServer.start(0, -1); ... s.lastSmsCode(); s.stop();}
 * (port 0 = any free port, a negative https port = no https). All times are UTC.
 */
public class BankServer {
    public static final String LOGIN_ID = "demo1", PASSWORD = "secret123", ALIAS = "demoalias";
    public static final String BANK_BIK = "049999101", STORE_PASSWORD = "changeit";
    /** The client's own card, and a card of another client of the bank (for 029CARD / CHECKBENEFICIARY). */
    public static final String OWN_CARD = luhn("427680000000001"), OTHER_CARD = luhn("427680000000777");
    static final String ACC1 = "40817810500000000001", ACC2 = "40817810500000000002", CARD_ACC = "40817810500000000003",
            DEP_ACC = "42301810500000000004", LOAN_ACC = "45507810500000000005";
    static final String[] RIGHT_FUNCTIONS = {"000", "002", "097", "029INTRACLIENT", "029INTERNAL", "029EXTERNAL", "029CARD", "EBPP_SUBMIT_PAYMENT"};
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"), DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy"),
            DOT = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    private final HttpServer http;
    private HttpsServer https;
    private File keyStore;
    private Bank bank = new Bank();
    private int nextJob = 1000001;
    private final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<>());
    private final SecureRandom rnd = new SecureRandom();

    // ---------------------------------------------------------------- public API

    public static void main(String[] args) throws Exception {
        if (args.length < 1) { System.err.println("usage: BankServer <httpPort> [<httpsPort>]"); System.exit(2); }
        BankServer s = start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : -1);
        System.out.println("Stub bank middleware: http://localhost:" + s.port() + "/mwaccesspublic/mwaccess"
                + (s.https != null ? "  https://localhost:" + s.httpsPort() + "/mwaccesspublic/mwaccess (self-signed, keystore "
                + s.keyStorePath() + ", password " + STORE_PASSWORD + ")" : ""));
        System.out.println("Login id: " + LOGIN_ID + "  password: " + PASSWORD + "  alias: " + ALIAS
                + "  (SMS codes are printed here and shown on /Tokenreader/jsp1.jsp)");
        System.out.println("Own accounts " + ACC1 + ", " + ACC2 + "; card " + OWN_CARD + " (account " + CARD_ACC + "); bank BIK " + BANK_BIK
                + ". Beneficiaries in the bank: 40817810900000001234 PETROV PETR PETROVICH, 40702810100000005678 OOO ROMASHKA, card "
                + OTHER_CARD + " SIDOROVA ANNA.");
    }

    public static BankServer start(int httpPort, int httpsPort) throws Exception { return new BankServer(httpPort, httpsPort); }

    private BankServer(int httpPort, int httpsPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress(httpPort), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        if (httpsPort >= 0) {
            https = HttpsServer.create(new InetSocketAddress(httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", this::handle);
            https.setExecutor(Executors.newFixedThreadPool(8));
            https.start();
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }
    /** PKCS12 key store holding the self-signed certificate (password {@link #STORE_PASSWORD}), null without https. */
    public String keyStorePath() { return keyStore == null ? null : keyStore.getAbsolutePath(); }
    public synchronized String lastSmsCode() { return bank.lastCode; }
    public synchronized String password() { return bank.password; }
    public synchronized String alias() { return bank.alias; }
    /** Number of approved sessions not yet closed by MOBILALKALMAZASKILEPES. */
    public synchronized int openSessions() { return (int) bank.sessions.values().stream().filter(Boolean::booleanValue).count(); }
    /** Puts the bank back to its initial state (password, alias, balances, mails, suspension). */
    public synchronized void reset() { bank = new Bank(); }
    /** Makes the next logins report that the password must be changed. */
    public synchronized void requirePasswordChange(boolean on) { bank.mustChange = on; }
    /** Closes all the client's products: the account list comes back empty (until reset). */
    public synchronized void closeAccounts() { bank.accs.clear(); }
    /** Makes every account query (000, also the details) answer with a system error (until reset). */
    public synchronized void failAccounts() { bank.accountsDown = true; }
    /** Empties the mailbox. */
    public synchronized void clearMails() { bank.mails.clear(); }
    /** Delivers a new unread mail, the newest in the mailbox. */
    public synchronized void addMail(String subject, String body) {
        bank.mails.add(new Mail(String.format("MSG-%04d", bank.mails.size() + 1), subject, body, now(), false));
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        if (https != null) { https.stop(0); ((java.util.concurrent.ExecutorService) https.getExecutor()).shutdownNow(); }
        if (keyStore != null) keyStore.delete();
    }

    private SSLContext sslContext() throws Exception {
        keyStore = File.createTempFile("bankstub", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "bankstub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1,ip:10.0.2.2",
                "-storetype", "PKCS12", "-keystore", keyStore.getAbsolutePath(), "-storepass", STORE_PASSWORD,
                "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) { ks.load(in, STORE_PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- HTTP layer

    private void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.endsWith("/mwaccesspublic/mwaccess")) {
                String soap = soap(body);
                reply(ex, soap == null ? 400 : 200, "text/xml; charset=UTF-8",
                        (soap == null ? envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
                                + "neither StartWorkflow nor poll string</faultstring></soapenv:Fault>") : soap).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/homebank/do/properties/languagefileversion")) {
                reply(ex, 200, "text/plain; charset=UTF-8", "version=stub-1".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/homebank/do/properties/languagefile")) {
                // read back by the client as UTF-16LE: ASCII only, 0A 00 line ends, no BOM; adds one harmless key
                reply(ex, 200, "application/octet-stream", "mobilalkalmazas.stub.languagefile=stub-1\n".getBytes(StandardCharsets.UTF_16LE));
            } else if (path.endsWith("/Tokenreader/jsp1.jsp")) {
                reply(ex, 200, "text/html; charset=UTF-8", tokenPage().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private static String envelope(String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:mw=\"http://mwaccess.example/\">\n<soapenv:Body>" + inner + "</soapenv:Body>\n</soapenv:Envelope>\n";
    }

    private static final Pattern POLL = Pattern.compile("MW;(\\d+);");

    /** Start: answer computed at once and stored under a new id. Poll: the stored answer, base64. */
    private String soap(String body) {
        if (body.contains("&lt;TemplateName&gt;")) body = unescape(body);
        String wf = between(body, "<StartWorkflow>", "</StartWorkflow>");
        if (wf != null) {
            String tpl = between(wf, "<TemplateName>", "</TemplateName>");
            String vars = between(wf, "<Variables>", "</Variables>");
            String id;
            synchronized (this) { id = String.valueOf(nextJob++); }
            Req r = new Req(tpl == null ? "" : tpl.trim(), vars == null ? "" : vars, id);
            String answer;
            try {
                synchronized (this) { answer = dispatch(r); }
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = err("RENDSZERHIBA");
            }
            System.out.println("[bankstub] " + r.tpl + " #" + id + " -> " + answer.substring(0, Math.min(160, answer.length())).replace('\n', ' '));
            answers.put(id, answer);
            return envelope("<mw:startWorkflowResponse><return xsi:type=\"xsd:string\">MW;" + id + ";X</return></mw:startWorkflowResponse>");
        }
        Matcher m = POLL.matcher(body);
        if (!m.find()) return null;
        String answer = answers.get(m.group(1));
        if (answer == null) answer = err("ISMERETLENTRANZAKCIO");
        String b64 = Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8));
        return envelope("<mw:pollResponse><result xsi:type=\"xsd:base64Binary\">" + b64 + "</result></mw:pollResponse>");
    }

    // ---------------------------------------------------------------- request helpers

    static final class Req {
        final String tpl, vars, id;
        Req(String tpl, String vars, String id) { this.tpl = tpl; this.vars = vars; this.id = id; }
        /** Raw text of the first {@code <name>} variable (values are sent unescaped), null if absent. */
        String v(String name) { return between(vars, "<" + name + ">", "</" + name + ">"); }
        String v(String name, String def) { String s = v(name); return s == null ? def : s.trim(); }
        /** formFieldNode pairs as FORM_name parameters (what 097 reports back). */
        Map<String, String> formFields() {
            Map<String, String> f = new LinkedHashMap<>();
            Matcher m = Pattern.compile("<formField>\\s*<name>(.*?)</name>\\s*<value>(.*?)</value>\\s*</formField>", Pattern.DOTALL).matcher(vars);
            while (m.find()) f.put("FORM_" + m.group(1), unescape(m.group(2)));
            return f;
        }
    }

    static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return null;
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** "1 500,25", "1500.25", "1.500,25" -> 1500.25; NaN if unreadable. */
    static double amount(String s) {
        if (s == null) return Double.NaN;
        s = s.replaceAll("[\\s\u00a0]", "");
        if (s.contains(",")) s = s.replace(".", "").replace(',', '.');
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static double round(double d) { return Math.round(d * 100) / 100.0; }
    /** Decimal comma, no grouping: what ParserTemplate.doubleFromCP reads. */
    static String num(double d) { return String.format(Locale.ROOT, "%.2f", d).replace('.', ','); }
    /** Decimal point, for the Float.parseFloat parsers (commission answers). */
    static String dot(double d) { return String.format(Locale.ROOT, "%.2f", d); }
    static LocalDateTime now() { return LocalDateTime.now(ZoneOffset.UTC).withNano(0); }

    /** XML element builder. */
    static final class X {
        final StringBuilder b = new StringBuilder();
        X t(String n, Object v) { if (v != null) b.append('<').append(n).append('>').append(esc(v)).append("</").append(n).append('>'); return this; }
        X o(String n) { b.append('<').append(n).append('>'); return this; }
        X c(String n) { b.append("</").append(n).append(">\n"); return this; }
        X raw(String s) { b.append(s); return this; }
        public String toString() { return b.toString(); }
    }

    static String ok(Object body) { return "<answer>\n" + body + "<messagelist><message>SIKER</message></messagelist>\n</answer>"; }
    static String err(String code) { return "<answer><messagelist><message>" + code + "</message></messagelist></answer>"; }
    static final String NEEDS_APPROVAL = err("JOVAHAGYASSZUKSEGES");

    // ---------------------------------------------------------------- bank state

    static final class Acc {
        final String kind, no, id, defName, konstr; String productName; double bal; final double creditLimit;
        final List<Object[]> blocks = new ArrayList<>(); // {amount, LocalDate, description}
        boolean smsControl;
        Acc(String kind, String no, String id, String name, String konstr, double bal, double creditLimit) {
            this.kind = kind; this.no = no; this.id = id; this.defName = name; this.konstr = konstr; this.bal = bal; this.creditLimit = creditLimit;
        }
        double blocked() { double s = 0; for (Object[] b : blocks) s += (Double) b[0]; return s; }
        double available() { return round(bal - blocked()); }
        String name() { return productName != null && !productName.isEmpty() ? productName : defName; }
    }

    static final class Tx {
        final String acc, desc, otherName, otherAcc; final LocalDateTime t; final double amt, fee;
        Tx(String acc, LocalDateTime t, double amt, double fee, String desc, String otherName, String otherAcc) {
            this.acc = acc; this.t = t; this.amt = amt; this.fee = fee; this.desc = desc; this.otherName = otherName; this.otherAcc = otherAcc;
        }
    }

    /** An operation that shows in 097; WAITING ones carry the SMS code that carries them out. */
    static final class Op {
        final String id, tpl, from, to, toName, narr; final double amt, fee; final LocalDateTime t;
        final Map<String, String> params = new LinkedHashMap<>(); String state = "JOVAHAGYASSZUKSEGES", code; int resends;
        String addControl = "", delControl = "";
        Op(String id, String tpl, String from, String to, String toName, String narr, double amt, double fee, LocalDateTime t) {
            this.id = id; this.tpl = tpl; this.from = from; this.to = to; this.toName = toName; this.narr = narr; this.amt = amt; this.fee = fee; this.t = t;
        }
        boolean waiting() { return "JOVAHAGYASSZUKSEGES".equals(state); }
    }

    static final class Mail {
        final String id, subject, body; final LocalDateTime t; boolean read;
        Mail(String id, String subject, String body, LocalDateTime t, boolean read) { this.id = id; this.subject = subject; this.body = body; this.t = t; this.read = read; }
    }

    /** The whole bank: one client, his products, history, operations, mails; other clients as beneficiaries. */
    final class Bank {
        String password = PASSWORD, alias = ALIAS, lastCode, clientName = "IVANOV IVAN IVANOVICH";
        boolean mustChange, suspended, accountsDown;
        final Map<String, Boolean> sessions = new HashMap<>();      // token -> active (false = login waiting for SMS)
        final Map<String, String> loginCodes = new HashMap<>();     // token -> SMS code of the waiting login
        final Map<String, Op> current = new HashMap<>();            // token -> operation the last code was sent for
        final List<Acc> accs = new ArrayList<>();
        final List<Tx> txs = new ArrayList<>();
        final List<Op> ops = new ArrayList<>();
        final List<Mail> mails = new ArrayList<>();
        final Map<String, String[]> others = new LinkedHashMap<>(); // account or card -> {name, account}
        final String card = OWN_CARD, otherCard = OTHER_CARD;

        Bank() {
            accs.add(new Acc("item", ACC1, null, "Current account RUR", "K01", 152340.75, 0));
            accs.add(new Acc("item", ACC2, null, "Savings account RUR", "K02", 35000.50, 0));
            accs.add(new Acc("cardItem", CARD_ACC, card, "Visa Classic", "K10", 20450.00, 30000));
            accs.add(new Acc("depositItem", DEP_ACC, "DEP-0001", "Deposit Comfort 6M", "D01", 100000.00, 0));
            accs.add(new Acc("loanItem", LOAN_ACC, "LN-0001", "Consumer loan", "L01", 248000.00, 0));
            acc(ACC1).blocks.add(new Object[]{2500.0, LocalDate.now(ZoneOffset.UTC).minusDays(1), "Card hold: SUPERMARKET"});
            acc(CARD_ACC).blocks.add(new Object[]{780.0, LocalDate.now(ZoneOffset.UTC), "POS authorisation: CAFE"});
            acc(ACC2).smsControl = true;
            others.put("40817810900000001234", new String[]{"PETROV PETR PETROVICH", "40817810900000001234"});
            others.put("40702810100000005678", new String[]{"OOO ROMASHKA", "40702810100000005678"});
            others.put(otherCard, new String[]{"SIDOROVA ANNA", "40817810900000009999"});
            LocalDateTime n = now();
            seed(ACC1, n.minusDays(35), 85000, "Salary", "OOO EMPLOYER", "40702810100000000777");
            seed(ACC1, n.minusDays(20), -12000, "Rent payment", "PETROV PETR PETROVICH", "40817810900000001234");
            seed(ACC1, n.minusDays(9), -3560.40, "Utility bill", "MOSENERGOSBYT", "40702810300000004444");
            seed(ACC1, n.minusDays(3), -1200, "Mobile top-up", "MTS", "40702810300000005555");
            seed(ACC1, n.minusHours(5), 5000, "Transfer from own account", clientName, ACC2);
            seed(ACC2, n.minusDays(30), 10000, "Savings top-up", clientName, ACC1);
            seed(ACC2, n.minusHours(5), -5000, "Transfer to own account", clientName, ACC1);
            seed(CARD_ACC, n.minusDays(12), -2340, "POS PYATEROCHKA MOSCOW", null, null);
            seed(CARD_ACC, n.minusDays(4), -500, "ATM withdrawal", null, null);
            seed(CARD_ACC, n.minusDays(2), 15000, "Card top-up", clientName, ACC1);
            seed(DEP_ACC, n.minusDays(60), 100000, "Deposit opened", clientName, ACC1);
            seed(DEP_ACC, n.minusDays(30), 612.33, "Interest", null, null);
            Op done = new Op("999001", "029INTRACLIENT", ACC2, ACC1, clientName, "Transfer to own account", 5000, 0, n.minusHours(5));
            done.state = "SIKER";
            done.params.put("FORM_AMOUNT", num(5000)); done.params.put("FORM_ACCOUNTNUMBER", ACC1); done.params.put("FORM_SMS_INITIALACCOUNT", ACC2);
            ops.add(done);
            mails.add(new Mail("MSG-0001", "Welcome to mobile banking", "<p>Dear client, welcome to the mobile bank.</p>", n.minusDays(40), true));
            mails.add(new Mail("MSG-0002", "New deposit rates", "<p>From next month the Comfort deposit pays <b>7.5%</b>.</p>", n.minusDays(1), false));
        }

        void seed(String acc, LocalDateTime t, double amt, String desc, String oName, String oAcc) { txs.add(new Tx(acc, t, amt, 0, desc, oName, oAcc)); }

        Acc acc(String no) {
            if (no == null) return null;
            for (Acc a : accs) if (a.no.equals(no.trim()) || no.trim().equals(a.id)) return a;
            return null;
        }

        String newCode(String what) {
            lastCode = String.format("%08d", rnd.nextInt(100_000_000));
            System.out.println("[bankstub] SMS to the client of " + LOGIN_ID + ": code " + lastCode + " for " + what);
            return lastCode;
        }
    }

    public static String luhn(String base) {
        int sum = 0;
        for (int i = 0; i < base.length(); i++) {
            int d = base.charAt(base.length() - 1 - i) - '0';
            if (i % 2 == 0) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return base + (10 - sum % 10) % 10;
    }

    private synchronized String tokenPage() {
        StringBuilder sb = new StringBuilder("<html><head><title>Token reader</title></head><body>\n<h3>Last SMS code sent by the stub bank</h3>\n"
                + "<table border=\"1\"><tr><th>Code</th><th>Login</th></tr>\n");
        if (bank.lastCode != null) for (String id : new String[]{LOGIN_ID, bank.alias})
            if (id != null) sb.append("<tr><td>").append(bank.lastCode).append("</td><td>").append(esc(id)).append("</td></tr>\n");
        return sb.append("</table>\n</body></html>\n").toString();
    }

    // ---------------------------------------------------------------- dispatch

    private String dispatch(Req r) {
        switch (r.tpl) {
            case "HB_BEJELENTKEZES": return login(r);
            case "JOVAHAGYASKULDES": return approve(r);
            case "GEOLOCATION": return geolocation(r);
            case "MOBILALKALMAZASKILEPES": bank.sessions.remove(r.v("isMobilalkalmazasToken", "")); bank.sessions.remove(r.v("mobilaAlkalmazasToken", "")); return ok("");
            default:
        }
        if (!Boolean.TRUE.equals(bank.sessions.get(r.v("isMobilalkalmazasToken", "")))) return err("LEJARTMUNKAMENET");
        switch (r.tpl) {
            case "000": return accounts(r);
            case "002": return history(r);
            case "097": return transactions(r);
            case "CONFIRMSMSOPERATION": return confirmSms(r);
            case "CANCELOPERATION": return cancel(r);
            case "029INTRACLIENT": case "029INTERNAL": case "029EXTERNAL": case "029CARD": case "EBPP_SUBMIT_PAYMENT": return transfer(r);
            case "CHECKBENEFICIARY": return checkBeneficiary(r);
            case "GETCOMMISSIONFORINTERNALTRANSFER": case "GETCOMMISSIONFOREXTERNALTRANSFER": return commission(r);
            case "EBPP_COMMISSION_INFO": return ebppCommission(r);
            case "OTPUGYFELTITKOSADATMODOSITAS": return changePassword(r);
            case "OTPUGYFELALIASHANDLING": return changeAlias(r);
            case "OTPUGYFELSZAMLABEALLITASKARB": return productNames(r);
            case "OTPUGYFELCONTROLHANDLING": return smsControl(r);
            case "SZERZODESCSATORNAKARB": return suspend(r);
            case "POSTALADALEKERDEZES": return mailbox(r);
            default: return err("NEMTAMOGATOTTMUVELET");
        }
    }

    // ---------------------------------------------------------------- login and approval

    private String login(Req r) {
        String id = r.v("isIdentificationData", ""), pw = r.v("isSecretData", "");
        boolean idOk = id.equals(LOGIN_ID) || (bank.alias != null && id.equalsIgnoreCase(bank.alias));
        if (!idOk || !pw.equals(bank.password)) return err("HIBASAZONOSITASIADAT");
        if (bank.suspended) return err("FELFUGGESZTETTHOZZAFERES");
        String token = "MT" + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE).toUpperCase();
        bank.sessions.put(token, false);
        bank.loginCodes.put(token, bank.newCode("login"));
        return "<answer><mobilalkalmazasToken>" + token + "</mobilalkalmazasToken><loginAliasMellett>" + LOGIN_ID
                + "</loginAliasMellett><messagelist><message>JOVAHAGYASSZUKSEGES</message></messagelist></answer>";
    }

    /** The full login answer (nested in the approval answer): token, alias, rights, mbeans, templates. */
    private String loginData(String token) {
        X x = new X().t("mobilalkalmazasToken", token).t("alias", bank.alias).o("szamlajogfunkciok");
        for (String f : RIGHT_FUNCTIONS) {
            x.o("record").t("funkciokod", f).t("szamlajog", "TELJES").c("record");
            if (f.equals("000") || f.equals("002") || f.equals("097")) x.o("record").t("funkciokod", f).t("szamlajog", "LEKERDEZES").c("record");
        }
        x.c("szamlajogfunkciok").o("mobilAlkalmazasMbeans");
        String[][] normal = {{"AccountRefreshTime", "300"}, {"SessionTimeout", "600"}, {"JELSZOKOD_MINHOSSZ", "6"},
                {"JELSZOKOD_MAXHOSSZ", "20"}, {"JELSZOKOD_MINBETUK", "1"}, {"JELSZOKOD_MINSZAMOK", "1"}};
        for (String[] n : normal) x.o("normalMbeans").t("mbean", "MobilalkalmazasSettings").t("attribute", n[0]).t("value", n[1]).c("normalMbeans");
        listMbean(x, "HomeBankHun", "menusForConstructionCode", "disallowed029NORMALwithConstruction", "X99",
                "disallowedINTRABANKwithConstruction", "X99", "disallowedINTRACLIENTwithConstruction", "X99", "disallowedEBPPSTARTwithConstruction", "X99");
        listMbean(x, "HomeBankHun", "FeltoltoKartyaTipusok", "MTS", "MTS", "BEELINE", "Beeline", "MEGAFON", "MegaFon");
        listMbean(x, "HomeBankCommon", "FeltoltoKartyaOsszegek", "100", "100", "300", "300", "500", "500");
        listMbean(x, "HomeBankCommon", "ShowCardBalanceWithCreditLimit", "029NORMAL", "false", "INTRABANK", "false");
        x.c("mobilAlkalmazasMbeans").o("templates");
        template(x, "Pay Romashka invoice", "TRANSFER_TEMPLATE", "AMOUNT", "1500,00", "BENEFNAME", "OOO ROMASHKA", "ACCOUNTNUMBER",
                "40702810100000005678", "COMMENT1", "Invoice 15", "COMMENT2", "", "BENEFBIC", "044525225", "BENEFINN", "7707083893",
                "NARR_REASON", "", "BENEFTYPE", "2", "NARR_VAT", "0", "NARR_DATE", "", "NARR_VATPERCENT", "", "NARR_ACCNO", "",
                "SMS_INITIALACCOUNT", ACC1, "TRANSTYPE", "1");
        template(x, "To savings", "INTRACLIENT_TRANSFER_TEMPLATE", "AMOUNT", "500,00", "SMS_INITIALACCOUNT", ACC1, "ACCOUNTNUMBER", ACC2);
        template(x, "Rent to Petrov", "INTRABANK_TRANSFER_TEMPLATE", "AMOUNT", "1000,00", "BENEFNAME", "PETROV PETR PETROVICH",
                "ACCOUNTNUMBER", "40817810900000001234", "COMMENT1", "Rent", "COMMENT2", "", "BENEFBIC", BANK_BIK, "NARR_REASON", "",
                "BENEFTYPE", "1", "NARR_VAT", "0", "NARR_DATE", "", "NARR_VATPERCENT", "", "NARR_ACCNO", "", "SMS_INITIALACCOUNT", ACC1);
        template(x, "Mobile phone", "EBPP_TEMPLATE", "TRANSFERAMOUNT", "300,00", "SMS_INITIALACCOUNT", ACC1, "szolgaltato", "101",
                "kategoria", "1", "fs_h_1", "9161234567");
        template(x, "Gift to Anna", "INTRABANKBYCARD_TRANSFER_TEMPLATE", "AMOUNT", "700,00", "TRANSFERCARD", bank.otherCard,
                "COMMENT0", "Gift", "COMMENT1", "", "SMS_INITIALACCOUNT", ACC1);
        x.c("templates");
        if (bank.mustChange) x.raw("<infolist><info>TITKOSADATVALTOZTATASKOTELEZO</info></infolist>\n");
        return "<answer>\n" + x + "<messagelist><message>SIKERESBEJELENTKEZES</message></messagelist>\n</answer>";
    }

    private static void listMbean(X x, String mbean, String attr, String... kv) {
        x.o("listMBeans").t("mbean", mbean).t("attribute", attr);
        for (int i = 0; i < kv.length; i += 2) x.o("item").t("key", kv[i]).t("value", kv[i + 1]).c("item");
        x.c("listMBeans");
    }

    private static void template(X x, String name, String type, String... kv) {
        x.o("record").t("name", name).t("type", type);
        for (int i = 0; i < kv.length; i += 2) x.o("record").t("name", kv[i]).t("value", kv[i + 1]).c("record");
        x.c("record");
    }

    /** Outer approval answer: nested answer inside the first resultset, messagelist after it. */
    private static String approved(String workflow, String txId, String nested, String outerCode) {
        return "<answer>\n<resultset>\n<transactionid>" + txId + "</transactionid>\n<workflowname>" + workflow + "</workflowname>\n"
                + nested + "\n</resultset>\n<messagelist><message>" + outerCode + "</message></messagelist>\n</answer>";
    }

    private String approve(Req r) {
        String token = r.v("isMobilalkalmazasToken", "");
        String code = r.v("jovahagyasAzonosito", "");
        boolean cancel = "TRUE".equalsIgnoreCase(r.v("torlesiSzandek", ""));
        if (bank.loginCodes.containsKey(token)) {
            if (cancel) { bank.loginCodes.remove(token); bank.sessions.remove(token); return ok(""); }
            if (!bank.loginCodes.get(token).equals(code)) return err("HIBASJOVAHAGYASIKOD");
            bank.loginCodes.remove(token);
            bank.sessions.put(token, true);
            return approved("HB_BEJELENTKEZES", r.id, loginData(token), bank.mustChange ? "TITKOSADATVALTOZTATASKOTELEZO" : "SIKER");
        }
        if (!Boolean.TRUE.equals(bank.sessions.get(token))) return err("LEJARTMUNKAMENET");
        Op op = bank.current.get(token);
        if (cancel) {
            if (op == null || !op.waiting()) return err("NINCSJOVAHAGYANDOMUVELET");
            op.state = "VISSZAUTASITOTTTRANZAKCIO";
            return ok("");
        }
        if (op == null || !op.waiting() || !code.equals(op.code)) { // the 097 "Confirm" names no operation: match by code
            op = null;
            for (int i = bank.ops.size() - 1; i >= 0 && op == null; i--)
                if (bank.ops.get(i).waiting() && code.equals(bank.ops.get(i).code)) op = bank.ops.get(i);
        }
        if (op == null) return err("HIBASJOVAHAGYASIKOD");
        bank.current.remove(token);
        String result = execute(op);
        String nested = result == null ? "<answer><resultset><transactionid>" + op.id + "</transactionid></resultset>"
                + "<messagelist><message>SIKER</message></messagelist></answer>" : err(result);
        return approved(op.tpl, op.id, nested, "SIKER");
    }

    // ---------------------------------------------------------------- 000, 002, 097

    private String accounts(Req r) {
        if (bank.accountsDown) return err("RENDSZERHIBA");
        String ix = r.v("ixRecords");
        X x = new X();
        for (Acc a : bank.accs) {
            if (ix != null && !matches(a, ix)) continue;
            item(x, a);
        }
        return ok(x);
    }

    private static boolean matches(Acc a, String ix) {
        for (String tag : new String[]{"isInitialAccount", "isCardNumber", "cardAccount", "loanId", "loanAccount", "depositId", "depositAccount"}) {
            String v = between(ix, "<" + tag + ">", "</" + tag + ">");
            if (v != null && !v.trim().isEmpty()) return v.trim().equals(a.no) || v.trim().equals(a.id);
        }
        return false;
    }

    private void item(X x, Acc a) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        x.o(a.kind);
        switch (a.kind) {
            case "item":
                x.t("isInitialAccount", a.no).t("accountName", a.name()).t("contractNumber", "C-" + a.no.substring(14))
                        .t("openingDate", today.minusYears(2).format(DMY)).t("blockedAmount", num(a.blocked())).t("aBalance", num(a.available()));
                break;
            case "cardItem":
                x.t("cardName", a.name()).t("cardAccount", a.no).t("isCardNumber", a.id).t("cardType", "VISA CLASSIC")
                        .t("contractNumber", "CC-" + a.no.substring(14)).t("openDate", today.minusYears(1).format(DMY)).t("mainCard", "1")
                        .t("issueDate", today.minusYears(1).format(DMY)).t("expiryDate", today.plusYears(2).withDayOfMonth(1).format(DMY))
                        .t("blockedAmount", num(a.blocked())).t("CreditLimit", num(a.creditLimit)).t("currentBalance", num(a.available()))
                        .t("aBalance", num(a.available())).t("lBalance", num(a.available() + a.creditLimit)).t("interestRate", "24.9")
                        .t("cashInterestRate", "29.9").t("overdueAmount", num(0)).t("currentInterests", num(0)).t("outstandingDebtPenalty", num(0))
                        .t("accruedInterests", num(0)).t("gracePeriodAmount", num(0)).t("monthlyMinimal", num(0))
                        .t("paymentDate", today.plusDays(20).format(DMY)).t("gracePeriod", "1").t("gracePeriodDate", today.plusDays(45).format(DMY));
                break;
            case "depositItem":
                x.t("depositName", a.name()).t("depositNumber", a.no).t("depositId", a.id).t("contractNumber", "DC-" + a.no.substring(14))
                        .t("currentBalance", num(a.bal)).t("cBalance", num(a.bal)).t("aBalance", num(a.available()))
                        .t("startDate", today.minusDays(60).format(DMY)).t("endDate", today.plusDays(120).format(DMY)).t("interestRate", "7.25")
                        .t("interestType", "FIXED").t("depositEnlargable", "1").t("expenditureAllowed", "false")
                        .t("lastEnlargingDate", today.plusDays(90).format(DMY)).t("minimumEnlarging", num(1000)).t("maximalAmount", num(3000000))
                        .t("holdAmount", num(0)).t("lastSpendDate", today.plusDays(120).format(DMY)).t("minimalAmount", num(10000)).t("depositPeriod", "6M");
                break;
            default: // loanItem
                x.t("loanName", a.name()).t("originalLoanName", a.defName).t("loanAccount", a.no).t("loanId", a.id)
                        .t("contractNumber", "LC-" + a.no.substring(14)).t("loanSigned", today.minusMonths(8).format(DMY))
                        .t("initialAmount", num(300000)).t("loanInterest", "15.9").t("pretermAmount", num(a.bal + 2100))
                        .t("overdueAmount", num(0)).t("overdueAmountPenalty", num(0)).t("loanNextPaymentAmount", num(10450))
                        .t("loanNextPaymentAmountOverDue", num(0)).t("loanNextPaymentDate", today.plusDays(12).format(DMY))
                        .t("actualDate", today.format(DMY)).o("scheduleList");
                double rest = a.bal;
                for (int i = 0; i < 3; i++) {
                    double principal = 7000 + 100 * i, interest = round(rest * 0.159 / 12);
                    rest = round(rest - principal);
                    x.o("scheduleItem").t("rescheduleDate", today.plusDays(12).plusMonths(i).format(DMY)).t("repaymentPrinciple", num(principal))
                            .t("repaymentInterests", num(interest)).t("monthlyFee", num(0)).t("insuranceFee", num(150)).t("otherFee", num(0))
                            .t("remainderAmount", num(rest)).t("annuityPayment", num(10450)).t("status", "forthcoming").c("scheduleItem");
                }
                x.c("scheduleList");
        }
        x.t("kod_konstrukciokodszla", a.konstr).t("transferInformationClientName", bank.clientName)
                .t("transferInformationBeneficiaryName", bank.clientName).t("transferInformationBeneficiaryINN", "771234567890")
                .t("transferInformationBeneficiaryBIC", BANK_BIK).t("transferInformationBeneficiaryAcct", "30101810000000000311")
                .t("transferInformationAccount", a.no).t("transferInformationNarrative", "Top-up of account " + a.no);
        String jog = a.kind.equals("loanItem") || a.kind.equals("depositItem") ? "LEKERDEZES" : "TELJES";
        x.o("Record").t("ccy", "RUR").t("target", a.kind.equals("loanItem") ? "N" : "Y").t("blockedForDebit", "N").t("blockedForCredit", "N");
        if (a.kind.equals("item")) x.t("aBalance", num(a.available()));
        if (a.kind.equals("loanItem")) x.t("currentBalance", num(a.bal));
        x.o("jogosultsag").t("jog", jog).c("jogosultsag").c("Record");
        if (!a.blocks.isEmpty()) {
            x.o("blockedAmountRecords");
            for (Object[] b : a.blocks)
                x.o("Record").t("BlockedAmount", num((Double) b[0])).t("BlockedDate", ((LocalDate) b[1]).format(DMY)).t("BlockDescription", b[2]).c("Record");
            x.c("blockedAmountRecords");
        }
        x.c(a.kind);
    }

    private static LocalDate day(String s, LocalDate def) {
        if (s == null || s.trim().isEmpty() || s.trim().equals("-")) return def;
        try { return LocalDate.parse(s.trim().substring(0, 10), DOT); } catch (RuntimeException e) { return def; }
    }

    private String history(Req r) {
        String card = r.v("isInitialCard"), dep = r.v("isInitialDeposit");
        Acc a = bank.acc(card != null ? card : dep != null ? dep : r.v("isInitialAccount"));
        if (a == null) return err("ISMERETLENSZAMLA");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate from = day(r.v("isStartingDate"), today.minusDays(14)), to = day(r.v("isClosingDate"), today);
        String box = card != null ? "cardResultset" : dep != null ? "depositResultset" : "resultset";
        String rec = card != null ? "cardRecord" : dep != null ? "depositRecord" : "record";
        List<Tx> list = new ArrayList<>();
        for (Tx t : bank.txs) if (t.acc.equals(a.no)) list.add(t);
        list.sort(Comparator.comparing(t -> t.t));
        double running = a.bal;
        for (Tx t : list) running -= t.amt;  // balance before the first listed entry
        X x = new X().o(box);
        for (Tx t : list) {
            running = round(running + t.amt);
            LocalDate d = t.t.toLocalDate();
            if (d.isBefore(from) || d.isAfter(to)) continue;
            x.o(rec).t("init_date", t.t.format(TS)).t("exec_date", t.t.format(TS)).t("txn_amount", num(t.amt)).t("txn_currency", "RUR")
                    .t("txn_description", t.desc);
            if (card != null) x.t("fee_amount", num(t.fee)).t("total_txn_amount", num(t.amt));
            else x.t("other_side_name", t.otherName).t("other_side_account", t.otherAcc);
            if (dep != null) x.t("booked_balance", num(running));
            x.c(rec);
        }
        if (!a.blocks.isEmpty()) {
            x.o("blockedAmountRecords");
            for (Object[] b : a.blocks)
                x.o("Record").t("BlockedAmount", num((Double) b[0])).t("BlockedDate", ((LocalDate) b[1]).format(DMY)).t("BlockDescription", b[2]).c("Record");
            x.c("blockedAmountRecords");
        }
        return ok(x.c(box));
    }

    private String transactions(Req r) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate from = day(r.v("isStartDate"), today.minusDays(14)), to = day(r.v("isEndDate"), today);
        String only = r.v("isTransactionID");
        X x = new X().o("resultset");
        for (int i = bank.ops.size() - 1; i >= 0; i--) {
            Op op = bank.ops.get(i);
            if (only != null ? !op.id.equals(only.trim()) : op.t.toLocalDate().isBefore(from) || op.t.toLocalDate().isAfter(to)) continue;
            x.o("record").t("tranzakcioazonosito", op.id).t("inditoszamla", op.from).t("idopont", op.t.format(TS)).t("funkciokod", op.tpl)
                    .t("hibakod", op.waiting() ? "TRANZAKCIOJOVAHAGYASKERES" : op.state)
                    .t("jovahagyhato", op.waiting()).t("ismeteteltjovahagyokodkerheto", op.waiting() && op.resends < 5)
                    .t("megszakithato", op.waiting()).t("megismetelheto", !op.waiting() && !op.tpl.equals("OTPUGYFELCONTROLHANDLING"));
            Map<String, String> p = new LinkedHashMap<>(op.params);
            if (op.amt > 0) p.put("osszeg", num(op.amt));
            if (op.to != null) p.put("celszamla", op.to);
            if (op.narr != null && !op.narr.isEmpty()) p.put("kozlemeny", op.narr);
            for (Map.Entry<String, String> e : p.entrySet())
                x.o("param").t("parameternev", e.getKey()).t("parameterertek", e.getValue()).c("param");
            x.c("record");
        }
        return ok(x.c("resultset"));
    }

    // ---------------------------------------------------------------- SMS operations

    private String confirmSms(Req r) {
        String id = r.v("isTransactionID", "");
        Op op = null;
        for (Op o : bank.ops) if (o.id.equals(id)) op = o;
        if (op == null) return err("ISMERETLENTRANZAKCIO");
        if (!op.waiting()) return err("NINCSJOVAHAGYANDOMUVELET");
        if ("RESEND".equals(r.v("isOperation", ""))) {
            if (op.resends >= 5) return err("UJRAKULDESILIMITELERVE");
            op.resends++;
            op.code = bank.newCode(op.tpl + " #" + op.id + " (resend " + op.resends + ")");
            bank.current.put(r.v("isMobilalkalmazasToken", ""), op);
        }
        return ok(new X().o("resultset").o("record").t("resendCounter", op.resends).t("transactionID", op.id).c("record").c("resultset"));
    }

    private String cancel(Req r) {
        String id = r.v("isTransactionIdentifier", "");
        for (Op o : bank.ops)
            if (o.id.equals(id)) {
                if (!o.waiting()) return err("NEMMEGSZAKITHATO");
                o.state = "VISSZAUTASITOTTTRANZAKCIO";
                return ok("");
            }
        return err("ISMERETLENTRANZAKCIO");
    }

    // ---------------------------------------------------------------- transfers

    static double internalFee(double amt) { return round(Math.min(1000, Math.max(15, amt * 0.005))); }
    static double externalFee(double amt) { return round(Math.min(1500, Math.max(25, amt * 0.01))); }
    static double ebppFee(double amt) { return round(Math.max(5, amt * 0.01)); }

    /** Validates, then parks the operation until its SMS code arrives (JOVAHAGYASKULDES). */
    private String transfer(Req r) {
        Acc from = bank.acc(r.v("isInitialAccount"));
        double amt = amount(r.v("isTransferAmount"));
        if (from == null) return err("ISMERETLENSZAMLA");
        if (from.kind.equals("loanItem") || from.kind.equals("depositItem")) return err("NINCSJOGOSULTSAG");
        if (Double.isNaN(amt)) return err("FORMATUMMENNYISEG");
        if (amt <= 0) return err("MENNYISEGPOZITIV");
        amt = round(amt);
        String to, toName, narr = r.v("isNarration1", "");
        double fee;
        switch (r.tpl) {
            case "029INTRACLIENT":
                Acc t = bank.acc(r.v("isTargetAccount"));
                if (t == null || t == from || t.kind.equals("loanItem")) return err("ISMERETLENSZAMLA");
                to = t.no; toName = bank.clientName; fee = 0;
                break;
            case "029INTERNAL": {
                to = r.v("isTargetAccount", "");
                String[] o = bank.others.get(to);
                if (o == null && bank.acc(to) == null) return err("KEDVEZMENYEZETTNEMTALALHATO");
                toName = r.v("isGranteeName", o != null ? o[0] : bank.clientName); fee = internalFee(amt);
                break;
            }
            case "029EXTERNAL":
                to = r.v("isTargetAccount", "");
                if (!to.matches("\\d{20}")) return err("Benef_Account_LENGTH_ERROR");
                toName = r.v("isGranteeName", ""); fee = externalFee(amt);
                break;
            case "029CARD": {
                String cardNo = r.v("isCardNumber", "").replace("-", "").replace(" ", "");
                String[] o = bank.others.get(cardNo);
                Acc own = cardNo.equals(bank.card) ? bank.acc(CARD_ACC) : null;
                if (o == null && own == null) return err("KEDVEZMENYEZETTNEMTALALHATO");
                to = own != null ? own.no : o[1]; toName = own != null ? bank.clientName : o[0]; fee = internalFee(amt);
                narr = r.v("isNarration1", "").trim(); // the client puts its note (isNarration2) into isNarration1 too
                if (narr.isEmpty()) narr = "Transfer to card " + cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
                break;
            }
            default: // EBPP_SUBMIT_PAYMENT
                to = null; toName = "Service provider " + r.v("isOperatorId", "?"); fee = ebppFee(amt);
                if (narr.isEmpty()) narr = "Payment to provider " + r.v("isOperatorId", "?");
        }
        if (amt + fee > from.available()) return err("NINCSFEDEZET");
        Op op = new Op(r.id, r.tpl, from.no, to, toName, narr, amt, fee, now());
        op.params.putAll(r.formFields());
        op.code = bank.newCode(r.tpl + " #" + r.id + " (" + num(amt) + " RUR)");
        bank.ops.add(op);
        bank.current.put(r.v("isMobilalkalmazasToken", ""), op);
        return NEEDS_APPROVAL;
    }

    /** Carries out an approved operation; returns an error code or null on success. */
    private String execute(Op op) {
        if (op.tpl.equals("OTPUGYFELCONTROLHANDLING")) {
            for (String s : op.addControl.split(",")) { Acc a = bank.acc(s.trim()); if (a != null) a.smsControl = true; }
            for (String s : op.delControl.split(",")) { Acc a = bank.acc(s.trim()); if (a != null) a.smsControl = false; }
            op.state = "SIKER";
            return null;
        }
        Acc from = bank.acc(op.from);
        if (op.amt + op.fee > from.available()) { op.state = "NINCSFEDEZET"; return "NINCSFEDEZET"; }
        LocalDateTime t = now();
        from.bal = round(from.bal - op.amt - op.fee);
        bank.txs.add(new Tx(from.no, t, -op.amt, op.fee, op.narr.isEmpty() ? "Transfer to " + op.toName : op.narr, op.toName, op.to));
        if (op.fee > 0) bank.txs.add(new Tx(from.no, t, -op.fee, 0, "Commission for transaction " + op.id, null, null));
        Acc to = bank.acc(op.to);
        if (to != null) {
            to.bal = round(to.bal + (to.kind.equals("loanItem") ? -op.amt : op.amt));
            bank.txs.add(new Tx(to.no, t, op.amt, 0, op.narr.isEmpty() ? "Transfer from " + from.no : op.narr, bank.clientName, from.no));
        }
        op.state = "SIKER";
        return null;
    }

    private String checkBeneficiary(Req r) {
        X x = new X().o("resultset");
        String key = "CARD".equals(r.v("isTransferType", "")) ? r.v("isCardNumber", "").replace("-", "") : r.v("isTargetAccount", "");
        String[] o = bank.others.get(key);
        Acc own = key.equals(bank.card) ? bank.acc(CARD_ACC) : bank.acc(key);
        if (o == null && own != null && !own.kind.equals("loanItem")) o = new String[]{bank.clientName, own.no};
        x.t("checkResult", o != null);
        if (o != null) x.t("beneficiaryName", o[0]).t("accountCurrency", "RUR").t("beneficiaryBik", BANK_BIK).t("accountNumber", o[1]);
        return ok(x.c("resultset"));
    }

    private String commission(Req r) {
        double amt = amount(r.v("isTransferAmount"));
        X x = new X().o("resultset").t("isValid", !Double.isNaN(amt) && amt > 0);
        if (!Double.isNaN(amt) && amt > 0)
            x.t("commission", dot(r.tpl.contains("EXTERNAL") ? externalFee(amt) : internalFee(amt)));
        return ok(x.c("resultset"));
    }

    private String ebppCommission(Req r) {
        double amt = amount(r.v("isAmount"));
        if (Double.isNaN(amt) || amt <= 0) return err("FORMATUMMENNYISEG");
        return ok(new X().o("resultset").t("isCommissionAmount", dot(ebppFee(amt))).t("isFeeAmount", dot(0)).t("isTaxAmount", dot(0))
                .t("isAmount", dot(amt)).c("resultset"));
    }

    // ---------------------------------------------------------------- settings

    private String changePassword(Req r) {
        String old = r.v("isOldSecretData", r.v("isSecretData", "")), neu = r.v("isNewSecretData", "");
        if (!old.equals(bank.password)) return err("HIBASJELSZO");
        if (neu.length() < 6 || neu.length() > 20 || !neu.matches(".*\\p{L}.*") || !neu.matches(".*\\d.*") || neu.matches(".*\\s.*")
                || neu.equals(old)) return err("UJJELSZO");
        bank.password = neu;
        bank.mustChange = false;
        System.out.println("[bankstub] password changed; next login needs: " + neu);
        return ok("");
    }

    private String changeAlias(Req r) {
        String a = r.v("isNewAlias", "");
        if (a.isEmpty()) return err("UJALIAS");
        if (a.length() < 6 || a.length() > 15) return err("UJALIASHOSSZ");
        if (!a.matches("[A-Za-z0-9]+") || a.equalsIgnoreCase(LOGIN_ID)) return err("UJALIASFORMATUM");
        bank.alias = a;
        System.out.println("[bankstub] alias is now " + a);
        return ok("");
    }

    private String productNames(Req r) {
        Matcher m = Pattern.compile("<record[^>]*>(.*?)</record>", Pattern.DOTALL).matcher(r.v("ixRecords", ""));
        int n = 0;
        while (m.find()) {
            Acc a = bank.acc(between(m.group(1), "<szamlaszam>", "</szamlaszam>"));
            String name = between(m.group(1), "<ertek>", "</ertek>");
            if (a == null) return err("ISMERETLENSZAMLA");
            a.productName = name == null ? null : unescape(name).trim();
            n++;
        }
        return n == 0 ? err("HIANYZOADAT") : ok("");
    }

    private String smsControl(Req r) {
        String opn = r.v("isOperation", "");
        if ("MODOSITAS".equals(opn)) {
            Op op = new Op(r.id, r.tpl, ACC1, null, null, "SMS control settings", 0, 0, now());
            op.addControl = r.v("commaseparatedListOfAccountNumberToSetCardAndAccountC", "");
            op.delControl = r.v("commaseparatedListOfAccountNumberToDeleteCardAndAccountC", "");
            op.params.put("bekapcsol", op.addControl);
            op.params.put("kikapcsol", op.delControl);
            op.code = bank.newCode("SMS control change #" + r.id);
            bank.ops.add(op);
            bank.current.put(r.v("isMobilalkalmazasToken", ""), op);
            return NEEDS_APPROVAL;
        }
        if (!"LEKERDEZES".equals(opn)) return err("NEMTAMOGATOTTMUVELET");
        X x = new X();
        for (Acc a : bank.accs)
            if (a.kind.equals("item") || a.kind.equals("cardItem"))
                x.o("record").t("account", a.no).t("cardAndAccountControlSetting", a.smsControl).t("cardAndAccountControlReady", true).c("record");
        return ok(x);
    }

    private String suspend(Req r) {
        if (!r.v("isSecretData", "").equals(bank.password)) return err("HIBASJELSZO");
        bank.suspended = true;
        bank.sessions.clear();
        System.out.println("[bankstub] mobile access suspended: further logins are refused (restart or reset() to undo)");
        return ok("");
    }

    private String mailbox(Req r) {
        if ("UZENET".equals(r.v("isQueryType", ""))) {
            String id = r.v("isMessageIdentifier", "");
            for (Mail m : bank.mails)
                if (m.id.equals(id)) {
                    m.read = true;
                    return ok(new X().o("resultset").o("record").t("subject", m.subject).t("message", m.body).t("date", m.t.format(TS))
                            .t("state", "OLVASOTT").c("record").c("resultset"));
                }
            return err("ISMERETLENUZENET");
        }
        X x = new X().o("resultset");
        for (Mail m : bank.mails)
            x.o("record").t("message_identifier", m.id).t("subject", m.subject).t("date", m.t.format(TS)).t("olvasott", m.read ? "I" : "N")
                    .t("state", m.read ? "OLVASOTT" : "UJ").c("record");
        return ok(x.c("resultset"));
    }

    // ---------------------------------------------------------------- geolocation (no login needed)

    static final String[][] POINTS = { // type, region, city, street, house, title, lat, lng
            {"Банкомат", "Москва", "Москва", "ул. Покровка", "17", "Банкомат на Покровке", "55.7590", "37.6480"},
            {"Отделение", "Москва", "Москва", "ул. Таганская", "3", "Отделение Таганское", "55.7415", "37.6560"},
            {"Терминал", "Москва", "Москва", "ул. Николоямская", "12", "Платёжный терминал", "55.7500", "37.6600"},
            {"Филиал", "Москва", "Москва", "ул. Земляной Вал", "41", "Головной офис", "55.7496", "37.6550"},
            {"Кредитно-кассовый офис", "Москва", "Москва", "ул. Мясницкая", "24", "ККО Мясницкий", "55.7650", "37.6370"},
            {"Пункт розничного кредитования", "Москва", "Москва", "ул. Бахрушина", "8", "Кредиты в ТЦ", "55.7360", "37.6390"},
            {"Банкомат", "Москва", "Москва", "Ленинградский пр.", "62", "Банкомат Аэропорт", "55.8000", "37.5330"},
            {"Банкомат", "Московская область", "Химки", "Ленинградское ш.", "1", "Банкомат Химки", "55.8970", "37.4297"},
            {"Отделение", "Санкт-Петербург", "Санкт-Петербург", "Невский пр.", "32", "Отделение Невское", "59.9343", "30.3351"},
            {"Банкомат", "Санкт-Петербург", "Санкт-Петербург", "Литейный пр.", "10", "Банкомат Литейный", "59.9470", "30.3480"},
            {"Региональное представительство", "Республика Татарстан", "Казань", "ул. Баумана", "44", "Представительство в Казани", "55.7890", "49.1190"},
            {"Отделение", "Новосибирская область", "Новосибирск", "Красный пр.", "25", "Отделение Новосибирск", "55.0302", "82.9204"},
    };

    static double distance(double la1, double lo1, double la2, double lo2) {
        double p = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * p / 2), 2)
                + Math.cos(la1 * p) * Math.cos(la2 * p) * Math.pow(Math.sin((lo2 - lo1) * p / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private String geolocation(Req r) {
        String q = r.v("isQueryType", ""), type = r.v("isType", ""), region = r.v("isRegion", ""), city = r.v("isCity", "");
        X x = new X();
        if (q.equals("GETCITIES")) {
            Set<String> seen = new LinkedHashSet<>();
            for (String[] p : POINTS) if (seen.add(p[1] + "|" + p[2])) x.o("city").t("region", p[1]).t("name", p[2]).c("city");
            return ok(x);
        }
        List<String[]> hits = new ArrayList<>();
        double lat = amount(r.v("inLatitude")), lng = amount(r.v("inLongitude")), radius = amount(r.v("inRadius"));
        for (String[] p : POINTS) {
            if (!type.isEmpty() && !type.equals(p[0])) continue;
            if (q.equals("NEARBYSEARCH")) {
                if (Double.isNaN(lat) || Double.isNaN(lng) || distance(lat, lng, Double.parseDouble(p[6]), Double.parseDouble(p[7])) > (Double.isNaN(radius) ? 5000 : radius)) continue;
            } else if (!(region.isEmpty() || region.equals(p[1])) || !(city.isEmpty() || city.equals(p[2]))) continue;
            hits.add(p);
        }
        if (q.equals("NEARBYSEARCH"))
            hits.sort(Comparator.comparingDouble(p -> distance(lat, lng, Double.parseDouble(p[6]), Double.parseDouble(p[7]))));
        for (String[] p : hits)
            x.o("location").t("country", "Россия").t("region", p[1]).t("city", p[2]).t("pindex", "101000").t("street", p[3]).t("house", p[4])
                    .t("type", p[0]).t("title", p[5]).t("url", "").t("clocks", p[0].equals("Банкомат") ? "круглосуточно" : "пн-пт 9:00-19:00")
                    .t("responsible", "").t("services", p[0].equals("Банкомат") ? "выдача наличных" : "расчётно-кассовое обслуживание")
                    .t("smode", p[0].equals("Банкомат") ? "24/7" : "").t("cards", "Visa, MasterCard, Мир")
                    .t("fulladdr", p[2] + ", " + p[3] + ", " + p[4]).t("fulldescr", p[5] + ", " + p[2] + ", " + p[3] + ", " + p[4])
                    .t("lat", p[6]).t("lng", p[7]).c("location");
        return ok(x);
    }
}
