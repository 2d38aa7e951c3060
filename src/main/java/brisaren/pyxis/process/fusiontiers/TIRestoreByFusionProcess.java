/*
 * Restores the records of one fusion, identified by idFusion, by handing each one to the handler
 * registered for its module id. A TIFusionRestoreProcess, run in the thread's temporary bsession,
 * loads the records. Each record is cloned and passed to the matching ITITiersFusionnable from
 * fusionnables. For status 526002, getRetourARestorer checks the returned record against the clone
 * and records it through TIRetourARestorerProcess, then commits or rolls back. Callers must set
 * idFusion, modulesOnError and fusionnables before running, and can read isTermineTraitementFusion
 * afterwards. Every message is translated and written to the PrintStream given at construction.
 */
package brisaren.pyxis.process.fusiontiers;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.Jade;
import brisaren.jade.common.JadeCodingUtil;
import brisaren.jade.context.JadeThread;
import brisaren.jade.i18n.JadeI18n;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.services.fusionTiers.service.TIFusionTiers;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs as a BProcess on the UPDATE_SHORT queue and sends a mail on error.
 */
public class TIRestoreByFusionProcess extends BProcess {

	private static final long serialVersionUID = 1L;
	private String idFusion = null;
	/**
	 * Maps a module id to its configuration error text. When it is non-empty and there are
	 * records, nothing is restored and each entry is logged instead. It must be set before the
	 * run, since isEmpty is called on it.
	 */
	private HashMap<String, String> modulesOnError = null;
	/**
	 * Maps a module id to the handler that restores that module's records. aRestoreByModule looks
	 * a handler up by the record's getIdModule().
	 */
	private Map<String, ITITiersFusionnable> fusionnables;
	/**
	 * Receives every translated message and stack trace that this process writes.
	 */
	PrintStream msgPrint = null;
	/**
	 * Set to true when there is nothing to restore, when the config check blocks the restore, on a
	 * failed return check or unexpected status, and on any exception. No code in this class sets
	 * it back to false.
	 */
	boolean isTermineTraitementFusion = false;

	public TIRestoreByFusionProcess(PrintStream msgPrint) {
		super();
		// Each constructor turns on mail on error and keeps the stream for logMessages.
		setSendMailOnError(true);
		this.msgPrint = msgPrint;
	}

	/**
	 * @param parent
	 *            brisaren.globall.db.BProcess
	 */
	public TIRestoreByFusionProcess(BProcess parent, PrintStream msgPrint) {
		super(parent);
		setSendMailOnError(true);
		this.msgPrint = msgPrint;
	}

	/**
	 * @param session
	 *            brisaren.globall.db.BSession
	 */
	public TIRestoreByFusionProcess(BSession session, PrintStream msgPrint) {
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
		processRestoreByFusion();
		return getMemoryLog().hasErrors();
	}

	/**
	 * With no module config errors, each record is restored in order. With config errors and at
	 * least one record, the errors are only logged. With config errors and no record, nothing
	 * happens. Any exception rolls the session back and marks processing finished.
	 */
	public void processRestoreByFusion() throws Exception {
		try {
			// récupération des tiers à fusionner
			TIFusionTiers[] tabFusionRestore = getRestoreFusion(getIdFusion());
			// traitement de la restauration
			if (modulesOnError.isEmpty()) {

				// An empty result marks processing finished without touching the session.
				if (tabFusionRestore.length == 0) {
					isTermineTraitementFusion = true;
				} else {// Toutes les modules sont correctement correctement
						// config
					boolean isErreurReturnModule = false;
					// The loop goes on after a failed record. Each successful return commits on
					// its own inside getRetourARestorer, so records committed earlier stay
					// committed when a later one rolls back.
					for (int u = 0; u < tabFusionRestore.length; u++) {
						// The clone keeps the record as it was before the handler ran.
						// aRestoreByModule may return the same object with a changed status, so
						// getRetourARestorer needs the clone to compare ids before and after.
						TIFusionTiers cloneFusionTiers = tabFusionRestore[u].clone();
						TIFusionTiers fusionTiers = aRestoreByModule(tabFusionRestore[u]);

						// on n'arréte pas le process pour les modules en
						// erreur
						if ("526002".equals(fusionTiers.getStatut())) {
							// Reached only for status 526002. A failed return check marks
							// processing finished; getRetourARestorer has already committed or
							// rolled back by then.
							if (!(isErreurReturnModule = !getRetourARestorer(cloneFusionTiers, fusionTiers))) {

							} else {
								// cas ou il y'a un erreur dans le return à
								// restorer
								isTermineTraitementFusion = true;
							}
						} else {
							// Any other status discards the session's pending changes, including
							// 526004, which aRestoreByModule sets on an unexpected exception.
							rollback();
							// dans ce cas il y'a un probléme technique --> on
							// annule sans commiter
							isTermineTraitementFusion = true;
						}
					}
				}

			} else if (tabFusionRestore.length > 0) {
				// Module configuration errors block the restore only when there is something to
				// restore. The generic message is logged first, then one line per module: its id
				// followed by its error text.
				isTermineTraitementFusion = true;
				logMessages("pyxis.fusionTiers.restore.config.erreur");
				Iterator<String> it = modulesOnError.keySet().iterator();
				while (it.hasNext()) {
					String idModule = it.next();
					logMessages(idModule + " " + modulesOnError.get(idModule));
				}
			}
		} catch (Exception e) {
			try {
				/*
				 * * Si un plantage a lieu lors de la fusion, rollback de la
				 * session
				 */
				isTermineTraitementFusion = true;
				// A failing rollback is only printed, so the original exception is still reported
				// below.
				rollback();
			} catch (Exception e1) {
				// je ne peux pas grand chose de plus
				e1.printStackTrace(msgPrint);
			}
			// The original exception goes to JadeCodingUtil and then to msgPrint. It is not
			// rethrown, so the method returns normally.
			JadeCodingUtil
					.catchException(this, "merge process", e);
			logMessages(e.toString());
			e.printStackTrace(msgPrint);
		}
	}

