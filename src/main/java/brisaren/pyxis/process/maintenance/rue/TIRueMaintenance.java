package brisaren.pyxis.process.maintenance.rue;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.adressecourrier.TIRue;
import brisaren.pyxis.process.maintenance.ITIMaintenance;

/**
 * Met à jour le répertoire des rues (TIRUEP) avec les rues du fichier de la poste: une rue dont le numéro est inconnu
 * est ajoutée, une rue connue dont le nom, la localité ou la langue a changé est modifiée. Chaque écriture est validée
 * à part. En simulation rien n'est écrit, seuls les compteurs avancent. Une ligne en échec est rapportée par
 * l'exception que reçoit le traitement.
 */
public class TIRueMaintenance implements ITIMaintenance {

    private int nbAjout = 0;
    private int nbAjoutEchec = 0;
    private int nbLigneNonValide = 0;
    private int nbModif = 0;
    private int nbModifEchec = 0;
    private BProcess process = null;
    private boolean simulation = true;

    /**
     * Ajoute ou modifie la rue dans sa propre transaction.
     */
    private void _write(TIRue rue, boolean ajout) throws Exception {
        BTransaction transaction = (BTransaction) getProcess().getSession().newTransaction();
        try {
            transaction.openTransaction();
            if (ajout) {
                rue.add(transaction);
            } else {
                rue.update(transaction);
            }
            if (transaction.hasErrors()) {
                throw new Exception(transaction.getErrors().toString());
            }
            transaction.commit();
        } finally {
            transaction.closeTransaction();
        }
    }

    @Override
    public void begin() throws Exception {
    }

    @Override
    public void end() throws Exception {
    }

    @Override
    public void execute(Object obj) throws Exception {
        TIRueFileLine line = (TIRueFileLine) obj;
        String designation = line.getNumRuePoste() + " " + line.getRue();

        if (JadeStringUtil.isIntegerEmpty(line.getIdLocalite())) {
            nbLigneNonValide++;
            throw new Exception(designation + " : aucune localité pour le numéro d'ordre postal " + line.getOnrp());
        }

        TIRue rue = null;
        try {
            rue = TIRue.getRueForNumeroPoste(line.getNumRuePoste(), getProcess().getSession());
        } catch (Exception e) {
            nbLigneNonValide++;
            throw new Exception(designation + " : " + e.getMessage());
        }

        String langue = JadeStringUtil.isIntegerEmpty(line.getLangue()) ? "0" : line.getLangue();
        boolean ajout = (rue == null);
        if (ajout) {
            rue = new TIRue();
            rue.setSession(getProcess().getSession());
            rue.setNumRuePoste(line.getNumRuePoste());
        } else if (line.getRue().equals(rue.getRue()) && line.getRueCourt().equals(rue.getRueCourt())
                && line.getIdLocalite().equals(rue.getIdLocalite()) && langue.equals(rue.getLangue())) {
            // Nothing changed.
            return;
        }

        if (!simulation) {
            rue.setRue(line.getRue());
            rue.setRueCourt(line.getRueCourt());
            rue.setIdLocalite(line.getIdLocalite());
            rue.setLangue(langue);
            try {
                _write(rue, ajout);
            } catch (Exception e) {
                if (ajout) {
                    nbAjoutEchec++;
                } else {
                    nbModifEchec++;
                }
                throw new Exception(designation + " : " + e.getMessage());
            }
        }
        if (ajout) {
            nbAjout++;
        } else {
            nbModif++;
        }
    }

    @Override
    public void finalStep() throws Exception {
    }

    @Override
    public int getNbAjout() throws Exception {
        return nbAjout;
    }

    @Override
    public int getNbAjoutEchec() throws Exception {
        return nbAjoutEchec;
    }

    @Override
    public int getNbFusion() throws Exception {
        return 0;
    }

    @Override
    public int getNbFusionEchec() throws Exception {
        return 0;
    }

    @Override
    public int getNbLigneNonValide() throws Exception {
        return nbLigneNonValide;
    }

    @Override
    public int getNbModif() throws Exception {
        return nbModif;
    }

    @Override
    public int getNbModifEchec() throws Exception {
        return nbModifEchec;
    }

    @Override
    public BProcess getProcess() throws Exception {
        if (process == null) {
            throw new Exception("PROCESS_MUST_BE_SET");
        }
        return process;
    }

    @Override
    public boolean isSimulation() {
        return simulation;
    }

    /**
     * Les rues sont lues par l'énumération du fichier, qui a son propre nom de fichier.
     */
    @Override
    public void setFilename(String filename) {
    }

    @Override
    public void setProcess(BProcess process) {
        this.process = process;
    }

    @Override
    public void setSimulation(boolean simul) {
        simulation = simul;
    }
}
