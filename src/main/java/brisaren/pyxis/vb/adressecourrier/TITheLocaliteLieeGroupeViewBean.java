package brisaren.pyxis.vb.adressecourrier;

import brisaren.globall.api.BISession;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSpy;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.pyxis.db.adressecourrier.TIGroupeLocalite;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.db.adressecourrier.TILocaliteLieeAGroupe;
import brisaren.pyxis.db.adressecourrier.TILocaliteManager;
import brisaren.pyxis.db.adressecourrier.TIPays;
import brisaren.pyxis.services.adressecourrier.service.TIGroupeLocaliteService;
import brisaren.pyxis.services.adressecourrier.service.TILocaliteServiceLocator;
import brisaren.pyxis.vb.common.TIAbstractPersistantObject;

import java.rmi.RemoteException;

/**
 * View bean for the link between a locality and a locality group. Its id is the link's id, not the
 * locality's or the group's.
 */
public class TITheLocaliteLieeGroupeViewBean extends TIAbstractPersistantObject {

    private String idGroupeLocalite = "";
    private String idLocalite = "";

    private String idLocaliteLieeAGroupe = "";
    private String langue = "";
    private String localite = "";
    private TILocaliteLieeAGroupe localiteLieeAGroupe = null;
    private String numPostal = "";
    private String paysDe = "";
    private String paysFr = "";
    private String paysIt = "";

    /**
     * Constructeur de TITheLocaliteLieeGroupeViewBean.
     */
    public TITheLocaliteLieeGroupeViewBean() {
        super();

        // Created up front so the getter returns an object before retrieve or update has run.
        localiteLieeAGroupe = new TILocaliteLieeAGroupe();
    }

    @Override
    public void add() throws Exception {
        // Without a chosen locality, the one of the postal code is taken.
        if (JadeStringUtil.isBlank(idLocalite) && !JadeStringUtil.isBlank(numPostal)
                && !findIdLocalite((BSession) getISession())) {
            return;
        }
        // Both the locality and the group are loaded from their ids before the service builds the
        // link, so idLocalite and idGroupeLocalite must be set first.
        TILocalite localite = new TILocalite();
        localite.setSession((BSession) getISession());
        localite.setIdLocalite(idLocalite);
        localite.retrieve();

        TIGroupeLocalite groupeLocalite = new TIGroupeLocalite();
        groupeLocalite.setSession((BSession) getISession());
        groupeLocalite.setIdGroupeLocation(idGroupeLocalite);
        groupeLocalite.retrieve();

        TIGroupeLocaliteService service = TILocaliteServiceLocator.getGroupeLocaliteService();
        localiteLieeAGroupe = service.addLocaliteToAGroupe(getISession(), groupeLocalite, localite);
        idLocaliteLieeAGroupe = localiteLieeAGroupe.getIdLocationLieeAGroupe();
    }

    @Override
    public void delete() throws Exception {
        TIGroupeLocaliteService service = TILocaliteServiceLocator.getGroupeLocaliteService();
        // Removes the link by its own id; idLocalite and idGroupeLocalite are not used here.
        service.removeLocaliteToAGroupe(getISession(), idLocaliteLieeAGroupe);
    }

    @Override
    public String getId() {
        return idLocaliteLieeAGroupe;
    }

    public String getIdGroupeLocalite() {
        return idGroupeLocalite;
    }

    public String getIdLocalite() {
        return idLocalite;
    }

    /**
     * Returns the localite.
     * 
     * @return String
     */
    public String getLocalite() {
        return localite;
    }

    /**
     * @return brisaren.pyxis.db.adressecourrier.TILocaliteLieeAGroupe
     */
    public TILocaliteLieeAGroupe getLocaliteLieeAGroupe() {
        return localiteLieeAGroupe;
    }

    /**
     * Returns the numPostal.
     * 
     * @return String
     */
    public String getNumPostal() {
        return numPostal;
    }

    /**
     * Returns the pays.
     * 
     * @return String
     */
    public String getPays() {
        // Picks the label by the code set in setISession: "503001" gives paysFr, "503002" gives
        // paysDe, and any other code, including "503004" or an empty code, gives paysIt.
        return "503001".equals(langue) ? paysFr : "503002".equals(langue)
                ? paysDe
                : paysIt;
    }

    /**
     * Returns the paysDe.
     * 
     * @return String
     */
    public String getPaysDe() {
        return paysDe;
    }

    /**
     * Returns the paysFr.
     * 
     * @return String
     */
    public String getPaysFr() {
        return paysFr;
    }

    /**
     * Returns the paysIt.
     * 
     * @return String
     */
    public String getPaysIt() {
        return paysIt;
    }

    @Override
    public BSpy getSpy() {
        return null;
    }

