package brisaren.pyxis.services.lettrestype;

import java.io.Serializable;

/**
 * Une lettre-type de lettrestype.xml: son identifiant, son libellé et le fichier du modèle.
 */
public class TILettreTypeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String file = "";
    private String idDoc = "";
    private String libelle = "";

    public String getFile() {
        return file;
    }

    public String getIdDoc() {
        return idDoc;
    }

    public String getLibelle() {
        return libelle;
    }

    /**
     * @param path
     *            chemin du modèle, les backslashes déjà doublés pour le script
     */
    public void setFile(String path) {
        file = path;
    }

    public void setIdDoc(String idDoc) {
        this.idDoc = idDoc;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
