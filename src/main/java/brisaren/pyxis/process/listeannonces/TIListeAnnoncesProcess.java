/*
 * Printed variant of the announcement list, built on FWIAbstractManagerDocumentList around a
 * TIAnnonceManager. _beforeExecuteReport sets the manager's filters from the date and change type
 * fields, so these setters must be called before the report runs. initializeTable declares six
 * columns, and addRow turns each announcement into a line object through TILigneAnnonceFactory and
 * adds six cells in the same order. _validate checks the e-mail address and turns on the
 * transaction and mail flags.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList;
import brisaren.framework.printing.itext.exception.FWIException;
import brisaren.globall.db.BEntity;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.api.ITIAvoirAdresse;
import brisaren.pyxis.api.ITIAvoirPaiement;
import brisaren.pyxis.api.ITIHistoriqueTiers;
import brisaren.pyxis.db.divers.TIAnnonce;
import brisaren.pyxis.db.divers.TIAnnonceManager;

public class TIListeAnnoncesProcess extends FWIAbstractManagerDocumentList {

    private static final long serialVersionUID = 1L;

    /**
     * Inclusive date bounds passed to the manager filters in _beforeExecuteReport.
     */
    private String dateDebut = "";
    private String dateFin = "";
    /**
     * "updateOnly" selects change type "1"; any other value excludes type "3".
     */
    private String typeChangement = "";

    /**
     * Constructor for TIListeAnnoncesProcess.
     */
    public TIListeAnnoncesProcess() {
        // The TIAnnonceManager given here is the one that _beforeExecuteReport casts back and
        // configures.
        super(null, "ANNONCES", "BRISAREN", "", new TIAnnonceManager(),
                "PYXIS");
    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#_beforeExecuteReport()
     */
    @Override
    public void _beforeExecuteReport() {

        // Détermination du type de document
        getDocumentInfo().setDocumentTypeNumber("0101GTI");

        // The cast relies on the manager being the TIAnnonceManager passed to the constructor.
        TIAnnonceManager manager = (TIAnnonceManager) _getManager();
        manager.setSession(getSession());

        // augmente la taille du manager
        manager.changeManagerSize(5000);

        // IN list of the three quoted interface class names: address, tiers history and payment
        // announcements.
        manager.setForInterfaceNameIn("'" + ITIAvoirAdresse.class.getName() + "'," + "'"
                + ITIHistoriqueTiers.class.getName() + "'," + "'" + ITIAvoirPaiement.class.getName() + "'");

        manager.setDateGreaterOrEqualsTo(dateDebut);
        manager.setDateLowerOrEqualsTo(dateFin);

        // Same change type rule as the Excel process.
        if ("updateOnly".equals(typeChangement)) {
            manager.setForTypeChangement("1");
        } else {
            manager.setForTypeChangementNotEqualsTo("3");
        }
    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#_validate()
     */
    @Override
    protected void _validate() throws Exception {

        // Only the presence of '@' is checked, so any non-blank text containing one passes.
        if (JadeStringUtil.isBlank(getEMailAddress())) {
            this._addError(getSession().getLabel("EMAIL_VIDE"));
        } else if (getEMailAddress().indexOf('@') == -1) {
            this._addError(getSession().getLabel("EMAIL_INVALIDE"));
        }

        // These flags are set whether or not an address error was added above.
        setControleTransaction(true);
        setSendCompletionMail(true);
        setSendMailOnError(true);

    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#addRow(brisaren.globall.db.BEntity)
     */
    @Override
    protected void addRow(BEntity entity) throws FWIException {
        TIAnnonce bean = (TIAnnonce) entity;
        // Which line class is used depends on the interface name stored on the announcement.
        ITILigneAnnonce ligne = TILigneAnnonceFactory.newInstance(bean.getInterfaceName());

        if (ligne != null) {
            try {
                ligne.init(bean);
            } catch (Exception e) {
                e.printStackTrace();
                // An init failure becomes an FWIException, which addRow declares.
                throw new FWIException(e.toString());
            }
        }
        String ancien = ligne.getAncien();
        String nouveau = ligne.getNouveau();

        // A null old or new value drops the row, so no cells are added for it.
        if ((ancien != null) && (nouveau != null)) {
            // Cells must be added in the column order set in initializeTable: date, visa, name,
            // type, old, new.
            _addCell(bean.getSpy().getDate());
            _addCell(bean.getSpy().getUser());
            try {
                /** Ajouter le nom et le numéro du tiers sous la forme nom + numero **/
                String nomNum = ligne.getNom();
                // Name and number are joined by a newline only when the number is not empty.
                if (!JadeStringUtil.isEmpty(ligne.getNumero())) {
                    nomNum += "\n" + ligne.getNumero();
                }
                _addCell(nomNum);
                _addCell(ligne.getDescription());
                _addCell(ancien);
                _addCell(nouveau);
            } catch (Exception e) {
                // Errors here are only printed and do not stop the report.
                e.printStackTrace();
            }
        }
    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#afterAdd(brisaren.globall.db.BEntity)
     */
    @Override
    protected void afterAdd(BEntity entity) throws FWIException {
    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#beforeAdd(brisaren.globall.db.BEntity)
     */
    @Override
    protected void beforeAdd(BEntity entity) throws FWIException {
    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#beginGroup(int,
     *      brisaren.globall.db.BEntity, brisaren.globall.db.BEntity)
     */
    @Override
    protected void beginGroup(int level, BEntity lastEntity, BEntity nextEntity) throws FWIException {
    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#endGroup(int,
     *      brisaren.globall.db.BEntity, brisaren.globall.db.BEntity)
     */
    @Override
    protected void endGroup(int level, BEntity lastEntity, BEntity nextEntity) throws FWIException {
    }

    /**
     * Returns the dateDebut.
     * 
     * @return String
     */
    public String getDateDebut() {
        return dateDebut;
    }

    /**
     * Returns the dateFin.
     * 
     * @return String
     */
    public String getDateFin() {
        return dateFin;
    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#getEMailObject()
     */
    @Override
    protected String getEMailObject() {
        return getSession().getLabel("TITRE_LISTE_ANNONCES");
    }

    /**
     * Getter
     */
    public String getTypeChangement() {
        return this.typeChangement;
    }

    /**
     * @see brisaren.framework.printing.itext.dynamique.FWIAbstractManagerDocumentList#initializeTable()
     */
    @Override
    protected void initializeTable() {
        _setDocumentTitle(getSession().getLabel("TITRE_LISTE_ANNONCES"));
        // The relative widths 3, 2, 13, 4, 9 and 9 give the name column the most room, about a
        // third of the total of 40.
        _addColumnLeft(getSession().getLabel("DATE_LISTE_ANNONCES"), 3);
        _addColumnLeft(getSession().getLabel("VISA_LISTE_ANNONCES"), 2);
        _addColumnLeft(getSession().getLabel("NOM_LISTE_ANNONCES"), 13);
        _addColumnLeft(getSession().getLabel("TYPE_LISTE_ANNONCES"), 4);
        _addColumnLeft(getSession().getLabel("ANCIEN_LISTE_ANNONCES"), 9);
        _addColumnLeft(getSession().getLabel("NOUVEAU_LISTE_ANNONCES"), 9);
    }

    /**
     * @see brisaren.globall.db.BProcess#jobQueue()
     */
    @Override
    public BrisarenJobQueue jobQueue() {
        // Uses the READ_SHORT queue, while the Excel variant uses READ_LONG.
        return BrisarenJobQueue.READ_SHORT;
    }

    /**
     * Sets the dateDebut.
     * 
     * @param string
     *            The dateDebut to set
     */
    public void setDateDebut(String string) {
        dateDebut = string;
    }

    /**
     * Sets the dateFin.
     * 
     * @param string
     *            The dateFin to set
     */
    public void setDateFin(String string) {
        dateFin = string;
    }

    /**
     * Setter
     */
    public void setTypeChangement(String string) {
        typeChangement = string;
    }

}
