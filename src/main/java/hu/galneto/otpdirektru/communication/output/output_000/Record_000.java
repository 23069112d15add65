/*
 * Holds the fields of one account record, filled through setters, and turns them into an account
 * object with createSzamla. createSzamla runs isHitelSzamla on isInitialAccount to choose between
 * HitelSzamla and BankSzamla. It then picks a display name from a chain of fallbacks, copies the
 * fields that subclass carries, and sets the fields common to every Szamla. Each call builds a new
 * object, so fields changed after a call only show up in objects from later calls. The hibas flag
 * is read at that point too: when true, the name is forced to an empty string whatever the name
 * fields hold.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import java.util.Date;
import java.util.List;

public class Record_000 {

	/**
	 * When true, createSzamla skips the name fallbacks and gives the account an empty name; the
	 * flag itself is also copied onto the result.
	 */
	boolean hibas;
	String accountName;
	String jelige;
	Double zarolasok_osszege;
	Double szamitott_rendelkezesre_allo_egyenleg;
	Double szamla_limit;
	/**
	 * Used as the account number: isHitelSzamla tests it to pick the subclass, and createSzamla
	 * copies it into the result's accountNumber.
	 */
	String isInitialAccount;
	Double halmozott_ugyleti_kamat;
	Double elojegyzett_kartyaforgalmak_osszesen;
	Double lekotott_betet_osszesen;
	Double halmozott_kamat;
	Double kamatlab_szazalek;
	Double engedelyezett_hitelkeret;
	Double vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
	Double atm_szamlakoltseg_felszamitott_hitelkamat_lab;
	Double felhasznalhato_hitelkeret;
	Double hitelkartyaszamlan_terhelt_tranzakciok_osszege;
	Double vasarlasok_utani_visszterites_elojegyzett_osszege;
	Double minimum_fizetendo_osszeg;
	Double konyvelt_egyenleg;
	Double halmozott_zarolt_osszeg;
	Double nemkonyvelt_kartyas_forgalom;
	Date fizetesi_hatarido;
	String konstrukciokod;
	String kod_konstrukciokodszla;
	String szamla_neve;
	String devizanem_out;
	/**
	 * Starts as null and is handed to the result as is, so unless setJogok was called the created
	 * account's jogok is null rather than the empty list Szamla starts with.
	 */
	List<String> jogok = null;
    String szamla_statusza;
	String minimum_fizetendo_osszeg_teljesites_modja;
	Double hitelkeret_tulhivas;
	Double tulfizetesi_egyenleg;
	Double multipont_egyenleg;
	Date elszamolas_idopontja;
	Date elszamolasi_idoszak_kezdete;
	Double elszamolasi_idoszak_nyito_egyenlege;
	Double elszamolasi_idoszakban_eddig_fizetett_osszeg;

	/**
	 * Applies the static format test to the account number held in isInitialAccount.
	 */
	public boolean isHitelSzamla() {
		return isHitelSzamla(isInitialAccount);
	}

	// A credit account is a 24-digit number starting with "117" and having "980" at positions 8-10.
	public static boolean isHitelSzamla(String szamla) {
		boolean result = false;
		// Null or any length other than 24 returns false here, so the substring calls below never
		// run past the end. Only the three prefix characters and indices 8 to 10 are compared; the
		// other characters are not checked. Example: "117000009800000000000000" is 24 long, starts
		// with "117" and has "980" at 8 to 10, so it gives true; the same string with "981" there
		// gives false.
		if ( szamla != null && szamla.length() == 24 ) {
			// The substring end index is exclusive, so (8, 11) yields the three characters at
			// indices 8, 9 and 10.
			String accountCode = szamla.substring(8, 11);
			String prefix = szamla.substring(0, 3);
			if ( "980".equals(accountCode) && szamla.length() == 24 && "117".equals(prefix) ) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Builds a fresh HitelSzamla or BankSzamla from the current field values; this record itself
	 * is not changed.
	 */
	public Szamla createSzamla() {

		// Construction code fallback: konstrukciokod, then kod_konstrukciokodszla, then the
		// constant "HITK". Only null moves to the next choice, so an empty string is kept; e.g.
		// konstrukciokod null and kod_konstrukciokodszla "" gives kcode "".
		String kcode = this.konstrukciokod;
		if (kcode == null) {
			kcode = this.kod_konstrukciokodszla;
		}
		if (kcode == null) {
			kcode = "HITK";
		}

		Szamla szamla;
		// The choice rests only on the format of isInitialAccount, not on any balance or limit
		// field.
		if ( isHitelSzamla() ) {
			HitelSzamla hitelSzamla = new HitelSzamla();
			szamla = hitelSzamla;
			if ( !hibas ) {
				// The name is the first of jelige, accountName and szamla_neve that is neither
				// null nor empty, else a fixed default. Example: jelige "" and accountName "Main"
				// gives "Main". setName is a plain assignment, so this matches the direct field
				// writes in the other branch.
				szamla.setName(jelige);
				if (szamla.name == null || szamla.name.length() <= 0) {
					szamla.name = accountName;
				}
				if (szamla.name == null || szamla.name.length() <= 0) {
					szamla.name = szamla_neve;
				}
				if (szamla.name == null || szamla.name.length() <= 0) {
					// Last resort, reached only when all three name sources are null or empty.
					szamla.name = "Hitelsz\ufffdmla";
				}
			}
			else {
				// An erroneous record gets an empty name even when jelige or the other sources are
				// set.
				szamla.name = "";
			}
			// Only fields HitelSzamla carries are copied; bank-side amounts such as
			// konyvelt_egyenleg or lekotott_betet_osszesen are not set on a credit account.
			hitelSzamla.engedelyezett_hitelkeret = engedelyezett_hitelkeret;
			hitelSzamla.vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab = vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
			hitelSzamla.atm_szamlakoltseg_felszamitott_hitelkamat_lab = atm_szamlakoltseg_felszamitott_hitelkamat_lab;
			hitelSzamla.felhasznalhato_hitelkeret = felhasznalhato_hitelkeret;
			hitelSzamla.hitelkartyaszamlan_terhelt_tranzakciok_osszege = hitelkartyaszamlan_terhelt_tranzakciok_osszege;
			hitelSzamla.vasarlasok_utani_visszterites_elojegyzett_osszege = vasarlasok_utani_visszterites_elojegyzett_osszege;
			hitelSzamla.minimum_fizetendo_osszeg = minimum_fizetendo_osszeg;
			hitelSzamla.fizetesi_hatarido = fizetesi_hatarido;
			hitelSzamla.szamla_statusza = szamla_statusza;

			// These two amounts are copied in both branches, since both subclasses carry them.
			hitelSzamla.elojegyzett_kartyaforgalmak_osszesen=elojegyzett_kartyaforgalmak_osszesen;
			hitelSzamla.zarolasok_osszege=zarolasok_osszege;

			hitelSzamla.hitelkeret_tulhivas = hitelkeret_tulhivas;

			hitelSzamla.tulfizetesi_egyenleg = tulfizetesi_egyenleg;
			hitelSzamla.multipont_egyenleg = multipont_egyenleg;

			hitelSzamla.elszamolas_idopontja = elszamolas_idopontja;
			hitelSzamla.elszamolasi_idoszak_kezdete = elszamolasi_idoszak_kezdete;
			hitelSzamla.elszamolasi_idoszak_nyito_egyenlege = elszamolasi_idoszak_nyito_egyenlege;
			hitelSzamla.minimum_fizetendo_osszeg_teljesites_modja = minimum_fizetendo_osszeg_teljesites_modja;
			hitelSzamla.elszamolasi_idoszakban_eddig_fizetett_osszeg = elszamolasi_idoszakban_eddig_fizetett_osszeg;
		}
		else {
			// Any account number that fails isHitelSzamla, null included, ends up here.
			BankSzamla bankSzamla = new BankSzamla();
			szamla = bankSzamla;
			if ( !hibas ) {
				// Same name fallback as the credit branch, ending in a different fixed default.
				szamla.name=jelige;
				if (szamla.name == null || szamla.name.length() <= 0) {
					szamla.name = accountName;
				}
				if (szamla.name == null || szamla.name.length() <= 0) {
					szamla.name = szamla_neve;
				}
				if (szamla.name == null || szamla.name.length() <= 0) {
					szamla.name = "Foly\ufffdsz\ufffdmla";
				}
			}
			else {
				szamla.name = "";
			}
			// Only fields BankSzamla carries are copied; credit-only values such as
			// minimum_fizetendo_osszeg or fizetesi_hatarido are not set here.
			bankSzamla.zarolasok_osszege = zarolasok_osszege;
			bankSzamla.szamitott_rendelkezesre_allo_egyenleg = szamitott_rendelkezesre_allo_egyenleg;
			bankSzamla.szamla_limit = szamla_limit;
			bankSzamla.elojegyzett_kartyaforgalmak_osszesen=elojegyzett_kartyaforgalmak_osszesen;
			bankSzamla.lekotott_betet_osszesen = lekotott_betet_osszesen;
			bankSzamla.halmozott_kamat = halmozott_kamat;
			bankSzamla.kamatlab_szazalek = kamatlab_szazalek;
			bankSzamla.engedelyezett_hitelkeret = engedelyezett_hitelkeret;
			bankSzamla.halmozott_zarolt_osszeg = halmozott_zarolt_osszeg;
			bankSzamla.konyvelt_egyenleg = konyvelt_egyenleg;
			bankSzamla.nemkonyvelt_kartyas_forgalom = nemkonyvelt_kartyas_forgalom;

		}

		// Fields common to every Szamla are set after the branch, so both subclasses get them the
		// same way.
		szamla.hibas = hibas;
		// accountNumber takes the same value that was used to pick the subclass.
		szamla.accountNumber = this.isInitialAccount;

		// A null currency becomes an empty string, which Szamla.isDevizaSzamla treats as non-HUF,
		// like any value other than "HUF".
		if ( devizanem_out == null ) {
			szamla.devizanem_out = "";
		}
		else {
			szamla.devizanem_out = devizanem_out;
		}
		
		// kcode was resolved by the fallback at the top, so it is never null here.
		szamla.kcode = kcode;
		
		// The list reference is passed over, not copied, so later changes to it are seen by both
		// this record and the account.
		szamla.jogok = jogok;
		

		return szamla;

	}

	public String getJelige() {
		return jelige;
	}

	public void setJelige(String jelige) {
		this.jelige = jelige;
	}

	public String getSzamla_neve() {
		return szamla_neve;
	}

	public void setSzamla_neve(String szamla_neve) {
		this.szamla_neve = szamla_neve;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public Double getZarolasok_osszege() {
		return zarolasok_osszege;
	}

	public void setZarolasok_osszege(Double zarolasok_osszege) {
		this.zarolasok_osszege = zarolasok_osszege;
	}

	public Double getSzamitott_rendelkezesre_allo_egyenleg() {
		return szamitott_rendelkezesre_allo_egyenleg;
	}

	public void setSzamitott_rendelkezesre_allo_egyenleg(
			Double szamitott_rendelkezesre_allo_egyenleg) {
		this.szamitott_rendelkezesre_allo_egyenleg = szamitott_rendelkezesre_allo_egyenleg;
	}

	public Double getSzamla_limit() {
		return szamla_limit;
	}

	public void setSzamla_limit(Double szamla_limit) {
		this.szamla_limit = szamla_limit;
	}

	public Double getHalmozott_ugyleti_kamat() {
		return halmozott_ugyleti_kamat;
	}

	public void setHalmozott_ugyleti_kamat(Double halmozott_ugyleti_kamat) {
		this.halmozott_ugyleti_kamat = halmozott_ugyleti_kamat;
	}

	public Double getElojegyzett_kartyaforgalmak_osszesen() {
		return elojegyzett_kartyaforgalmak_osszesen;
	}

	public void setElojegyzett_kartyaforgalmak_osszesen(
			Double elojegyzett_kartyaforgalmak_osszesen) {
		this.elojegyzett_kartyaforgalmak_osszesen = elojegyzett_kartyaforgalmak_osszesen;
	}

	public Double getLekotott_betet_osszesen() {
		return lekotott_betet_osszesen;
	}

	public void setLekotott_betet_osszesen(Double lekotott_betet_osszesen) {
		this.lekotott_betet_osszesen = lekotott_betet_osszesen;
	}

	public Double getHalmozott_kamat() {
		return halmozott_kamat;
	}

	public void setHalmozott_kamat(Double halmozott_kamat) {
		this.halmozott_kamat = halmozott_kamat;
	}

	public Double getKamatlab_szazalek() {
		return kamatlab_szazalek;
	}

	public void setKamatlab_szazalek(Double kamatlab_szazalek) {
		this.kamatlab_szazalek = kamatlab_szazalek;
	}

	public Double getEngedelyezett_hitelkeret() {
		return engedelyezett_hitelkeret;
	}

	public void setEngedelyezett_hitelkeret(Double engedelyezett_hitelkeret) {
		this.engedelyezett_hitelkeret = engedelyezett_hitelkeret;
	}

	public Double getVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab() {
		return vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
	}

	public void setVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab(
			Double vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab) {
		this.vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab = vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
	}

	public Double getAtm_szamlakoltseg_felszamitott_hitelkamat_lab() {
		return atm_szamlakoltseg_felszamitott_hitelkamat_lab;
	}

	public void setAtm_szamlakoltseg_felszamitott_hitelkamat_lab(
			Double atm_szamlakoltseg_felszamitott_hitelkamat_lab) {
		this.atm_szamlakoltseg_felszamitott_hitelkamat_lab = atm_szamlakoltseg_felszamitott_hitelkamat_lab;
	}

	public Double getFelhasznalhato_hitelkeret() {
		return felhasznalhato_hitelkeret;
	}

	public void setFelhasznalhato_hitelkeret(Double felhasznalhato_hitelkeret) {
		this.felhasznalhato_hitelkeret = felhasznalhato_hitelkeret;
	}

	public Double getHitelkartyaszamlan_terhelt_tranzakciok_osszege() {
		return hitelkartyaszamlan_terhelt_tranzakciok_osszege;
	}

	public void setHitelkartyaszamlan_terhelt_tranzakciok_osszege(
			Double hitelkartyaszamlan_terhelt_tranzakciok_osszege) {
		this.hitelkartyaszamlan_terhelt_tranzakciok_osszege = hitelkartyaszamlan_terhelt_tranzakciok_osszege;
	}

	public Double getVasarlasok_utani_visszterites_elojegyzett_osszege() {
		return vasarlasok_utani_visszterites_elojegyzett_osszege;
	}

	public void setVasarlasok_utani_visszterites_elojegyzett_osszege(
			Double vasarlasok_utani_visszterites_elojegyzett_osszege) {
		this.vasarlasok_utani_visszterites_elojegyzett_osszege = vasarlasok_utani_visszterites_elojegyzett_osszege;
	}

	public Double getMinimum_fizetendo_osszeg() {
		return minimum_fizetendo_osszeg;
	}

	public void setMinimum_fizetendo_osszeg(Double minimum_fizetendo_osszeg) {
		this.minimum_fizetendo_osszeg = minimum_fizetendo_osszeg;
	}

	public Double getKonyvelt_egyenleg() {
		return konyvelt_egyenleg;
	}

	public void setKonyvelt_egyenleg(Double konyvelt_egyenleg) {
		this.konyvelt_egyenleg = konyvelt_egyenleg;
	}

	public Double getHalmozott_zarolt_osszeg() {
		return halmozott_zarolt_osszeg;
	}

	public void setHalmozott_zarolt_osszeg(Double halmozott_zarolt_osszeg) {
		this.halmozott_zarolt_osszeg = halmozott_zarolt_osszeg;
	}

	public Double getNemkonyvelt_kartyas_forgalom() {
		return nemkonyvelt_kartyas_forgalom;
	}

	public void setNemkonyvelt_kartyas_forgalom(Double nemkonyvelt_kartyas_forgalom) {
		this.nemkonyvelt_kartyas_forgalom = nemkonyvelt_kartyas_forgalom;
	}

	public Date getFizetesi_hatarido() {
		return fizetesi_hatarido;
	}

	public void setFizetesi_hatarido(Date fizetesi_hatarido) {
		this.fizetesi_hatarido = fizetesi_hatarido;
	}

	public String getIsInitialAccount() {
		return isInitialAccount;
	}

	/**
	 * Changing this value changes which subclass the next createSzamla call builds.
	 */
	public void setIsInitialAccount(String isInitialAccount) {
		this.isInitialAccount = isInitialAccount;
	}

	public String getKonstrukciokod() {
		return konstrukciokod;
	}

	public void setKonstrukciokod(String konstrukciokod) {
		this.konstrukciokod = konstrukciokod;
	}

	public String getKod_konstrukciokodszla() {
		return kod_konstrukciokodszla;
	}

	public void setKod_konstrukciokodszla(String kod_konstrukciokodszla) {
		this.kod_konstrukciokodszla = kod_konstrukciokodszla;
	}

	public String getDevizanem_out() {
		return devizanem_out;
	}

	public void setDevizanem_out(String devizanem_out) {
		this.devizanem_out = devizanem_out;
	}

	public List<String> getJogok() {
		return jogok;
	}

	public void setJogok(List<String> jogok) {
		// Stores the reference as given; createSzamla passes it on unchanged.
		this.jogok = jogok;
	}

	public String getSzamla_statusza() {
		return szamla_statusza;
	}

	public void setSzamla_statusza(String szamla_statusza) {
		this.szamla_statusza = szamla_statusza;
	}

	public String getMinimum_fizetendo_osszeg_teljesites_modja() {
		return minimum_fizetendo_osszeg_teljesites_modja;
	}

	public void setMinimum_fizetendo_osszeg_teljesites_modja(String minimum_fizetendo_osszeg_teljesites_modja) {
		this.minimum_fizetendo_osszeg_teljesites_modja = minimum_fizetendo_osszeg_teljesites_modja;
	}

	public Double getHitelkeret_tulhivas() {
		return hitelkeret_tulhivas;
	}

	public void setHitelkeret_tulhivas(Double hitelkeret_tulhivas) {
		this.hitelkeret_tulhivas = hitelkeret_tulhivas;
	}

	public Double getTulfizetesi_egyenleg() {
		return tulfizetesi_egyenleg;
	}

	public void setTulfizetesi_egyenleg(Double tulfizetesi_egyenleg) {
		this.tulfizetesi_egyenleg = tulfizetesi_egyenleg;
	}

	public Double getMultipont_egyenleg() {
		return multipont_egyenleg;
	}

	public void setMultipont_egyenleg(Double multipont_egyenleg) {
		this.multipont_egyenleg = multipont_egyenleg;
	}

	public Double getElszamolasi_idoszak_nyito_egyenlege() {
		return elszamolasi_idoszak_nyito_egyenlege;
	}

	public void setElszamolasi_idoszak_nyito_egyenlege(Double elszamolasi_idoszak_nyito_egyenlege) {
		this.elszamolasi_idoszak_nyito_egyenlege = elszamolasi_idoszak_nyito_egyenlege;
	}

	public Double getElszamolasi_idoszakban_eddig_fizetett_osszeg() {
		return elszamolasi_idoszakban_eddig_fizetett_osszeg;
	}

	public void setElszamolasi_idoszakban_eddig_fizetett_osszeg(Double elszamolasi_idoszakban_eddig_fizetett_osszeg) {
		this.elszamolasi_idoszakban_eddig_fizetett_osszeg = elszamolasi_idoszakban_eddig_fizetett_osszeg;
	}

	public Date getElszamolas_idopontja() {
		return elszamolas_idopontja;
	}

	public void setElszamolas_idopontja(Date elszamolas_idopontja) {
		this.elszamolas_idopontja = elszamolas_idopontja;
	}

	public Date getElszamolasi_idoszak_kezdete() {
		return elszamolasi_idoszak_kezdete;
	}

	public void setElszamolasi_idoszak_kezdete(Date elszamolasi_idoszak_kezdete) {
		this.elszamolasi_idoszak_kezdete = elszamolasi_idoszak_kezdete;
	}

	public boolean isHibas() {
		return hibas;
	}

	/**
	 * Must be set before createSzamla is called to affect the name and flag of the built account.
	 */
	public void setHibas(boolean hibas) {
		this.hibas = hibas;
	}

}
