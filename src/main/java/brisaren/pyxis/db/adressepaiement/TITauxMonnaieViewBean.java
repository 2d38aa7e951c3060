/*
 * Makes sure, before the framework retrieves this exchange rate, that its currency and its rate
 * row exist, and adds either one inside the caller's transaction when a lookup finds nothing.
 */
package brisaren.pyxis.db.adressepaiement;

import brisaren.framework.bean.FWViewBeanInterface;
import brisaren.globall.db.BTransaction;
import brisaren.jade.client.util.JadeStringUtil;

public class TITauxMonnaieViewBean extends TITauxMonnaie implements FWViewBeanInterface {

	private static final long serialVersionUID = 1L;
	private String action;

	protected void _beforeRetrieve(BTransaction transaction) throws Exception {
		if (!JadeStringUtil.isEmpty(getIdMonnaie())) {
			TIMonnaie monnaie = new TIMonnaie();
			monnaie.setSession(getSession());

			monnaie.setIdMonnaie(getIdMonnaie());
			monnaie.retrieve();

			if (monnaie.isNew()) {
				monnaie.setIdMonnaie(getIdMonnaie());
				monnaie.add(transaction);
			}
		}

		if (!JadeStringUtil.isEmpty(getIdTauxMonnaie())) {
			TITauxMonnaie taux = new TITauxMonnaie();
			taux.setSession(getSession());

			taux.setIdTauxMonnaie(getIdTauxMonnaie());
			taux.retrieve();

			// When the rate is unknown, a new row is added for the current currency and its id is
			// copied back, so the retrieve that follows reads that new row.
			if (taux.isNew()) {
				taux.setIdMonnaie(getIdMonnaie());
				taux.add(transaction);
				setIdTauxMonnaie(taux.getIdTauxMonnaie());
			}
		}
	}

	/**
	 * @return l'action a executer
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param newAction
	 *            l'action a executer
	 */
	public void setAction(String newAction) {
		action = newAction;
	}

}
