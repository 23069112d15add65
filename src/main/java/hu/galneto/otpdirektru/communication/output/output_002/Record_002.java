/*
 * Holds one record as two dates, two Double amounts and eight strings. Each value has a getter and
 * a setter that store and return it unchanged, with no checks or conversion.
 */
package hu.galneto.otpdirektru.communication.output.output_002;

import java.util.Date;

public class Record_002 {
	/**
	 * Fields have package access, so classes in the same package can read and write them without
	 * the accessors; every field starts null.
	 */
	Date konyvelesi_datum;
	Date erteknap;
	/**
	 * Boxed Double values: null means never set, and unboxing a null one throws a
	 * NullPointerException.
	 */
	Double forgalom_osszege;
	Double uj_egyenleg;
	String devizanem;
	String ellenoldali_szamlaszam;
	String ellenoldali_nev;
	/**
	 * The three kozlemeny fields are separate slots, each set on its own; nothing here joins or
	 * orders them.
	 */
	String kozlemeny1;
	String kozlemeny2;
	String kozlemeny3;
	String forgalom_tipusa;
	String kliring_referenciaszam;
	/**
	 * Könyvelési dátum
	 * @return
	 */
	public Date getKonyvelesi_datum() {
		return konyvelesi_datum;
	}
	/**
	 * Stores the caller's Date object itself, not a copy, so later changes made through the
	 * caller's reference show up here too.
	 */
	public void setKonyvelesi_datum(Date konyvelesi_datum) {
		this.konyvelesi_datum = konyvelesi_datum;
	}
	/**
	 * Értéknap
	 * @return
	 */
	public Date getErteknap() {
		return erteknap;
	}
	public void setErteknap(Date erteknap) {
		this.erteknap = erteknap;
	}
	/**
	 * Forgalom összege
	 * @return
	 */
	public Double getForgalom_osszege() {
		return forgalom_osszege;
	}
	public void setForgalom_osszege(Double forgalom_osszege) {
		this.forgalom_osszege = forgalom_osszege;
	}
	/**
	 * Új egyenleg
	 * @return
	 */
	public Double getUj_egyenleg() {
		return uj_egyenleg;
	}
	public void setUj_egyenleg(Double uj_egyenleg) {
		this.uj_egyenleg = uj_egyenleg;
	}
	/**
	 * Devizanem
	 * @return
	 */
	public String getDevizanem() {
		return devizanem;
	}
	public void setDevizanem(String devizanem) {
		this.devizanem = devizanem;
	}
	/**
	 * Ellenoldali szamlaszam
	 * @return
	 */
	public String getEllenoldali_szamlaszam() {
		return ellenoldali_szamlaszam;
	}
	public void setEllenoldali_szamlaszam(String ellenoldali_szamlaszam) {
		this.ellenoldali_szamlaszam = ellenoldali_szamlaszam;
	}
	/**
	 * Ellenoldali nev
	 * @return
	 */
	public String getEllenoldali_nev() {
		return ellenoldali_nev;
	}
	public void setEllenoldali_nev(String ellenoldali_nev) {
		this.ellenoldali_nev = ellenoldali_nev;
	}
	/**
	 * Kozlemeny1
	 * @return
	 */
	public String getKozlemeny1() {
		return kozlemeny1;
	}
	public void setKozlemeny1(String kozlemeny1) {
		this.kozlemeny1 = kozlemeny1;
	}
	/**
	 * Kozlemeny 2
	 * @return
	 */
	public String getKozlemeny2() {
		return kozlemeny2;
	}
	public void setKozlemeny2(String kozlemeny2) {
		this.kozlemeny2 = kozlemeny2;
	}
	/**
	 * Kozlemeny 3
	 * @return
	 */
	public String getKozlemeny3() {
		return kozlemeny3;
	}
	public void setKozlemeny3(String kozlemeny3) {
		this.kozlemeny3 = kozlemeny3;
	}
	/**
	 * Forgalom tipusa
	 * @return
	 */
	public String getForgalom_tipusa() {
		return forgalom_tipusa;
	}
	public void setForgalom_tipusa(String forgalom_tipusa) {
		this.forgalom_tipusa = forgalom_tipusa;
	}
	/**
	 * Kliring referenciaszam
	 * @return
	 */
	public String getKliring_referenciaszam() {
		return kliring_referenciaszam;
	}
	public void setKliring_referenciaszam(String kliring_referenciaszam) {
		this.kliring_referenciaszam = kliring_referenciaszam;
	}
}
