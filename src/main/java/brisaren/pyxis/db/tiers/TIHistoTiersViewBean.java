/*
 * Edits one tiers history entry through per-field properties that a screen can bind to. The
 * entry's field code, "1" to "7", picks which property is used: one of the four designations, the
 * title, the country or the date. After a read, _afterRetrieve fills the matching property from
 * getValeur for that code. Before an add or update, addUpd copies it back into the single stored
 * value, and _validate checks it with the same mapping. _allowUpdate and _allowDelete, exposed as
 * isModifiable and isSupprimable, reload the tiers and refuse when the entry's value matches the
 * tiers' current one.
 */
package brisaren.pyxis.db.tiers;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendarGregorian;
import brisaren.globall.util.JADate;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.log.JadeLogger;

public class TIHistoTiersViewBean extends TIHistoriqueTiers implements FWViewBeanInterface {

    private static final long serialVersionUID = 1L;
    private String valeurDesignation1 = new String();
    private String valeurDesignation2 = new String();
    private String valeurDesignation3 = new String();
    private String valeurDesignation4 = new String();
    /**
     * For field 5 two properties are kept: valeurTitre takes getValeur("5") for display, while
     * csTitre takes the raw getValeur() and is the one written back and validated.
     */
    private String valeurTitre = new String();
    private String valeurDate = new String();
    /**
     * Field 6 follows the same split: valeurPays is filled for display, and idPays holds the raw
     * value that addUpd writes back.
     */
    private String valeurPays = new String();
    private String csTitre = new String();
    private String idPays = new String();

    public TIHistoTiersViewBean() {
        super();
    }

    protected void _afterRetrieve(BTransaction transaction) throws Exception {
        super._afterRetrieve(transaction);
        // Only the property for the current field code is filled; an empty or unknown code leaves
        // all of them at their empty defaults.
        if ("1".equals(getChamp())) {
            setValeurDesignation1(getValeur("1"));
        } else if ("2".equals(getChamp())) {
            setValeurDesignation2(getValeur("2"));
        } else if ("3".equals(getChamp())) {
            setValeurDesignation3(getValeur("3"));
        } else if ("4".equals(getChamp())) {
            setValeurDesignation4(getValeur("4"));
        } else if ("5".equals(getChamp())) {
            setValeurTitre(getValeur("5"));
            // Keeping the raw value next to the display text means a save without edits writes
            // back the same stored value.
            setCsTitre(getValeur());
        } else if ("6".equals(getChamp())) {
            setValeurPays(getValeur("6"));
            setIdPays(getValeur());
        } else if ("7".equals(getChamp())) {
            setValeurDate(getValeur("7"));
        }
    }

    protected void _beforeAdd(BTransaction transaction) throws Exception {
        super._beforeAdd(transaction);
        // Runs addUpd after the parent hook so the stored value reflects the edited property when
        // the row is inserted.
        addUpd(transaction);
    }

    protected void _beforeUpdate(BTransaction transaction) throws Exception {
        super._beforeUpdate(transaction);
        // Same copy-back as on add, so an edited property reaches the stored value on update.
        addUpd(transaction);

    }

    /**
     * Copies the property selected by the field code into the stored value; for codes 5 and 6 the
     * raw csTitre and idPays are used, not the display texts. An unknown code leaves the stored
     * value unchanged.
     */
    private void addUpd(BTransaction transaction) throws Exception {
        if ("1".equals(getChamp())) {
            setValeur(getValeurDesignation1());
        } else if ("2".equals(getChamp())) {
            setValeur(getValeurDesignation2());
        } else if ("3".equals(getChamp())) {
            setValeur(getValeurDesignation3());
        } else if ("4".equals(getChamp())) {
            setValeur(getValeurDesignation4());
        } else if ("5".equals(getChamp())) {
            setValeur(getCsTitre());
        } else if ("6".equals(getChamp())) {
            setValeur(getIdPays());
        } else if ("7".equals(getChamp())) {
            setValeur(getValeurDate());
        }
    }

