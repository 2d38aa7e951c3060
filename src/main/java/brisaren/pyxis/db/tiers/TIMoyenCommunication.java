/*
 * Maps one communication entry of a contact (contact id, type code, content and application id) to
 * the TIMCOMP table, and runs a domain rights check before validation and before deletion. Reading
 * a row copies its type and application into the actual fields. The primary key of a later update
 * or delete is built from those copies, and getActualDomaine returns the application as read while
 * getTargetDomaine returns the current one, so the rights check compares where the row comes from
 * with where it is going. The helper methods search through TIMoyenCommunicationManager by contact
 * and type, and print and swallow their exceptions.
 */
package brisaren.pyxis.db.tiers;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.divers.ITIDomaineAwareEntity;
import brisaren.pyxis.db.divers.TICodeSystemRightChecker;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class TIMoyenCommunication extends BEntity implements ITIDomaineAwareEntity, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Type codes stored in HLTTCO. NON_DEFINI is empty, and the manager adds no type condition for
     * a blank value, so passing it as a filter matches every type.
     */
    public static final String EMAIL = "511005";
    public static final String FAX = "511004";
    public static final String NON_DEFINI = "";
    public static final String PORTABLE = "511003";
    public static final String PRIVE = "511001";
    public static final String PROFESSIONNEL = "511002";

    /**
     * Values as last read from the database. They stay empty on an entity that was never read, and
     * then the key uses the current type and application.
     */
    private String actualIdApplication = "";
    private String actualTypeCommunication = "";
    private String idApplication = "";
    private String idContact = "";
    private String moyen = "";
    private String typeCommunication = "";

    @Override
    protected void _beforeDelete(BTransaction transaction) throws Exception {
        // The right is checked against the domain as read and the domain now set, for the current
        // action. On refusal the error labelled ACTION_DOMAINE is added to the transaction.
        if (!TICodeSystemRightChecker.check(getSession(), "PYAPPLICAT", "moyenCommunication", getActualDomaine(),
                getTargetDomaine(), _getAction())) {
            _addError(transaction, getSession().getLabel("ACTION_DOMAINE"));
            return;
        }
    }

    @Override
    protected String _getTableName() {
        return "TIMCOMP";
    }

    @Override
    public void _init() {
        // An idApplication that JadeStringUtil.isIntegerEmpty treats as empty gets this fixed
        // default, which also becomes the target domain.
        if (JadeStringUtil.isIntegerEmpty(idApplication)) {
            idApplication = "519004";
        }
    }

    @Override
    protected void _readProperties(BStatement statement) throws Exception {
        idContact = statement.dbReadNumeric("HLICON");
        typeCommunication = statement.dbReadNumeric("HLTTCO");
        moyen = statement.dbReadString("HLCONT");
        idApplication = statement.dbReadNumeric("HLAPPL");

        // This snapshot must come after the four reads. It lets later setters change the type or
        // application while the key still points to the stored row.
        actualIdApplication = idApplication;
        actualTypeCommunication = typeCommunication;
    }

    @Override
    protected void _validate(BStatement statement) throws Exception {
        // Same check as before a delete, but reported with the DOMAINE_ACTION label on the
        // statement's transaction.
        if (!TICodeSystemRightChecker.check(getSession(), "PYAPPLICAT", "moyenCommunication", getActualDomaine(),
                getTargetDomaine(), _getAction())) {
            _addError(statement.getTransaction(), getSession().getLabel("DOMAINE_ACTION"));
            return;
        }
    }

    @Override
    protected void _writePrimaryKey(BStatement statement) throws Exception {
        // The three columns form the key together, so a contact holds at most one row per type and
        // application. An update or a delete targets the row as it was read, so that a new type or
        // application is written by the update.
        boolean lu = ((_getAction() == 1) || (_getAction() == 3)) && !JadeStringUtil.isBlank(actualTypeCommunication);
        statement.writeKey("HLICON", _dbWriteNumeric(statement.getTransaction(), getIdContact(), ""));
        statement.writeKey("HLTTCO", _dbWriteNumeric(statement.getTransaction(),
                lu ? actualTypeCommunication : getTypeCommunication(), ""));
        statement.writeKey("HLAPPL", _dbWriteNumeric(statement.getTransaction(),
                lu ? actualIdApplication : getIdApplication(), ""));
    }

    @Override
    protected void _writeProperties(BStatement statement) throws Exception {
        // The key columns are written as ordinary fields too, so an update can move the row to a
        // new type or application while the key still selects the old one.
        statement.writeField("HLICON", _dbWriteNumeric(statement.getTransaction(), getIdContact(), "idContact"));
        statement.writeField("HLTTCO",
                _dbWriteNumeric(statement.getTransaction(), getTypeCommunication(), "typeCommunication"));
        statement.writeField("HLCONT", _dbWriteString(statement.getTransaction(), getMoyen(), "moyen"));
        statement
                .writeField("HLAPPL", _dbWriteNumeric(statement.getTransaction(), getIdApplication(), "idApplication"));
    }

    /**
     * Deletes every entry whose HLICON equals idTiers, inside trans and with its session. A
     * failing delete is printed and the loop goes on to the next entry. A failing find is printed
     * and nothing is deleted.
     */
    public void delMoyenCommunication(BTransaction trans, String idTiers) {
        TIMoyenCommunicationManager moyenCommunicationManager = new TIMoyenCommunicationManager();
        moyenCommunicationManager.setForIdContact(idTiers);
        moyenCommunicationManager.setSession(trans.getSession());
        try {
            moyenCommunicationManager.find(trans);

            for (int i = 0; i < moyenCommunicationManager.size(); i++) {
                TIMoyenCommunication moyenCommunication = (TIMoyenCommunication) moyenCommunicationManager.getEntity(i);

                try {
                    moyenCommunication.delete(trans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the transactional version, but each delete runs without a transaction, with this
     * entity's session.
     */
    public void delMoyenCommunication(String idTiers) {
        TIMoyenCommunicationManager moyenCommunicationManager = new TIMoyenCommunicationManager();
        moyenCommunicationManager.setSession(getSession());
        moyenCommunicationManager.setForIdContact(idTiers);
        try {
            moyenCommunicationManager.find();

            for (int i = 0; i < moyenCommunicationManager.size(); i++) {
                TIMoyenCommunication moyenCommunication = (TIMoyenCommunication) moyenCommunicationManager.getEntity(i);

                try {
                    moyenCommunication.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cette méthode va rechercher à partir d'un hastable nom méthode et valeur d'appeler toutes ces méthodes sur la
     * classe manager Comme ce hastbale looke comme cela: key = method -> value = idTiers ===> manager.setIdTiers(idTiers)
     */
    public BManager find(Hashtable<String, String> params) throws Exception {
        // The manager comes from the overridable getManager, so a subclass can supply another
        // manager type.
        BManager manager = getManager();
        manager.setSession(getSession());
        if (params != null) {
            Enumeration<String> methods = params.keys();
            while (methods.hasMoreElements()) {
                String methodName = methods.nextElement();
                String value = params.get(methodName);
                // getMethod throws NoSuchMethodException when there is no public
                // one-String-argument method with that name. Such a key ends find with that
                // exception before manager.find runs. For example, {"setForIdContact" -> "42"}
                // calls manager.setForIdContact("42").
                Method m = manager.getClass().getMethod(methodName, new Class[] { String.class });
                if (m != null) {
                    m.invoke(manager, new Object[] { value });
                }
            }
        }
        manager.find();
        return manager;
    }

    @Override
    public String getActualDomaine() {
        return actualIdApplication;
    }

    public String getActualTypeCommunication() {
        return actualTypeCommunication;
    }

    public String getIdApplication() {
        return idApplication;
    }

    public String getIdContact() {
        return idContact;
    }

    protected BManager getManager() {
        return new TIMoyenCommunicationManager();
    }

    public String getMoyen() {
        return moyen;
    }

    /**
     * Returns the content only when exactly one row matches both the contact and the type. Zero
     * rows, several rows (for example the same type under two applications) or an exception all
     * give "". With an empty type there is no type filter, so a number comes back only if the
     * contact has a single entry of any type.
     */
    public String getNumeroMoyenCommunication(BSession session, String idTiers, String typeCommunication) {
        TIMoyenCommunicationManager moyenCommunicationManager = new TIMoyenCommunicationManager();
        moyenCommunicationManager.setSession(session);

        moyenCommunicationManager.setForIdContact(idTiers);
        moyenCommunicationManager.setForTypeCommunication(typeCommunication);

        try {
            moyenCommunicationManager.find();
            if (moyenCommunicationManager.size() != 1) {
                return "";
            }

            TIMoyenCommunication moyenCommunication = (TIMoyenCommunication) moyenCommunicationManager.getEntity(0);
            return moyenCommunication.getMoyen();
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Same lookup, but run with this entity's session instead of a given one.
     */
    public String getNumeroMoyenCommunication(String idTiers, String typeCommunication) {
        TIMoyenCommunicationManager moyenCommunicationManager = new TIMoyenCommunicationManager();
        moyenCommunicationManager.setSession(getSession());

        moyenCommunicationManager.setForIdContact(idTiers);
        moyenCommunicationManager.setForTypeCommunication(typeCommunication);

        try {
            moyenCommunicationManager.find();
            if (moyenCommunicationManager.size() != 1) {
                return "";
            }

            TIMoyenCommunication moyenCommunication = (TIMoyenCommunication) moyenCommunicationManager.getEntity(0);
            return moyenCommunication.getMoyen();
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    @Override
    public String getTargetDomaine() {
        return getIdApplication();
    }

    public String getTypeCommunication() {
        return typeCommunication;
    }

    public void setIdApplication(String newIdApplication) {
        idApplication = newIdApplication;
    }

    public void setIdContact(String newIdContact) {
        idContact = newIdContact;
    }

    public void setMoyen(String newMoyen) {
        moyen = newMoyen;
    }

    public void setTypeCommunication(String newTypeCommunication) {
        typeCommunication = newTypeCommunication;
    }

}