	/**
	 * Runs a TIFusionRestoreProcess in the thread's temporary bsession to load the records of the
	 * given fusion. Returns null when that process reports an error or throws; the failure is
	 * logged, not rethrown.
	 */
	private TIFusionTiers[] getRestoreFusion(String idFusion) {

		TIFusionTiers[] tabFusionRestore = null;
		try {
			TIFusionRestoreProcess fusionRestoreProcess = new TIFusionRestoreProcess();
			fusionRestoreProcess.setSession((BSession) JadeThread
					.getTemporaryObject("bsession"));
			fusionRestoreProcess.setIdFusion(idFusion);
			fusionRestoreProcess.setEMailAddress(getEMailAddress());
			fusionRestoreProcess.executeProcess();

			if (!fusionRestoreProcess.isOnError()) {
				tabFusionRestore = fusionRestoreProcess.getTabFusionRestore();
				logMessages("pyxis.fusionTiers.restore.requeteSql.info");
			} else {
				logMessages("pyxis.fusionTiers.restore.requeteSql.erreur");
			}
		} catch (Exception e) {
			logMessages("pyxis.fusionTiers.restore.requeteSql.erreur");
			logMessages(e.toString());
			e.printStackTrace(msgPrint);
		}
		return tabFusionRestore;
	}