    /**
     * Réalise plusieurs contrôles.
     */
    protected void _validate(BStatement statement) throws Exception {

        super._validate(statement);

        // theValue is picked with the same mapping as addUpd, so validation sees what will be
        // stored; an unknown code leaves it empty and raises the empty-value error.
        String theValue = "";

        if ("1".equals(getChamp())) {
            theValue = getValeurDesignation1();
        } else if ("2".equals(getChamp())) {
            theValue = getValeurDesignation2();
        } else if ("3".equals(getChamp())) {
            theValue = getValeurDesignation3();
        } else if ("4".equals(getChamp())) {
            theValue = getValeurDesignation4();
        } else if ("5".equals(getChamp())) {
            theValue = getCsTitre();
        } else if ("6".equals(getChamp())) {
            theValue = getIdPays();
        } else if ("7".equals(getChamp())) {
            theValue = getValeurDate();
        }

        if (JadeStringUtil.isEmpty(theValue)) {
            _addError(statement.getTransaction(), getSession().getLabel("ERREUR_HISTORIQUE_TIERS_VALEUR_VIDE"));
        } else if ("7".equals(getChamp())) {
            _checkDate(statement.getTransaction(), theValue, getSession().getLabel("DATE_DE_DECES_ERRONEE"));
        }

        if (JadeStringUtil.isEmpty(getChamp())) {
            _addError(statement.getTransaction(), getSession().getLabel("ERREUR_HISTORIQUE_TIERS_CHAMP_VIDE"));
        }

        if (JadeStringUtil.isEmpty(getMotif())) {
            _addError(statement.getTransaction(), getSession().getLabel("ERREUR_HISTORIQUE_TIERS_MOTIF_VIDE"));
        }

        if (JadeStringUtil.isEmpty(getDateDebut())) {
            _addError(statement.getTransaction(), getSession().getLabel("ERREUR_HISTORIQUE_NSS_DATE_VIDE"));
        } else {
            _checkDate(statement.getTransaction(), getDateDebut(), getSession()
                    .getLabel("DATE_ENTREE_VIGUEUR_ERRONEE"));
        }

        // si un des controles compris dans la validation a echoue on stoppe
        if (!statement.getTransaction().hasErrors()) {
            TITiersViewBean tiers = new TITiersViewBean();
            tiers.setIdTiers(getIdTiers());
            tiers.setSession(getSession());
            tiers.retrieve();
            // Looks for history rows of the same tiers, field and value; a hit that is not this
            // row means the value is being recorded again.
            TIHistoriqueTiersManager manager = new TIHistoriqueTiersManager();
            manager.setSession(getSession());
            manager.setForIdTiers(getIdTiers());
            manager.setForChamp(getChamp());
            manager.setForValeur(theValue);
            manager.find();
            if (manager.size() > 0) {
                // Only the first match is compared, and a match with this row's own id is ignored,
                // so re-saving an entry does not collide with itself.
                if (!manager.getFirstEntity().getId().equals(getIdHistorique())) {
                    JADate currentDateDebut = new JADate(getDateDebut());
                    JACalendarGregorian j = new JACalendarGregorian();
                    // i starts at -1, so if the existing start date cannot be parsed the warning
                    // is logged and the code falls through to the plain date check instead of the
                    // date error.
                    int i = -1;
                    try {
                        String dateDebutHist = ((TIHistoriqueTiers) manager.getFirstEntity()).getDateDebut();

                        JADate dateDebutHistActuel = new JADate(dateDebutHist);

                        i = j.compare(dateDebutHistActuel, currentDateDebut);
                    } catch (Exception e) {
                        JadeLogger.warn(this, "Impossible de charger l'historique du tiers : " + getIdTiers());
                    }
                    // A compare result of 1 or 0 between the existing row's start date and this
                    // one adds ERREUR_HISTORIQUE_TIERS_DATE; any other result goes to the
                    // Gregorian check, whose message becomes the error.
                    if ((1 == i) || (0 == i)) {
                        _addError(statement.getTransaction(), getSession().getLabel("ERREUR_HISTORIQUE_TIERS_DATE"));
                    } else {
                        // controle de la date
                        try {
                            BSessionUtil.checkDateGregorian(getSession(), getDateDebut());
                        } catch (Exception e) {
                            _addError(statement.getTransaction(), e.getMessage());
                        }
                    }
                }
            }
        }

    }

