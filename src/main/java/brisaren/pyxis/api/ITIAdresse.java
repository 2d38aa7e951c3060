package brisaren.pyxis.api;

import brisaren.globall.api.BITransaction;

/**
 * API d'une adresse courrier (table TIADREP), implémentée par <code>TIAdresse</code>.
 * <p>
 * Obtenue par <code>session.getAPIFor(ITIAdresse.class)</code>; le nom de l'interface est aussi celui enregistré
 * dans les annonces de changement (TIANNOP).
 * </p>
 */
public interface ITIAdresse {

    /**
     * Ajoute l'adresse dans la transaction donnée. L'identifiant unique est attribué par l'ajout.
     * 
     * @param transaction
     * @throws Exception
     */
    public void add(BITransaction transaction) throws Exception;

    public String getIdAdresseUnique();

    public String getIdLocalite();

    public String getLigneAdresse1();

    public void setAttention(String attention);

    public void setCasePostale(String casePostale);

    public void setIdLocalite(String idLocalite);

    public void setLigneAdresse1(String ligneAdresse1);

    public void setLigneAdresse2(String ligneAdresse2);

    public void setLigneAdresse3(String ligneAdresse3);

    public void setNumeroRue(String numeroRue);

    public void setRue(String rue);

    public void setTitreAdresse(String titreAdresse);
}