	/**
	 * Dispatches to the handler registered under the record's module id. On
	 * TIFusionTiersCannotMergeException the record is returned with whatever status it has. Any
	 * other exception, including one caused by a module with no registered handler, sets status
	 * 526004 so the caller rolls back.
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
	 * Compares the handler's returned record with the pre-restore clone. When every check passes,
	 * it records the result through TIRetourARestorerProcess and commits; otherwise it rolls back.
	 * Returns false on a failed check or a failed recording.
	 */
	private boolean getRetourARestorer(TIFusionTiers fusionTiers,
			TIFusionTiers aResoreTiers) {
		boolean result = true;

		try {
			logMessages(((BSession) JadeThread
					.getTemporaryObject("bsession"))
					.getLabel("TRAITEMENT_RETOUR_A_RESTAURER")
					+ " --> "
					+ "idFusion = " + fusionTiers.getIdFusion());

			// All checks run even after one fails, so each mismatch logs its own message before
			// the single rollback.
			boolean success = true;
			// vérifier la cohérence des données
			if (!fusionTiers.getIdFusion().equals(aResoreTiers.getIdFusion())) {
				success = false;
				logMessages("pyxis.fusionTiers.retourARestorer.idFusion.erreur");
			}

			if (!fusionTiers.getIdTiersMasters().equals(
					aResoreTiers.getIdTiersMasters())) {
				success = false;
				logMessages("pyxis.fusionTiers.retourARestorer.idTiersMaster.erreur");
			}
			if (!fusionTiers.getIdTiersSlave().equals(
					aResoreTiers.getIdTiersSlave())) {
				success = false;
				logMessages("pyxis.fusionTiers.retourARestorer.idTiersSlave.erreur");
			}

			// vérifier si le module est coréctement mappé

			if (!fusionTiers.getIdModule().equals(aResoreTiers.getIdModule())) {
				success = false;
				logMessages("pyxis.fusionTiers.retourARestorer.idModule.erreur");
			} else {
				// check exist module
				Collection<String> collListModule = new ArrayList<String>();
				// Collects the module id of every merger in TIApplication.LIST_CLIENTS_MERGER,
				// then searches that list for the returned module id. A module missing from the
				// list fails the check.
				Collection<TITiersMerger> collListClient = new ArrayList<TITiersMerger>();

				collListClient.addAll(TIApplication.LIST_CLIENTS_MERGER);

				if (collListClient.size() > 0) {
					Iterator<TITiersMerger> it = collListClient.iterator();
					while (it.hasNext()) {
						TITiersMerger merger = it.next();
						String module = merger.getIdModule();
						collListModule.add(module);
					}
				}

				// The search stops at the first match. An empty merger list leaves findModule
				// false.
				boolean findModule = false;
				if ((collListModule.size() > 0) && !findModule) {
					Iterator<String> it = collListModule.iterator();

					while (it.hasNext() && !findModule) {
						String moduleCurrent = it.next();
						if (moduleCurrent.equals(aResoreTiers.getIdModule())) {
							findModule = true;
						}
					}
				}
				// vérifier si le module existe dans la liste des modules
				// implémentés
				if (!findModule) {
					success = false;
					logMessages("pyxis.fusionTiers.retourARestorer.moduleNotExist.erreur");
				}
			}

			// The returned status must not be empty, because TIRetourARestorerProcess records it.
			if (JadeStringUtil.isEmpty(aResoreTiers.getStatut())) {
				success = false;
				logMessages("pyxis.fusionTiers.retourARestorer.statut.erreur");
			}

			if (success) {

				// Copies the returned record's fields into a recording process, which rebuilds a
				// TIFusionTiers and hands it to the service in the thread's current transaction.
				TIRetourARestorerProcess retourARestorerProcess = new TIRetourARestorerProcess();
				retourARestorerProcess.setSession((BSession) JadeThread
						.getTemporaryObject("bsession"));
				retourARestorerProcess.setEMailAddress(getEMailAddress());
				// setting idFusion
				retourARestorerProcess.setIdFusion(aResoreTiers.getIdFusion());
				// setting idModule
				retourARestorerProcess.setIdModule(aResoreTiers.getIdModule());
				// setting idTiersMasters
				retourARestorerProcess.setIdTiersMasters(aResoreTiers
						.getIdTiersMasters());
				// setting idTiersSlave
				retourARestorerProcess.setIdTiersSlave(aResoreTiers
						.getIdTiersSlave());
				// setting commentaire
				retourARestorerProcess.setCommentaire(aResoreTiers
						.getCommentaire());
				// setting statut
				retourARestorerProcess.setStatut(aResoreTiers.getStatut());
				// setting type
				retourARestorerProcess.setType(aResoreTiers.getType());

				// Committing here makes each successful record durable before the caller moves to
				// the next one.
				if (retourARestorerProcess.processRetourARestorer()) {
					logMessages("pyxis.fusionTiers.retourARestorer.traitement.info");
					commit();
				} else {
					logMessages("pyxis.fusionTiers.retourARestorer.traitement.erreur");
					rollback();
					result = false;
				}

			} else {
				rollback();
				result = false;
			}

		} catch (Exception e) {
			logMessages("pyxis.fusionTiers.retourARestorer.traitement.erreur");
			logMessages(e.toString());
			e.printStackTrace(msgPrint);
			try {
				/*
				 * * Si un plantage a lieu lors de la fusion, rollback de la
				 * session
				 */
				rollback();
				result = false;
			} catch (Exception e1) {
				// A failing rollback is only logged as a warning, and result keeps the value it
				// already had.
				JadeLogger.warn(this,
						"Exception thrown during rollback session ! Exception : " + e1.toString());
				e1.printStackTrace(msgPrint);
			}
		}

		return result;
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
	 * Treats each argument as a JadeI18n key, translates it in the thread's current language and
	 * writes it to msgPrint as one line. Exception texts and module error lines go through the
	 * same lookup.
	 */
	private void logMessages(String msg) {
		msgPrint.append(
				JadeI18n.getInstance().getMessage(JadeThread.currentLanguage(), msg, null)).append("\n");
	}

	@Override
	protected String getEMailObject() {
		// The mail subject includes the default JDBC schema.
		return "Process restore fusion par fusion "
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

	/**
	 * Callers read this after the run to learn whether processing was marked finished.
	 */
	public boolean isTermineTraitementFusion() {
		return isTermineTraitementFusion;
	}

}
