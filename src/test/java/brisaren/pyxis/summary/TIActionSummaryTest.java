/*
 * Drives the global view through the servlet. Searches go by name, by AVS number or by a list of
 * affiliate numbers. The result list is kept in the session and paged by prev and next. The
 * summary page of one tiers offers form letters and host commands, and hostcall answers a fragment
 * with a telnet link and the commands. One TIWebCall per test keeps the session that paging relies
 * on.
 */
package brisaren.pyxis.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brisaren.pyxis.TIScreen;
import brisaren.pyxis.TIWebCall;
import brisaren.pyxis.db.alternate.TIPersonneAvsAdresseListViewBean;
import org.junit.jupiter.api.Test;

/**
 * The global view (pyxis.tiers.summary.*) through the servlet: searches, one tiers' summary and host calls.
 */
class TIActionSummaryTest {

    /**
     * JUnit creates a new instance for each test by default, so each test starts with a fresh
     * session.
     */
    private final TIWebCall web;

    TIActionSummaryTest() throws Exception {
        web = new TIWebCall();
    }

    /** pairs: name, value...; the HTML answered. */
    private String call(String action, String... pairs) throws Exception {
        return web.post("pyxis.tiers.summary." + action, pairs).body();
    }

    private static String person(String nom, String avs, String affilie) {
        return TIScreen.tiers("designation1", nom, "designation2", "Sam", "sexe", "516001", "numAvsActuel", avs,
                "numAffilieActuel", affilie, "personnePhysique", "true", "typeTiers", "500003");
    }

    @Test
    void tiersAreSearchedByNameNumberOrListAndPaged() throws Exception {
        String id = person("Globalview", "756.3141.5926.53", "314.159");
        String autre = person("Globalviewer", "756.3141.5926.99", "314.160");
        String link = "pyxis.tiers.summary.afficher&idTiers=";

        // Both "Globalview" and "Globalviewer" are found by this name search, which also carries
        // the word "sa".
        String byName = call("chercher", "search", "globalview sa");
        assertTrue(byName.contains(link + id + "'") && byName.contains(link + autre + "'"), byName);
        assertTrue(byName.contains("Bienvenue dans la vue globale"));
        assertTrue(byName.contains("id='forUseFilters'"), byName);
        // A partial AVS number finds only the tiers whose number starts with it.
        String byNss = call("chercher", "search", "756.3141.5926.5");
        assertTrue(byNss.contains(link + id + "'") && !byNss.contains(link + autre + "'"));
        // Affiliate numbers separated by newlines are searched as a list.
        String byList = call("chercher", "search", "314.159\n314.160", "adresseType", "508001");
        assertTrue(byList.contains(link + id + "'") && byList.contains(link + autre + "'"));
        assertTrue(call("chercher", "search", "314.16").contains(link + autre + "'"));
        // An empty search lists no tiers.
        assertFalse(call("chercher", "search", "").contains(link));

        // one row a page: the next page shows the second tiers
        call("chercher", "search", "globalview");
        ((TIPersonneAvsAdresseListViewBean) web.sessionAttributes.get(TIActionSummary.SESSION_MANAGER)).changeManagerSize(1);
        String first = call("prev");
        assertTrue(first.contains(link + id + "'") && !first.contains(link + autre + "'"), first);
        String next = call("next");
        assertTrue(next.contains(link + autre + "'") && next.contains("pyxis.tiers.summary.prev"), next);
    }

    @Test
    void oneTiersSummaryOffersItsDocumentsAndHostCommands() throws Exception {
        String id = person("Summarie", "756.2718.2818.28", "271.828");
        String page = call("afficher", "idTiers", id);
        assertTrue(page.contains("<div class='titre'>Documents type :</div>"), page);
        // The Word model is opened with its bookmarks filled from the tiers: the name and first
        // name, an empty address, and the AVS number.
        assertTrue(page.contains("msOpenWord('C:\\\\modeles\\\\lettre.dot');msBookmark('nom','Summarie Sam');"
                + "msBookmark('adresse','');msBookmark('avs','756.2718.2818.28');"), page);
        assertTrue(page.contains("ooBookmark('affilie','271.828')"));
        // The ampersands are escaped as &amp; inside the href.
        String host = "/pyxis?userAction=pyxis.tiers.summary.hostcall&amp;jadeHodHost=localhost&amp;commands=CI;"
                + id;
        assertTrue(page.contains("<a href='" + host + "'>Compte individuel</a>"), page);

        String call = call("hostcall", "jadeHodHost", "localhost", "commands", "CI;" + id);
        // The answer is exactly a telnet link to the host, followed by the commands split at ";",
        // one per line.
        assertEquals("<div class='hostcall'>\n<a href='telnet://localhost'>Session localhost</a>\n<pre>CI\n" + id
                + "\n</pre>\n</div>\n", call);
        // Without jadeHodHost the answer says that no host is given.
        assertTrue(call("hostcall", "commands", "CI").contains("Aucun hôte"));
    }
}
