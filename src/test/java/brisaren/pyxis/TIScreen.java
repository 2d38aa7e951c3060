package brisaren.pyxis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brisaren.framework.controller.FWDispatcher;
import brisaren.globall.db.BSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a screen the way the servlet does (userAction and request values) and reads the answered page; adds through
 * the screens the tiers, localities, addresses and links the tests start from.
 */
public class TIScreen {
    public static final BSession SESSION = new BSession("PYXIS");

    /** pairs: name, value, name, value... (a later value of a name wins) */
    public static Map<String, String> run(String userAction, String... pairs) {
        Map<String, String[]> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], new String[] { pairs[i + 1] });
        }
        Map<String, String> page = new HashMap<>();
        for (String line : new FWDispatcher(SESSION).dispatch(userAction, params).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                page.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return page;
    }

    /** A tiers added with these values (name, value...); fails on an error: its id. */
    public static String tiers(String... pairs) {
        Map<String, String> added = run("pyxis.tiers.tiers.ajouter", pairs);
        assertEquals("", added.get("msgType"), added.get("message"));
        return added.get("idTiers");
    }

    /** The locality of the postal code, added in Vaud under this name when there is none: its id. */
    public static String localite(String npa, String nom) {
        Map<String, String> found = run("pyxis.adressecourrier.localite.chercher", "forNumPostal", npa);
        return "0".equals(found.get("size")) ? run("pyxis.adressecourrier.localite.ajouter", "numPostal", npa,
                "localite", nom, "idCanton", "505022", "idPays", "100").get("idLocalite") : found.get("[0].idLocalite");
    }

    /** An address with these values (name, value...) in the locality of the postal code: its id. */
    public static String adresse(String npa, String localite, String... pairs) {
        localite(npa, localite);
        return run("pyxis.adressecourrier.adresse.ajouter", plus(pairs, "localiteCode", npa)).get("idAdresseUnique");
    }

    /** Links the address to the tiers in domain 519004 with this type from 01.01.2020 (or the values given). */
    public static Map<String, String> lien(String tiers, String adresse, String type, String... pairs) {
        return run("pyxis.adressecourrier.avoirAdresse.ajouter", plus(new String[] { "idTiers", tiers, "idAdresse",
                adresse, "idApplication", "519004", "typeAdresse", type, "dateDebutRelation", "01.01.2020" }, pairs));
    }

    /** The first values, then the more. */
    @SafeVarargs
    public static <T> T[] plus(T[] first, T... more) {
        T[] all = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }
}
