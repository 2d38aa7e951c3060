package brisaren.pyxis.ext;

import java.io.Serializable;

/**
 * Une commune du registre FGI: son nom et son numéro (texte).
 */
public class FGICommune implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String nom;
    private final String code;

    public FGICommune(final String nom, final String code) {
        this.nom = nom;
        this.code = code;
    }

    public String getNom() {
        return nom;
    }

    public String getCode() {
        return code;
    }
}
