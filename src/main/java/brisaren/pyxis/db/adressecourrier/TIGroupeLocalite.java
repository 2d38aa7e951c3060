/*
 * Locality group entity whose validation, after the inherited checks, requires getNomDe, getNomFr,
 * getNomIt and getCsType to be non-blank. Each blank value adds its own labelled error to the
 * transaction, so all gaps are reported together.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.location.TIGroupeLocation;

public class TIGroupeLocalite extends TIGroupeLocation {

    private static final long serialVersionUID = 1L;

	/**
	 * @see brisaren.pyxis.db.location.TIGroupeLocation#_validate(brisaren.globall.db.BStatement)
	 */
	@Override
    protected void _validate(BStatement statement) throws Exception {
		// Inherited rules run first, so their errors come before these.
		super._validate(statement);

		if (JadeStringUtil.isBlank(getNomDe())) {
			_addError(statement.getTransaction(), getSession().getLabel("ERREUR_GROUPE_LOCALITE_NOM_DE_PAS_DEFINI"));
		}
		if (JadeStringUtil.isBlank(getNomFr())) {
			_addError(statement.getTransaction(), getSession().getLabel("ERREUR_GROUPE_LOCALITE_NOM_FR_PAS_DEFINI"));
		}
		if (JadeStringUtil.isBlank(getNomIt())) {
			_addError(statement.getTransaction(), getSession().getLabel("ERREUR_GROUPE_LOCALITE_NOM_IT_PAS_DEFINI"));
		}
		if (JadeStringUtil.isBlank(getCsType())) {
			_addError(statement.getTransaction(), getSession().getLabel("ERREUR_GROUPE_LOCALITE_TYPE_PAS_DEFINI"));
		}
	}

}
