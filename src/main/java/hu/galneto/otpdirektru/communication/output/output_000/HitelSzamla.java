/*
 * Holds one credit account record as a plain data object that adds nineteen values to those
 * inherited from Szamla. Each value sits in a field with no access modifier. A matching getter and
 * setter store and return it unchanged, with no checks, defaults or derived values. Fourteen
 * amounts and rates use boxed Double, three moments use java.util.Date and two fields use
 * free-form String. Every field therefore starts as null until a caller sets it.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import java.util.Date;

/**
 * Hitelszamla entitas
 */
public class HitelSzamla extends Szamla {
    /**
     * The fields have package-private access, so other classes in this package can read and assign
     * them directly without going through the setters; any logic later added to a setter would not
     * cover those writes.
     */
    Double engedelyezett_hitelkeret;
    Double vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
    Double atm_szamlakoltseg_felszamitott_hitelkamat_lab;
    /**
     * Stored exactly as given: nothing here derives felhasznalhato_hitelkeret from
     * engedelyezett_hitelkeret or from any other field, so the caller must set each related value
     * itself and keep them consistent.
     */
    Double felhasznalhato_hitelkeret;
    Double hitelkartyaszamlan_terhelt_tranzakciok_osszege;
    Double vasarlasok_utani_visszterites_elojegyzett_osszege;
    /**
     * Being a boxed Double, a value that was never set reads back as null; auto-unboxing it into a
     * double, as in a comparison or an arithmetic expression, then throws NullPointerException.
     */
    Double minimum_fizetendo_osszeg;
    /**
     * Date is mutable and the getter hands back the stored reference itself, so a caller that
     * changes the returned Date also changes this record; the same holds for elszamolas_idopontja
     * and elszamolasi_idoszak_kezdete.
     */
    Date fizetesi_hatarido;
    /**
     * Kept as an arbitrary String with no set of allowed values enforced here, so comparisons
     * against it depend on the exact text the producer supplied, including null or a different
     * letter case.
     */
    String szamla_statusza;
    Double zarolasok_osszege;
    Double elojegyzett_kartyaforgalmak_osszesen;
    Double hitelkeret_tulhivas;
    Double tulfizetesi_egyenleg;
    Double multipont_egyenleg;
    Date elszamolas_idopontja;
    Date elszamolasi_idoszak_kezdete;
    Double elszamolasi_idoszak_nyito_egyenlege;
    /**
     * Like szamla_statusza, any text or null is accepted and passed through unchanged.
     */
    String minimum_fizetendo_osszeg_teljesites_modja;
    Double elszamolasi_idoszakban_eddig_fizetett_osszeg;

    public Double getEngedelyezett_hitelkeret() {
        return engedelyezett_hitelkeret;
    }

    public void setEngedelyezett_hitelkeret(Double engedelyezett_hitelkeret) {
        this.engedelyezett_hitelkeret = engedelyezett_hitelkeret;
    }

    public Double getVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab() {
        return vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
    }

    public void setVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab(Double vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab) {
        this.vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab = vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
    }

    public Double getAtm_szamlakoltseg_felszamitott_hitelkamat_lab() {
        return atm_szamlakoltseg_felszamitott_hitelkamat_lab;
    }

    public void setAtm_szamlakoltseg_felszamitott_hitelkamat_lab(Double atm_szamlakoltseg_felszamitott_hitelkamat_lab) {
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

    public void setHitelkartyaszamlan_terhelt_tranzakciok_osszege(Double hitelkartyaszamlan_terhelt_tranzakciok_osszege) {
        this.hitelkartyaszamlan_terhelt_tranzakciok_osszege = hitelkartyaszamlan_terhelt_tranzakciok_osszege;
    }

    public Double getVasarlasok_utani_visszterites_elojegyzett_osszege() {
        return vasarlasok_utani_visszterites_elojegyzett_osszege;
    }

    public void setVasarlasok_utani_visszterites_elojegyzett_osszege(Double vasarlasok_utani_visszterites_elojegyzett_osszege) {
        this.vasarlasok_utani_visszterites_elojegyzett_osszege = vasarlasok_utani_visszterites_elojegyzett_osszege;
    }

    public Double getMinimum_fizetendo_osszeg() {
        return minimum_fizetendo_osszeg;
    }

    public void setMinimum_fizetendo_osszeg(Double minimum_fizetendo_osszeg) {
        this.minimum_fizetendo_osszeg = minimum_fizetendo_osszeg;
    }

    public Date getFizetesi_hatarido() {
        return fizetesi_hatarido;
    }

    /**
     * Keeps the passed Date object rather than a copy, so later changes the caller makes to that
     * object also show up through getFizetesi_hatarido.
     */
    public void setFizetesi_hatarido(Date fizetesi_hatarido) {
        this.fizetesi_hatarido = fizetesi_hatarido;
    }

    public String getSzamla_statusza() {
        return szamla_statusza;
    }

    public void setSzamla_statusza(String szamla_statusza) {
        this.szamla_statusza = szamla_statusza;
    }

    public Double getZarolasok_osszege() {
        return zarolasok_osszege;
    }

    public void setZarolasok_osszege(Double zarolasok_osszege) {
        this.zarolasok_osszege = zarolasok_osszege;
    }

    public Double getElojegyzett_kartyaforgalmak_osszesen() {
        return elojegyzett_kartyaforgalmak_osszesen;
    }

    public void setElojegyzett_kartyaforgalmak_osszesen(Double elojegyzett_kartyaforgalmak_osszesen) {
        this.elojegyzett_kartyaforgalmak_osszesen = elojegyzett_kartyaforgalmak_osszesen;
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

    public Double getElszamolasi_idoszak_nyito_egyenlege() {
        return elszamolasi_idoszak_nyito_egyenlege;
    }

    public void setElszamolasi_idoszak_nyito_egyenlege(Double elszamolasi_idoszak_nyito_egyenlege) {
        this.elszamolasi_idoszak_nyito_egyenlege = elszamolasi_idoszak_nyito_egyenlege;
    }

    public String getMinimum_fizetendo_osszeg_teljesites_modja() {
        return minimum_fizetendo_osszeg_teljesites_modja;
    }

    public void setMinimum_fizetendo_osszeg_teljesites_modja(String minimum_fizetendo_osszeg_teljesites_modja) {
        this.minimum_fizetendo_osszeg_teljesites_modja = minimum_fizetendo_osszeg_teljesites_modja;
    }

    public Double getElszamolasi_idoszakban_eddig_fizetett_osszeg() {
        return elszamolasi_idoszakban_eddig_fizetett_osszeg;
    }

    /**
     * Each setter writes only its own field; setting this one does not adjust
     * elszamolasi_idoszak_nyito_egyenlege or any other balance held in this record.
     */
    public void setElszamolasi_idoszakban_eddig_fizetett_osszeg(Double elszamolasi_idoszakban_eddig_fizetett_osszeg) {
        this.elszamolasi_idoszakban_eddig_fizetett_osszeg = elszamolasi_idoszakban_eddig_fizetett_osszeg;
    }

}
