/*
 * Checks a decorator written the way another module would subclass TITiersDecoratorTemplate. The
 * subclass supplies only a count expression and a join. The template reads its id, threshold and
 * colours from an XML element, and builds the query for a comma-separated list of tiers ids. The
 * test adds two communication means to one tiers and none to the other, runs the built query in a
 * transaction, and expects one row per tiers with its count and the decorator id.
 */
package brisaren.pyxis.services.decoration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brisaren.globall.db.BTransaction;
import brisaren.pyxis.TIScreen;
import brisaren.pyxis.util.TIToolBox;
import brisaren.pyxis.util.sql.TISqlQueryHandler;
import brisaren.pyxis.util.sql.TISqlResult;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

/**
 * A decorator as another module writes one: it counts the communication means of each tiers of a list.
 */
class TITiersDecoratorTemplateTest {

    @Test
    void decoratorCountsPerTiersOfTheList() throws Exception {
        String avec = TIScreen.tiers("designation1", "Decorata"), sans = TIScreen.tiers("designation1", "Decoratus");
        for (String type : new String[] { "511001", "511005" }) {
            TIScreen.run("pyxis.tiers.moyenCommunication.ajouter", "idContact", avec, "typeCommunication", type,
                    "moyen", "x" + type);
        }
        // The template builds the rest of the query, where "t" is the tiers table that the join
        // relies on.
        ITITiersDecorator decorator = new TITiersDecoratorTemplate() {
            @Override
            protected String _getCount() {
                return "count(m.hlcont)";
            }

            @Override
            protected String _getJoin() {
                // A left join keeps the tiers that have no communication means, so they are
                // counted as 0 instead of being dropped.
                return "left join " + TIToolBox.getCollection() + "timcomp m on m.hlicon=t.htitie";
            }
        };
        // init() takes a DOM element. The attributes id, from, fg and bg become the id, threshold,
        // colour and background.
        Node config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<decorator id='moyens' from='2' fg='white' bg='green'/>"
                        .getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
        decorator.init(config);
        assertEquals("moyens|2|white|green", decorator.getId() + "|" + decorator.getFromNb() + "|"
                + decorator.getColor() + "|" + decorator.getBackground());

        List<String> counts = new ArrayList<>();
        BTransaction transaction = new BTransaction(TIScreen.SESSION);
        try {
            transaction.openTransaction();
            // buildQuery takes the ids as one comma-separated string. Each row gives IDTIERS, NB
            // and IDDECO.
            for (Object row : TISqlQueryHandler.executeSelect(transaction, decorator.buildQuery(avec + "," + sans))) {
                TISqlResult r = (TISqlResult) row;
                counts.add(r.getResult("IDTIERS") + "=" + r.getResult("NB") + " " + r.getResult("IDDECO"));
            }
        } finally {
            transaction.closeTransaction();
        }
        // by tiers id as a number: 10 comes after 9
        counts.sort(Comparator.comparingLong(c -> Long.parseLong(c.substring(0, c.indexOf('=')))));
        // "avec" has the two means added above, "sans" has none.
        assertEquals(List.of(avec + "=2 moyens", sans + "=0 moyens"), counts);
    }
}
