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
        if ("0".equals(TIScreen.run("pyxis.adressecourrier.localite.chercher", "forNumPostal", "6481").get("size"))) {
            TIScreen.run("pyxis.adressecourrier.localite.ajouter", "numPostal", "6481", "localite", "Flüelen",
                    "idCanton", "505022", "idPays", "100");
        }
        String[] all = java.util.Arrays.copyOf(pairs, pairs.length + 4);
        all[pairs.length] = "localiteCode";
        all[pairs.length + 1] = "6481";
        all[pairs.length + 2] = "numeroRue";
        all[pairs.length + 3] = "9";
        return TIScreen.run("pyxis.adressecourrier.adresse.ajouter", all).get("idAdresseUnique");
    }

    @Test
    void variablesComeFromTheTiersAndTheAddressInTheTiersLanguage() {
        String tiers = TIScreen.run("pyxis.tiers.tiers.ajouter", "designation1", "Gisler", "designation2", "Erika",
                "sexe", "516002", "titreTiers", "502002", "langue", "503002", "personnePhysique", "true").get("idTiers");
        String adresse = adresse("rue", "Axenstrasse", "casePostale", "44", "attention", "Buchhaltung");
        TIAdresseDataSource ds = new TIAdresseDataSource();
        ds.load(TIScreen.SESSION, tiers, adresse);
        Map<String, String> data = ds.getData();
        assertEquals("Gisler", data.get("t1"));
        assertEquals("Erika", data.get("d2"));
        assertEquals("502002", data.get("cs_titre"));
        assertEquals("Axenstrasse", data.get("rue"));
        assertEquals("9", data.get("numero"));
        assertEquals("Postfach 44", data.get("case_postale"));
        assertEquals("6481", data.get("npa"));
        assertEquals("Flüelen", data.get("localite"));
        assertEquals(TIScreen.SESSION.getCodeLibelle("505022"), data.get("canton"));
        assertEquals("CH", data.get("pays_iso"));
        assertEquals("Buchhaltung", data.get("attention"));
    }

    @Test
    void aSearchRowGivesTheAddressLinesTheRelationDatesAndNoEmptyPostOfficeBox() throws Exception {
        String tiers = TIScreen.run("pyxis.tiers.tiers.ajouter", "designation1", "Arnold", "designation2", "Beat",
                "langue", "503001", "personnePhysique", "true").get("idTiers");
        String adresse = adresse("ligneAdresse1", "Fiduciaire Arnold", "ligneAdresse2", "c/o Beat Arnold", "rue",
                "Seestrasse");
        TIScreen.run("pyxis.adressecourrier.avoirAdresse.ajouter", "idTiers", tiers, "idAdresse", adresse,
                "idApplication", "519004", "typeAdresse", "508001", "dateDebutRelation", "01.03.2021");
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
        assertEquals("01.03.2021", data.get("dateDebutRelation"));
        assertEquals("", data.get("case_postale"));
        assertEquals("Seestrasse", data.get("rue"));
        assertEquals("6481", data.get("npa"));
    }
}
