/*
 * Restores one fusion for the pyxis module alone. A TIFusionRestorePyxisProcess loads the fusion's
 * records filtered on module id "pyxis", and only the first one is passed to the handler
 * registered for its module id. If the result has status 526002, the thread's session is
 * committed; any other status rolls it back. Callers must set idFusion, modulesOnError and
 * fusionnables before running, and every message is translated and written to the stream given at
 * construction.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.common.Jade;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.jade.context.JadeThread;
import brisaren.jade.i18n.JadeI18n;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TIRestorePyxisByFusionProcess extends BProcess {

	private static final long serialVersionUID = 1L;
	private String idFusion = null;
	/**
	 * Maps a module id to its error text. When it is non-empty and records exist, the restore is
	 * skipped and the errors are logged.
	 */
	private HashMap<String, String> modulesOnError = null;
	/**
	 * Maps a module id to the handler that aRestoreByModule calls.
	 */
	private Map<String, ITITiersFusionnable> fusionnables;
	PrintStream msgPrint = null;

	public TIRestorePyxisByFusionProcess(PrintStream msgPrint) {
		super();
		setSendMailOnError(true);
		this.msgPrint = msgPrint;
	}

	/**
	 * @param parent
	 *            brisaren.globall.db.BProcess
	 */
	public TIRestorePyxisByFusionProcess(BProcess parent, PrintStream msgPrint) {
		super(parent);
		setSendMailOnError(true);
		this.msgPrint = msgPrint;
	}

	/**
	 * @param session
	 *            brisaren.globall.db.BSession
	 */
	public TIRestorePyxisByFusionProcess(BSession session, PrintStream msgPrint) {
		super(session);
		setSendMailOnError(true);
		this.msgPrint = msgPrint;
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
		processRestorePyxisByFusion();
		return getMemoryLog().hasErrors();
	}

	/**
	 * Unlike the multi-record restore, there is no before/after comparison and no return
	 * recording; the outcome depends only on the status. Exceptions roll back and are logged, not
	 * rethrown.
	 */
	public void processRestorePyxisByFusion() throws Exception {

		try {

			// récupération des tiers à fusionner
			TIFusionTiers[] tabFusionRestorePyxis = getRestorePyxisFusion(
					getIdFusion(), "pyxis");

			// traitement de la restauration
			if (modulesOnError.isEmpty()) {

				// Only element 0 is restored, and any further records are ignored. An empty array
				// leaves the session untouched.
				if (tabFusionRestorePyxis.length > 0) {

					TIFusionTiers fusionTiers = aRestoreByModule(tabFusionRestorePyxis[0]);

					// 526002 is the only status that commits. 526004 from aRestoreByModule, and
					// every other value, roll back.
					if ("526002"
							.equals(fusionTiers.getStatut())) {
						commit();
					} else {
						rollback();
					}
				}

			} else if (tabFusionRestorePyxis.length > 0) {
				// Configuration errors are reported only when records exist: first the generic
				// message, then one line per module with its id and error text.
				logMessages("pyxis.fusionTiers.restore.config.erreur");
				Iterator<String> it = modulesOnError.keySet().iterator();
				while (it.hasNext()) {
					String idModule = it.next();
					logMessages(idModule + " "
							+ modulesOnError.get(idModule));
				}

			}

		} catch (Exception e) {
			try {
				/*
				 * * Si un plantage a lieu lors de la fusion, rollback de la
				 * session
				 */
				rollback();
			} catch (Exception e1) {
				// je ne peux pas grand chose de plus
				e1.printStackTrace(msgPrint);
			}
			// The exception is reported through JadeCodingUtil and msgPrint after the rollback,
			// and it is not rethrown.
			JadeCodingUtil
					.catchException(this, "merge process", e);
			logMessages(e.toString());
			e.printStackTrace(msgPrint);
		}
	}

	/**
	 * The module id passed in narrows the query to one module. Returns null when the loading
	 * process reports an error or throws.
	 */
	private TIFusionTiers[] getRestorePyxisFusion(String idFusion,
			String idModule) {

		TIFusionTiers[] tabFusionRestore = null;
		try {
			TIFusionRestorePyxisProcess fusionRestoreProcess = new TIFusionRestorePyxisProcess();
			fusionRestoreProcess.setSession((BSession) JadeThread
					.getTemporaryObject("bsession"));
			fusionRestoreProcess.setIdFusion(idFusion);
			fusionRestoreProcess.setIdModule(idModule);
			fusionRestoreProcess.setEMailAddress(getEMailAddress());
			fusionRestoreProcess.executeProcess();

			if (!fusionRestoreProcess.isOnError()) {
				tabFusionRestore = fusionRestoreProcess.getTabFusionRestore();
				logMessages("pyxis.fusionTiers.restorePyxis.requeteSql.info");
			} else {
				logMessages("pyxis.fusionTiers.restorePyxis.requeteSql.erreur");
			}
		} catch (Exception e) {
			logMessages("pyxis.fusionTiers.restorePyxis.requeteSql.erreur");
			logMessages(e.toString());
			e.printStackTrace(msgPrint);
		}
		return tabFusionRestore;
	}

	/**
	 * TIFusionTiersCannotMergeException returns the record with its status as it is. Any other
	 * exception, including one from a missing handler, sets 526004, which leads to a rollback.
	 */
	private TIFusionTiers aRestoreByModule(TIFusionTiers fusionTiers) {
		String idModule = fusionTiers.getIdModule();
		ITITiersFusionnable merger = (ITITiersFusionnable) fusionnables
				.get(idModule);
		try {
			return merger.restore(fusionTiers);
		} catch (TIFusionTiersCannotMergeException e) {
			logMessages(e.toString());
			e.printStackTrace(msgPrint);

			return fusionTiers;

		} catch (Exception e) {
			logMessages(fusionTiers.getIdModule() + ": " + e.toString());
			e.printStackTrace(msgPrint);
			fusionTiers
					.setStatut("526004");
			return fusionTiers;
		}
	}

	/**
	 * Sauve les changements (commit) et vide les erreurs/messages de la session.
	 * 
	 * @exception java.lang.Exception
	 */
	private void commit() throws Exception {
		JadeThread.commitSession();
		JadeThread.logClear();
	}

	/**
	 * Supprime les changements de la transaction et vide les erreurs/messages de la session.
	 * 
	 * @exception java.lang.Exception
	 */
	private void rollback() throws Exception {
		JadeThread.rollbackSession();
		JadeThread.logClear();
	}

	/**
	 * Translates the key in the thread's current language and writes it to msgPrint as one line.
	 */
	private void logMessages(String msg) {
		msgPrint.append(
				JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(), msg, null)).append("\n");
	}

	@Override
	protected String getEMailObject() {
		return "Process restore fusion par fusion pour le module pyxis "
				+ Jade.getInstance()
						.getDefaultJdbcSchema();
	}

	/**
	 * @see brisaren.globall.db.BProcess#jobQueue()
	 */
	@Override
	public BrisarenJobQueue jobQueue() {

		/* On utilise la queue UPDATE_SHORT */
		return BrisarenJobQueue.UPDATE_SHORT;

	}

	public String getIdFusion() {
		return idFusion;
	}

	public void setIdFusion(String idFusion) {
		this.idFusion = idFusion;
	}

	public void setModulesOnError(HashMap<String, String> modulesOnError) {
		this.modulesOnError = modulesOnError;
	}

	public void setFusionnables(Map<String, ITITiersFusionnable> fusionnables) {
		this.fusionnables = fusionnables;
	}

}