    @Override
    public void retrieve() throws Exception {
        TIGroupeLocaliteService service = TILocaliteServiceLocator.getGroupeLocaliteService();

        localiteLieeAGroupe = (TILocaliteLieeAGroupe) service.retrieveLocaliteLieeAGroupe(getISession(),
                idLocaliteLieeAGroupe);

        // The fields are only filled when the link exists; otherwise they keep their previous
        // values.
        if (!localiteLieeAGroupe.isNew()) {
            idGroupeLocalite = localiteLieeAGroupe.getIdGroupeLocation();
            idLocalite = localiteLieeAGroupe.getLinkedEntityId();
            localite = localiteLieeAGroupe.getLocalite().getLocalite();
            numPostal = localiteLieeAGroupe.getLocalite().getNumPostal();
            // Récupèration du pays

            TIPays pays = new TIPays();
            pays.setSession((BSession) getISession());
            pays.setIdPays(localiteLieeAGroupe.getLocalite().getIdPays());
            pays.retrieve();
            paysDe = pays.getLibelleAl();
            paysFr = pays.getLibelleFr();
            paysIt = pays.getLibelleIt();

        }
    }

    @Override
    public void setId(String newId) {
        this.idLocaliteLieeAGroupe = newId;
    }

    public void setIdGroupeLocalite(String idGroupeLocalite) {
        this.idGroupeLocalite = idGroupeLocalite;
    }

    public void setIdLocalite(String idLocalite) {
        this.idLocalite = idLocalite;
    }

    /**
     * Définit la session et en déduit le code de langue utilisé pour le libellé du pays.
     */
    @Override
    public void setISession(BISession newSession) {
        super.setISession(newSession);

        try {
            // Maps "de" to "503002", "fr" to "503001" and any other language to "503004". The code
            // drives the choice in getPays.
            langue = "de".equals(newSession.getIdLangueISO()) ? "503002"
                    : "fr".equals(newSession.getIdLangueISO()) ? "503001"
                            : "503004";

        } catch (RemoteException e) {
            JadeCodingUtil.catchException(this, "setISession", e);
            // If the language cannot be read, the French label is used.
            langue = "503001";
        }
    }

    /**
     * Sets the localite.
     * 
     * @param localite
     *            The localite to set
     */
    public void setLocalite(String localite) {
        this.localite = localite;
    }

    /**
     * Sets the numPostal.
     * 
     * @param numPostal
     *            The numPostal to set
     */

    public void setNumPostal(String numPostal) {
        this.numPostal = numPostal;
    }

    /**
     * Sets the paysDe.
     * 
     * @param paysDe
     *            The paysDe to set
     */
    public void setPaysDe(String paysDe) {
        this.paysDe = paysDe;
    }

    /**
     * Sets the paysFr.
     * 
     * @param paysFr
     *            The paysFr to set
     */
    public void setPaysFr(String paysFr) {
        this.paysFr = paysFr;
    }

    /**
     * Sets the paysIt.
     * 
     * @param paysIt
     *            The paysIt to set
     */
    public void setPaysIt(String paysIt) {
        this.paysIt = paysIt;
    }

    @Override
    public void update() throws Exception {
        BSession session = (BSession) getISession();
        TIGroupeLocaliteService service = TILocaliteServiceLocator.getGroupeLocaliteService();
        // Reloads the stored link so the submitted values can be compared with what is saved.
        localiteLieeAGroupe = (TILocaliteLieeAGroupe) service.retrieveLocaliteLieeAGroupe(session,
                idLocaliteLieeAGroupe);

        // ici on va véirfier que le NPA est OK
        String idLoc1 = idLocalite;
        String idLoc2 = localiteLieeAGroupe.getLocalite().getIdLocalite();

        String npa1 = numPostal;
        String npa2 = localiteLieeAGroupe.getLocalite().getNumPostal();

        // The postal code is checked only when the locality is unchanged or cleared. A newly
        // chosen locality is kept as given.
        if (idLoc1.equals(idLoc2)) {
            // même localité
            if (!npa1.equals(npa2) && !findIdLocalite(session)) {
                // the link is left as it is
                return;
            }
        } else if (JadeStringUtil.isBlank(idLoc1) && !JadeStringUtil.isBlank(npa1) && !findIdLocalite(session)) {
            // the link is left as it is
            return;
        }
        // An update is a delete followed by an add. It removes the link by idLocaliteLieeAGroupe
        // and creates a new one from idGroupeLocalite and idLocalite. The order matters because
        // add reads idLocalite after the postal code check.
        delete();
        add();

    }

    /**
     * Prend la localité du numéro postal. Une erreur est ajoutée à la session quand aucune ou plusieurs localités ont ce
     * numéro; idLocalite reste alors inchangé.
     * 
     * @return true si une seule localité a été trouvée
     */
    private boolean findIdLocalite(BSession session) throws Exception {
        TILocaliteManager locMgr = new TILocaliteManager();
        locMgr.setSession(session);
        locMgr.setForNumPostal(numPostal);
        locMgr.find();
        if (locMgr.getSize() == 0) {
            // problème, pas de localité pour le NPA
            session.addError("Aucune localit\u00E9 trouv\u00E9e pour le NPA :" + numPostal);
        } else if (locMgr.getSize() > 1) {
            // problème, plusieurs localités pour le NPA
            session
                    .addError("Il existe plusieurs loclit\u00E9es pour ce NPA, veuillez utiliser le bouton [...] pour en selectioner une");
        } else {
            // pas de problème, on a qu'une localité, on va l'utiliser
            idLocalite = ((TILocalite) locMgr.getFirstEntity()).getIdLocalite();
            return true;
        }
        return false;
    }
}
