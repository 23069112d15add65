/*
 * Bank account data that extends Szamla with a set of amounts. It only holds them: no field is
 * computed from another, and none is checked against another here. Every field is a boxed Double,
 * so a value the source did not supply stays null rather than 0.0. Using one of them in double
 * arithmetic unboxes it, which throws NullPointerException when it is null. The fields are
 * package-private, so classes in this package can write them without going through the setters.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

public class BankSzamla extends Szamla {

	/**
	 * Stored as given. Despite the name, this class performs no calculation for it.
	 */
	Double szamitott_rendelkezesre_allo_egyenleg;
	Double elojegyzett_kartyaforgalmak_osszesen;
	Double lekotott_betet_osszesen;
	Double halmozott_kamat;
	Double kamatlab_szazalek;
	Double engedelyezett_hitelkeret;
	Double konyvelt_egyenleg;
	/**
	 * Kept separate from zarolasok_osszege. Each has its own getter and setter, and neither is
	 * derived from the other.
	 */
	Double halmozott_zarolt_osszeg;
	Double nemkonyvelt_kartyas_forgalom;
	Double zarolasok_osszege;
	/**
	 * Like the others, null until setSzamla_limit is called.
	 */
	Double szamla_limit;

	public Double getZarolasok_osszege() {
		return zarolasok_osszege;
	}

	public void setZarolasok_osszege(Double zarolasok_osszege) {
		this.zarolasok_osszege = zarolasok_osszege;
	}

	public Double getSzamitott_rendelkezesre_allo_egyenleg() {
		return szamitott_rendelkezesre_allo_egyenleg;
	}

	public void setSzamitott_rendelkezesre_allo_egyenleg(Double szamitott_rendelkezesre_allo_egyenleg) {
		this.szamitott_rendelkezesre_allo_egyenleg = szamitott_rendelkezesre_allo_egyenleg;
	}

	public Double getSzamla_limit() {
		return szamla_limit;
	}

	public void setSzamla_limit(Double szamla_limit) {
		this.szamla_limit = szamla_limit;
	}

	public Double getElojegyzett_kartyaforgalmak_osszesen() {
		return elojegyzett_kartyaforgalmak_osszesen;
	}

	public void setElojegyzett_kartyaforgalmak_osszesen(Double elojegyzett_kartyaforgalmak_osszesen) {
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

}
