/*
 * Each test adds a tiers and an address through TIScreen and loads a TIAdresseDataSource from
 * them, then checks the keys of getData. The source is loaded either from the two ids or from the
 * tiers' first TIAdresseDataManager row together with a date.
 */
package brisaren.pyxis.adresse.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brisaren.pyxis.TIScreen;
import brisaren.pyxis.db.adressecourrier.TIAbstractAdresseData;
import brisaren.pyxis.db.adressecourrier.TIAdresseDataManager;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * The address variables of the mailings, loaded from a tiers and an address id or from an address search row.
 */
class TIAdresseDataSourceTest {

    private static String adresse(String... pairs) {
        // numeroRue 9 is appended after the caller's pairs, and in TIScreen.run the later value of
        // a name wins. So this number overrides any street number the caller passes.
        return TIScreen.adresse("6481", "Flüelen", TIScreen.plus(pairs, "numeroRue", "9"));
    }

    @Test
    void variablesComeFromTheTiersAndTheAddressInTheTiersLanguage() {
        String tiers = TIScreen.tiers("designation1", "Gisler", "designation2", "Erika", "sexe", "516002", "titreTiers",
                "502002", "langue", "503002", "personnePhysique", "true");
        String adresse = adresse("rue", "Axenstrasse", "casePostale", "44", "attention", "Buchhaltung");
        TIAdresseDataSource ds = new TIAdresseDataSource();
        ds.load(TIScreen.SESSION, tiers, adresse);
        Map<String, String> data = ds.getData();
        assertEquals("Gisler", data.get("t1"));
        assertEquals("Erika", data.get("d2"));
        assertEquals("502002", data.get("cs_titre"));
        assertEquals("Axenstrasse", data.get("rue"));
        assertEquals("9", data.get("numero"));
        // The box number 44 comes back with a word in front of it, not as the bare value.
        assertEquals("Postfach 44", data.get("case_postale"));
        assertEquals("6481", data.get("npa"));
        assertEquals("Flüelen", data.get("localite"));
        // Compared with the session label of 505022, the canton TIScreen.localite sets when it has
        // to add the locality.
        assertEquals(TIScreen.SESSION.getCodeLibelle("505022"), data.get("canton"));
        assertEquals("CH", data.get("pays_iso"));
        assertEquals("Buchhaltung", data.get("attention"));
    }

    @Test
    void aSearchRowGivesTheAddressLinesTheRelationDatesAndNoEmptyPostOfficeBox() throws Exception {
        String tiers = TIScreen.tiers("designation1", "Arnold", "designation2", "Beat", "langue", "503001",
                "personnePhysique", "true");
        String adresse = adresse("ligneAdresse1", "Fiduciaire Arnold", "ligneAdresse2", "c/o Beat Arnold", "rue",
                "Seestrasse");
        TIScreen.lien(tiers, adresse, "508001", "dateDebutRelation", "01.03.2021");
        TIAdresseDataManager rows = new TIAdresseDataManager();
        rows.setSession(TIScreen.SESSION);
        rows.setForIdTiers(tiers);
        rows.find();
        TIAdresseDataSource ds = new TIAdresseDataSource();
        ds.load((TIAbstractAdresseData) rows.getFirstEntity(), "01.06.2026");
        Map<String, String> data = ds.getData();
        assertEquals("Fiduciaire Arnold", data.get("d1"));
        assertEquals("c/o Beat Arnold", data.get("d3"));
        assertEquals("Arnold", data.get("t1"));
        // This is the start date passed to the lien call above, not TIScreen's default of
        // 01.01.2020.
        assertEquals("01.03.2021", data.get("dateDebutRelation"));
        // No casePostale was given, so the key is present but empty, without the prefix word.
        assertEquals("", data.get("case_postale"));
        assertEquals("Seestrasse", data.get("rue"));
        assertEquals("6481", data.get("npa"));
    }
}
