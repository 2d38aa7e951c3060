package brisaren.pyxis.process.maintenance.rue;

import brisaren.globall.db.BSession;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.process.maintenance.TIAdresseFileEnumeration;
import brisaren.pyxis.process.maintenance.localitemutation.TISortedLocaliteMutationFileEnumeration;

import java.util.HashMap;
import java.util.Map;

/**
 * Lit les rues du fichier des localités et rues suisses de la poste (enregistrements de type "04", voir TIRueFileLine),
 * dans l'ordre du fichier; les autres enregistrements sont ignorés. La session sert à trouver la localité de chaque rue
 * par son ONRP (une recherche par ONRP et par lecture du fichier).
 */
public class TIRueFileEnumeration extends TIAdresseFileEnumeration<TIRueFileLine> {

    /** Type d'enregistrement des rues. */
    public static final String REC_ART_RUE = "04";

    private final Map<String, String> localites = new HashMap<String, String>();
    private final BSession session;

    public TIRueFileEnumeration(BSession session) {
        this.session = session;
    }

    /**
     * @throws Exception
     *             si la ligne s'arrête avant la langue du nom, ou si la recherche de la localité échoue
     */
    @Override
    protected TIRueFileLine _newBeanFromLine(String line) throws Exception {
        String[] col = line.split(";", -1);
        if (col.length <= TIRueFileLine.COL_LANGUE) {
            throw new Exception("Ligne de rue incomplète : " + line);
        }
        TIRueFileLine bean = new TIRueFileLine();
        bean.setNumRuePoste(col[TIRueFileLine.COL_NUM_RUE].trim());
        bean.setOnrp(col[TIRueFileLine.COL_ONRP].trim());
        bean.setRueCourt(col[TIRueFileLine.COL_RUE_COURT].trim());
        bean.setRue(col[TIRueFileLine.COL_RUE].trim());
        bean.setLangue(col[TIRueFileLine.COL_LANGUE].trim());

        if (!localites.containsKey(bean.getOnrp())) {
            TILocalite localite = TILocalite.getLocaliteForOnrp(bean.getOnrp(), session);
            localites.put(bean.getOnrp(), (localite == null) ? "" : localite.getIdLocalite());
        }
        bean.setIdLocalite(localites.get(bean.getOnrp()));
        return bean;
    }

    @Override
    public String getDescription(BSession s) {
        return "Fichier des rues de la poste (NEW_STR)";
    }

    @Override
    protected boolean isLineValid(String line) {
        return TISortedLocaliteMutationFileEnumeration.isRecord(line, REC_ART_RUE);
    }
}
