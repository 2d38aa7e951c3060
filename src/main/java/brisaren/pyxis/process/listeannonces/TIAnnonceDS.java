/*
 * JasperReports data source that is also the announcement manager querying its own rows. next runs
 * the query on its first call and then moves through the result one TIAnnonce at a time.
 * getFieldValue builds the row object for the current announcement when COL_1 is asked for and
 * reuses it for COL_2 to COL_5. The report must therefore read COL_1 first on each row. Unknown
 * field names and any failure while reading yield "".
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.pyxis.db.divers.TIAnnonce;
import brisaren.pyxis.db.divers.TIAnnonceManager;

import java.util.Iterator;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class TIAnnonceDS extends TIAnnonceManager implements JRDataSource {

    private static final long serialVersionUID = 1L;

    private TIAnnonce entity = null;
    private ITILigneAnnonce ligneAnnonce = null;
    private Iterator container = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        try {
            // COL_1 is where the row object for the current announcement is created and
            // initialised; the later columns only read from it.
            if (field.getName().equals("COL_1")) {
                // The factory returns null for unknown interface names; the getNumero call below
                // then throws, the catch handles it and the cell becomes "".
                ligneAnnonce = TILigneAnnonceFactory.newInstance(entity.getInterfaceName());
                if (ligneAnnonce != null) {
                    ligneAnnonce.init(entity);
                }

                return ligneAnnonce.getNumero();
            } else if (field.getName().equals("COL_2")) {
                return ligneAnnonce.getNom();
            } else if (field.getName().equals("COL_3")) {
                return ligneAnnonce.getAncien();
            } else if (field.getName().equals("COL_4")) {
                return ligneAnnonce.getNouveau();
            } else if (field.getName().equals("COL_5")) {
                return ligneAnnonce.getDescription();
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so a failing row blanks one cell instead of
            // stopping the whole report.
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean next() throws JRException {
        // Cleared first so that running out of rows returns false.
        entity = null;

        try {
            // container is null only before the first call, so the query runs once and later calls
            // just advance the iterator.
            if (container == null) {
                find(0);
                container = getContainer().iterator();
            }

            if (container.hasNext()) {
                entity = (TIAnnonce) container.next();
            }
        } catch (Exception e) {
            // Query failures are wrapped in JRException, which is the only checked exception this
            // method may throw.
            throw new JRException(e);
        }

        return entity != null;
    }

}
