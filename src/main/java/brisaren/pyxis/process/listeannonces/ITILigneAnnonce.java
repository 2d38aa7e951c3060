/*
 * Defines one report row built from an announcement: init loads the data, then the five getters
 * supply the row's column texts.
 */
package brisaren.pyxis.process.listeannonces;

import brisaren.pyxis.db.divers.TIAnnonce;

public interface ITILigneAnnonce {
    public String getNumero();
    public String getNom();
    public String getAncien();
    public String getNouveau();
    public String getDescription();

    public void init(TIAnnonce annonce) throws Exception;
}
