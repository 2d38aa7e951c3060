/*
 * Records the outcome of a fusion for one module. The fields set through the setters are copied
 * into a new TIFusionTiers and passed, with the isTermine flag, to the fusion service's
 * retourAFusionner in the current transaction of the thread's session. processRetourAFusionner
 * returns the service's result, and this class commits nothing itself.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiersServiceLocator;

public class TIRetourAFusionnerProcess extends BProcess {

	private static final long serialVersionUID = 1L;
	private String idFusion = null;
	private String idTiersMasters = null;
	private String idTiersSlave = null;
	private String type = null;
	private String statut = null;
	private String commentaire = null;
	private String idModule = null;
	/**
	 * Passed unchanged to retourAFusionner; it stays false unless setTermine is called.
	 */
	private boolean isTermine;

	public TIRetourAFusionnerProcess() {
		super();
		setSendMailOnError(true);
	}

	public TIRetourAFusionnerProcess(BProcess parent) {
		super(parent);
		setSendMailOnError(true);
	}

	public TIRetourAFusionnerProcess(BSession session) {
		super(session);
		setSendMailOnError(true);
	}

	/**
	 * @see brisaren.globall.db.BProcess#_executeCleanUp()
	 */
	@Override
	protected void _executeCleanUp() {
	}

	/**
	 * @see brisaren.globall.db.BProcess#_executeProcess()
	 */
	@Override
	protected boolean _executeProcess() throws Exception {
		// When this runs as a job, the service's boolean is dropped and the result comes from the
		// memory log.
		processRetourAFusionner();
		return getMemoryLog().hasErrors();
	}

	/**
	 * All seven fields are copied even when null, so the service receives exactly what the caller
	 * set. A fresh record is built on each call.
	 */
	public boolean processRetourAFusionner() throws Exception {

		TIFusionTiers tiersFusion = new TIFusionTiers();
		tiersFusion.setIdFusion(getIdFusion());
		tiersFusion.setIdModule(getIdModule());
		tiersFusion.setIdTiersMasters(getIdTiersMasters());
		tiersFusion.setIdTiersSlave(getIdTiersSlave());
		tiersFusion.setCommentaire(getCommentaire());
		tiersFusion.setStatut(getStatut());
		tiersFusion.setType(getType());

		// Uses the transaction bound to the thread's session, so the change stays pending until
		// the caller commits or rolls back.
		return TIFusionTiersServiceLocator.getFusionTiersService()
				.retourAFusionner(
						BSessionUtil.getSessionFromThreadContext()
								.getCurrentThreadTransaction(), tiersFusion,isTermine);
	}

	/**
	 * @see brisaren.globall.db.BProcess#getEMailObject()
	 */
	@Override
	protected String getEMailObject() {
		return "Process retour a fusionner "
				+ Jade.getInstance()
						.getDefaultJdbcSchema();
	}

	/**
	 * @see brisaren.globall.db.BProcess#jobQueue()
	 */
	@Override
	public BrisarenJobQueue jobQueue() {
		return BrisarenJobQueue.UPDATE_SHORT;
	}

	public String getIdFusion() {
		return idFusion;
	}

	public void setIdFusion(String string) {
		idFusion = string;
	}

	public String getIdTiersMasters() {
		return idTiersMasters;
	}

	public void setIdTiersMasters(String string) {
		idTiersMasters = string;
	}

	public String getIdTiersSlave() {
		return idTiersSlave;
	}

	public void setIdTiersSlave(String string) {
		idTiersSlave = string;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatut() {
		return statut;
	}

	public void setStatut(String string) {
		statut = string;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String string) {
		commentaire = string;
	}

	public String getIdModule() {
		return idModule;
	}

	public void setIdModule(String string) {
		idModule = string;
	}

	public boolean isTermine() {
		return isTermine;
	}

	public void setTermine(boolean isTermine) {
		this.isTermine = isTermine;
	}

}
