/*
 * Ties a locality group to a link type and a start/end date range. After the inherited retrieve,
 * it loads the matching TIGroupeLocalite in the same transaction. Its validation adds errors to
 * the transaction for missing selections, unparsable dates, or an end date that does not compare
 * as later than the start.
 */
package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JADate;
import brisaren.globall.util.JAException;
import brisaren.globall.util.JAUtil;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.db.location.TIAvoirGroupeLocation;

public class TIAvoirGroupeLocalite extends TIAvoirGroupeLocation {

    private static final long serialVersionUID = 1L;

	/**
	 * Null until _afterRetrieve runs; the getter hides that.
	 */
	private TIGroupeLocalite groupeLocalite = null;

	@Override
    protected void _afterRetrieve(BTransaction transaction) throws Exception {
        super._afterRetrieve(transaction);

        // Built only after super._afterRetrieve, so getIdGroupeLocation already holds the loaded
        // key.
        groupeLocalite = new TIGroupeLocalite();
        groupeLocalite.setSession(getSession());
        groupeLocalite.setIdGroupeLocation(getIdGroupeLocation());
        groupeLocalite.retrieve(transaction);
    }
	/**
	 * @see brisaren.pyxis.db.location.TIAvoirGroupeLocation#_validate(brisaren.globall.db.BStatement)
	 */
	@Override
    protected void _validate(BStatement statement) throws Exception {
		super._validate(statement);

		// Each check adds an error instead of throwing, so one call can report several problems.
		if (JadeStringUtil.isBlank(getIdGroupeLocation())) {
			_addError(statement.getTransaction(), getSession().getLabel("ERREUR_AVOIR_GRP_LOCA_GRP_LOCA_NOT_SELECTED"));
		}

		if (JadeStringUtil.isBlank(getCsLinkType())) {
			_addError(statement.getTransaction(), getSession().getLabel("ERREUR_AVOIR_GRP_LOCA_TYPE_NOT_SELECTED"));
		}

		try {
			// Constructed only to test parsing; the JAException is caught so the later checks
			// still run.
			new JADate(getStartDate());
		} catch (JAException e) {
			_addError(statement.getTransaction(), getSession().getLabel("DATE_DEB_ERRONEE"));
		}

		try {
			new JADate(getEndDate());
		} catch (JAException e) {
			_addError(statement.getTransaction(), getSession().getLabel("DATE_FIN_ERRONEE"));
		}

		// Order is checked only when an end date is set, so an open-ended period passes.
		if (!JAUtil.isDateEmpty(getEndDate())) {
			// compare les deux dates
			if (!BSessionUtil.compareDateFirstLower(getSession(), getStartDate(), getEndDate())) {
				_addError(statement.getTransaction(), getSession().getLabel("DATE_FIN_SUP_DATE_DEB"));
			}
		}

	}

	/**
	 * Returns the groupeLocalite.
	 * 
	 * @return TIGroupeLocalite
	 */
	public TIGroupeLocalite getGroupeLocalite() {
		// Never returns null: before a retrieve it returns a fresh empty group, which is not
		// stored in the field.
		return groupeLocalite != null ? groupeLocalite : new TIGroupeLocalite();
	}

}
