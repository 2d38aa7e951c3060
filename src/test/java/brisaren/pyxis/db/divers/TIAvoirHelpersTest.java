/*
 * Runs each helper's manageAdresse inside a committed BTransaction and checks the stored links.
 * They are read back through TIAvoirPaiementManager or straight from the tables with the valeur
 * and sql helpers.
 */
package brisaren.pyxis.db.divers;

import static brisaren.pyxis.TIDonneesPaiement.adresse;
import static brisaren.pyxis.TIDonneesPaiement.adressePaiement;
import static brisaren.pyxis.TIDonneesPaiement.avoirPaiement;
import static brisaren.pyxis.TIDonneesPaiement.banque;
import static brisaren.pyxis.TIDonneesPaiement.clearing;
import static brisaren.pyxis.TIDonneesPaiement.iban;
import static brisaren.pyxis.TIDonneesPaiement.session;
import static brisaren.pyxis.TIDonneesPaiement.sql;
import static brisaren.pyxis.TIDonneesPaiement.tiers;
import static brisaren.pyxis.TIDonneesPaiement.valeur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import brisaren.globall.db.BTransaction;
import brisaren.globall.db.BrisarenServer;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiement;
import brisaren.pyxis.db.adressepaiement.TIAvoirPaiementManager;

import org.junit.jupiter.api.Test;

/**
 * The static calls TITiers makes to link a tiers to a payment address and to a mail address.
 */
class TIAvoirHelpersTest {

    /**
     * The transaction is committed only if the call succeeds and is closed in every case, so a
     * failing call leaves it closed without a commit.
     */
    private static void dansUneTransaction(Appel appel) throws Exception {
        BTransaction transaction = new BTransaction(session());
        try {
            transaction.openTransaction();
            appel.faire(transaction);
            transaction.commit();
        } finally {
            transaction.closeTransaction();
        }
    }

    /**
     * A functional interface of its own, because the helpers throw checked exceptions that the
     * standard functional interfaces do not allow.
     */
    private interface Appel {
        void faire(BTransaction transaction) throws Exception;
    }

    @Test
    void paymentLinkIsAddedThenRepointed() throws Exception {
        String[] t = tiers("Rey", "Paul", "Rue Haute", "01.01.2020");
        String premiere = adressePaiement(t[0], t[1], "0", "", "", "0");
        String seconde = adressePaiement(t[0], t[1], "0", "", "", "0");

        // An empty link id adds a new link, and the empty start date is stored as empty.
        dansUneTransaction(tr -> TIAvoirPaiementHelper.manageAdresse(tr, t[0], premiere, "", "519004", ""));
        TIAvoirPaiementManager liens = new TIAvoirPaiementManager();
        liens.setSession(session());
        liens.setForIdTiers(t[0]);
        liens.find();
        assertEquals(1, liens.size());
        TIAvoirPaiement lien = (TIAvoirPaiement) liens.getFirstEntity();
        assertEquals(premiere, lien.getIdAdressePaiement());
        assertEquals("", lien.getDateDebutRelation());

        // Passing the existing link's id repoints that link to the second address instead of
        // adding another.
        dansUneTransaction(tr -> TIAvoirPaiementHelper.manageAdresse(tr, t[0], seconde, lien.getIdAdrPmtIntUnique(),
                "519004", ""));
        assertEquals(seconde, valeur("TIAPAIP", "HIIAPA", "HCIAIU", lien.getIdAdrPmtIntUnique()));
    }

    @Test
    void mailLinkIsRepointedAndTheIbanPaymentAddressCarriedOver() throws Exception {
        String[] t = tiers("Roux", "Emma", "Rue Basse", "01.01.2020");
        String banque = banque("Banque du Jura", clearing(), "0");
        String compte = iban("00762011623852957");
        String paiement = adressePaiement(t[0], t[1], banque, compte, "", "524008");
        String relation = avoirPaiement(t[0], paiement, "01.01.2020");
        String nouvelle = adresse("Rue Neuve");

        // t[2] is the key of the tiers' mail link row. The test expects that row to point at the
        // new address and the payment relation to move to a copy of its payment address.
        dansUneTransaction(tr -> TIAvoirAdresseHelper.manageAdresse(tr, t[0], nouvelle, t[2], null, null, true));

        assertEquals(nouvelle, valeur("TIAADRP", "HAIADR", "HEIAAU", t[2]));
        String copie = valeur("TIAPAIP", "HIIAPA", "HCIAIU", relation);
        // The relation now points at a new payment address, which holds the new mail address, the
        // same account and the same code.
        assertNotEquals(paiement, copie);
        assertEquals(nouvelle, valeur("TIADRPP", "HAIADR", "HIIADU", copie));
        assertEquals(compte, valeur("TIADRPP", "HINCBA", "HIIADU", copie));
        assertEquals("524008", valeur("TIADRPP", "HICODE", "HIIADU", copie));
    }

    @Test
    void identicalPaymentAddressesAreCarriedOverOnce() throws Exception {
        String[] t = tiers("Roch", "Lea", "Rue Courte", "01.01.2020");
        // Two relations to equal CCP payment addresses, both starting on the same date.
        String premiere = avoirPaiement(t[0], adressePaiement(t[0], t[1], "0", "", "100007254", "0"), "01.01.2020");
        String seconde = avoirPaiement(t[0], adressePaiement(t[0], t[1], "0", "", "100007254", "0"), "01.01.2020");
        String nouvelle = adresse("Rue Longue");

        dansUneTransaction(tr -> TIAvoirAdresseHelper.manageAdresse(tr, t[0], nouvelle, t[2], null, null, true));

        // Both relations end up on the same copy, and only one payment address row refers to the
        // new address.
        assertEquals(valeur("TIAPAIP", "HIIAPA", "HCIAIU", premiere), valeur("TIAPAIP", "HIIAPA", "HCIAIU", seconde));
        // The schema name comes from the jdbc.schema setting, and the address id is bound as a
        // parameter.
        assertEquals("1", sql("SELECT COUNT(*) FROM " + BrisarenServer.getSetting("jdbc.schema")
                + ".TIADRPP WHERE HAIADR=?", nouvelle));
    }
}