    /**
     * @see brisaren.globall.db.BEntity#_allowDelete()
     */
    protected boolean _allowDelete() {
        // Reloads the tiers on each call; a failed retrieve is printed and the comparison still
        // runs on whatever the bean holds.
        TITiersViewBean tiers = new TITiersViewBean();
        tiers.setSession(getSession());
        tiers.setIdTiers(getIdTiers());
        try {
            tiers.retrieve();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An exception from the comparison is printed and falls through to the parent's
            // answer.
            if (isValueEqual(tiers)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super._allowUpdate();
    }

    /**
     * @see brisaren.globall.db.BEntity#_allowUpdate()
     */
    protected boolean _allowUpdate() {
        // Same reload and comparison as _allowDelete: when the entry's stored value equals the
        // tiers' current value the entry is refused.
        TITiersViewBean tiers = new TITiersViewBean();
        tiers.setSession(getSession());
        tiers.setIdTiers(getIdTiers());
        try {
            tiers.retrieve();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isValueEqual(tiers)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super._allowDelete();

    }

    /**
     * Compare la valeur de l'entrée en cours d'historisation avec la valeur correspondante du tiers.
     * 
     * @param tiers
     *            le tiers de référence
     * @return true si les valeurs sont égales
     */
    private boolean isValueEqual(TITiersViewBean tiers) throws Exception {
        // Compares the stored value, not the display properties, with the tiers' field chosen by
        // the code; codes 5 and 6 use the tiers' title and country id. An unknown code gives
        // false, and a null tiers field throws, which both callers catch.
        boolean isEqual = false;
        if ("1".equals(getChamp())) {
            if (tiers.getDesignation1().equals(getValeur())) {
                isEqual = true;
            }
        } else if ("2".equals(getChamp())) {
            if (tiers.getDesignation2().equals(getValeur())) {
                isEqual = true;
            }
        } else if ("3".equals(getChamp())) {
            if (tiers.getDesignation3().equals(getValeur())) {
                isEqual = true;
            }
        } else if ("4".equals(getChamp())) {
            if (tiers.getDesignation4().equals(getValeur())) {
                isEqual = true;
            }
        } else if ("5".equals(getChamp())) {
            if (tiers.getTitreTiers().equals(getValeur())) {
                isEqual = true;
            }
        } else if ("6".equals(getChamp())) {
            if (tiers.getIdPays().equals(getValeur())) {
                isEqual = true;
            }
        } else if ("7".equals(getChamp())) {
            if (tiers.getDateDeces().equals(getValeur())) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    /**
     * Indique si l'entrée peut être modifiée.
     * 
     * @return true si modifiable sinon false.
     */
    public boolean isModifiable() {
        // Each call triggers a tiers retrieve through _allowUpdate.
        return _allowUpdate();
    }

    /**
     * Indique si l'entrée peut être supprimée.
     * 
     * @return true si supprimable sinon false.
     */
    public boolean isSupprimable() {
        // Each call triggers a tiers retrieve through _allowDelete.
        return _allowDelete();
    }

    public String getValeurDesignation1() {
        return valeurDesignation1;
    }

    public String getValeurDesignation2() {
        return valeurDesignation2;
    }

    public String getValeurDesignation3() {
        return valeurDesignation3;
    }

    public String getValeurDesignation4() {
        return valeurDesignation4;
    }

    /**
     * Setters hold only the edited text; nothing reaches the stored value until addUpd runs on add
     * or update.
     */
    public void setValeurDesignation1(String string) {
        valeurDesignation1 = string;
    }

    public void setValeurDesignation2(String string) {
        valeurDesignation2 = string;
    }

    public void setValeurDesignation3(String string) {
        valeurDesignation3 = string;
    }

    public void setValeurDesignation4(String string) {
        valeurDesignation4 = string;
    }

    public String getValeurTitre() {
        return valeurTitre;
    }

    public void setValeurTitre(String string) {
        valeurTitre = string;
    }

    public String getValeurDate() {
        return valeurDate;
    }

    public void setValeurDate(String string) {
        valeurDate = string;
    }

    public String getValeurPays() {
        return valeurPays;
    }

    public void setValeurPays(String string) {
        valeurPays = string;
    }

    public String getCsTitre() {
        return csTitre;
    }

    /**
     * csTitre, not valeurTitre, is what gets saved and validated for field 5.
     */
    public void setCsTitre(String string) {
        csTitre = string;
    }

    public String getIdPays() {
        return idPays;
    }

    /**
     * idPays is what addUpd and _validate use for field 6; setting only valeurPays does not change
     * what is saved.
     */
    public void setIdPays(String string) {
        idPays = string;
    }

}
