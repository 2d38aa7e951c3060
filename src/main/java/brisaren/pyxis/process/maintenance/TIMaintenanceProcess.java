package brisaren.pyxis.process.maintenance;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BrisarenJobQueue;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.Jade;
import brisaren.jade.fs.JadeFsFacade;
import brisaren.jade.log.JadeLogger;
import brisaren.pyxis.util.ITIFileLineEnumeration;

import java.io.File;

/**
 * Runs one maintenance (banque, rue or localite) over an input file and logs the statistics to the
 * memory log. It runs as a simulation unless setSimulation(false) is called.
 */
public class TIMaintenanceProcess extends BProcess {
	private static final long serialVersionUID = 1L;
	protected static final String MSG_EMAIL_SUBJECT_ERROR = "MAIL_SUBJECT_ERROR";
	protected static final String MSG_EMAIL_SUBJECT_OK = "MAIL_SUBJECT_OK";

	/**
	 * Codes shared by both factories and by getStatistique.
	 */
	public static final String TYPE_BANQUE = "1";
	public static final String TYPE_LOCALITE = "3";
	public static final String TYPE_RUE = "2";

	private String filename = "";
	private Boolean isBatch = new Boolean(false);
	private int nbLine = 0;
	/**
	 * Unboxed in several places, so setSimulation(null) would make those tests throw
	 * NullPointerException.
	 */
	private Boolean simulation = new Boolean(true);
	private String type;

	protected void _executeCleanUp() {
	}

	/**
	 * Order: create maintenance and iterator, fetch the file, check its format, begin, execute
	 * each line, finalStep, statistics, end. A failure in one phase skips every later phase except
	 * the statistics; an unknown type stops at once.
	 */
	protected boolean _executeProcess() throws Exception {
		boolean status = true;
		ITIMaintenance maintenance = null;
		ITIFileLineEnumeration fileIterator = null;
		int nbEnregistrements = 0;

		try {
			maintenance = TIMaintenanceFactory.newInstance(getSession(), type);
			maintenance.setProcess(this);
			maintenance.setSimulation(simulation);

			fileIterator = TIMaintenanceFileIterartorFactory.newInstance(type, getSession());

		} catch (Exception e) {
			e.printStackTrace();
			_addError(getSession().getLabel("ERROR_MAINTENANCE_FACTORY"));
			status = false;
		}
		// Without a maintenance and its iterator no later phase can run: only the error is reported,
		// as a session error so that the mail subject tells of it.
		if (!status) {
			return false;
		}

		if (simulation) {
			getMemoryLog().logMessage("", "401001", getSession().getLabel("SIMULATION"));
		}

		getMemoryLog().logMessage(fileIterator.getDescription(getSession()), "401001",
				getSession().getLabel("TYPEFICHIER"));
		getMemoryLog().logMessage(filename, "401001", getSession().getLabel("FICHIER"));

		// recupere le fichier si on ne vient pas des batch (qui ont accès aux fichiers )
		String fullfilename = "";
		// Outside batch mode the file comes from the database file system under the default schema
		// and is copied into the work directory. Batch runs read filename directly.
		if (!isBatch) {
			fullfilename = getWorkFilename();
			JadeFsFacade.copyFile("jdbc://" + Jade.getInstance().getDefaultJdbcSchema() + "/" + filename, "file://"
					+ fullfilename);
		} else {
			fullfilename = filename;
		}

		maintenance.setFilename(fullfilename);
		fileIterator.setFilename(fullfilename);

		// check le format du fichier :
		if (!fileIterator.checkFormat()) {
			getMemoryLog().logMessage(getSession().getLabel("FICHIER_MAUVAIS_FORMAT"), "401003", "ERREUR");
			status = false;
		}

		// phase de début du traitement
		if (status) {
			try {
				maintenance.begin();
			} catch (Exception e) {
				status = false;
				e.printStackTrace();
				getMemoryLog().logMessage("", "401003", getSession().getLabel("BEGIN_FAILED"));
			}
		}

		// Traitement du fichier		
		int nbError = 0;
		// Reads the file a second time with a fresh enumeration to size the progress bar. The
		// value is the number of enumerated elements, not raw lines.
		int totLines = countLine();
			
		if (status) {	
			
			// l'indicateur de progression	
			setProgressScaleValue(totLines);
						
			// nbLine counts every element taken, including null ones, and feeds the total in the
			// statistics.
			while (fileIterator.hasMoreElements()) {
				if (isAborted()) {
					getMemoryLog().logMessage(getSession().getLabel("TRAITEMENT_INTEROMPU"),
							"401001", "");
					break;
				}			

				Object lineObj = fileIterator.nextElement();
				nbLine++;
				
				// l'indicateur de progression	
				setProgressCounter(nbLine);

				// l'objet d'une 'ligne' n'a pas pu être construit 
				if (lineObj == null) {
					// si première erreur : arrêter le traitement
					if (nbError < 1) {
						getMemoryLog().logMessage("", "401003",getSession().getLabel("FICHIER_MALFORME"));
						nbError++;
						status = false;
						break;
					} else {
						// sinon logger l'erreur
						getMemoryLog().logMessage("", "401003",
								getSession().getLabel("ERROR_OCCURED") + nbLine);
						nbError++;
					}
				}
				// traitement de la ligne : 
				else 
				{
					try {
						maintenance.execute(lineObj);
					} catch (Exception e) {
						if (!JadeStringUtil.isBlank(e.getMessage()))
							getMemoryLog().logMessage(e.getMessage(), "401003",
									getSession().getLabel("ERROR_OCCURED") + nbLine);
						
						if (getSession().hasErrors())
							getMemoryLog().logMessage(getSession().getErrors().toString(), "401003",
									getSession().getLabel("ERROR_OCCURED") + nbLine);
						
						if (getTransaction().hasErrors())
							getMemoryLog().logMessage(getTransaction().getErrors().toString(), "401003",
									getSession().getLabel("ERROR_OCCURED") + nbLine);
					}
				}
				nbEnregistrements++;
			}
		}

		// phase de fin du traitement
		if (status) {
			try {
				maintenance.finalStep();
			} catch (Exception e) {
				status = false;
				e.printStackTrace();
				getMemoryLog().logMessage("", "401003",
						getSession().getLabel("CLEANUP_FAILED") + e.getMessage());
			}
		}

		// Statistics are logged whatever the status, including after an abort.
		getStatistique(maintenance);

		// phase de post-traitement
		if (status) {
			try {
				maintenance.end();
			} catch (Exception e) {
				status = false;
				e.printStackTrace();
				getMemoryLog().logMessage("", "401003",
						getSession().getLabel("END_FAILED") + e.getMessage());
			}
		}
		
		// l'indicateur de progression	
		setProgressCounter(getProgressScaleValue());
		
		return status;
	}

	@Override
	protected void _validate() {		
		if(JadeStringUtil.isBlank(getEMailAddress())) {
			this._addError(getSession().getLabel("EMAIL_VIDE"));
		} 
		else if (getEMailAddress().indexOf('@')==-1) {
			this._addError(getSession().getLabel("EMAIL_INVALIDE"));			
		}

		if (!getSession().hasErrors()) {
			setControleTransaction(true);
			setSendCompletionMail(true);
			setSendMailOnError(true);
		}
	}
	
	/**
	 * Must run after the copy in _executeProcess, since outside batch mode it reads the work copy
	 * without fetching it.
	 */
	public int countLine() throws Exception{
		
		ITIFileLineEnumeration fileIterator = TIMaintenanceFileIterartorFactory.newInstance(type, getSession());
		
		String fullfilename = "";
		if (!isBatch) {			
			fullfilename = getWorkFilename();
		} else {
			fullfilename = filename;
		}
		
		fileIterator.setFilename(fullfilename);
		
		int cpt = 0;
		while(fileIterator.hasMoreElements()){						
			fileIterator.nextElement();
			cpt++;
		}		
		return cpt;
	}

	/**
	 * Renvoie le sujet de l'email à envoyer une fois le process terminé sous la forme <br>
	 * 
	 * [Maintenance] - [succès / erreur]
	 * 
	 * @return le sujet de l'email à envoyer.
	 */
	protected String getEMailObject() {

		String obj = getSession().getLabel("MENU_MAINTENANCE") + " - ";
		if (getSession().hasErrors()) {
			obj += getSession().getLabel(MSG_EMAIL_SUBJECT_ERROR);
		} else {
			obj += getSession().getLabel(MSG_EMAIL_SUBJECT_OK);
		}
		return obj;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Rejects names that resolve outside the work directory. Example: with base /home/work,
	 * "../work2/f" becomes /home/work2/f, which does not start with "/home/work/". Returns the
	 * uncanonicalized path.
	 */
	private String getWorkFilename() throws Exception {
		String workDir = Jade.getInstance().getHomeDir() + "work/";
		String base = new File(workDir).getCanonicalPath();
		String target = new File(workDir + filename).getCanonicalPath();
		if (!target.startsWith(base + File.separator)) {
			throw new Exception("Invalid filename: " + filename);
		}
		return workDir + filename;
	}

	public Boolean getIsBatch() {
		return isBatch;
	}

	public Boolean getSimulation() {
		return simulation;
	}

	/**
	 * Failure and invalid-line counts are read only outside simulation. If a getter
	 * throws, that count and the ones after it stay empty in the log.
	 */
	protected void getStatistique(ITIMaintenance maintenance) {
		String nbAjout = "";
		String nbModif = "";
		String nbAjoutEchec = "";
		String nbModifEchec = "";
		String nbLigneNonValide = "";
		String nbEnregistrements = "";
		String nbFusionSucces = "";
		String nbFusionEchec = "";

		//
		// recuperation des statistiques maintenance
		//

		try {
			nbEnregistrements = String.valueOf(nbLine);
			nbAjout = String.valueOf(maintenance.getNbAjout());
			nbModif = String.valueOf(maintenance.getNbModif());
			nbFusionSucces = String.valueOf(maintenance.getNbFusion());
			if (!simulation) {
				nbAjoutEchec = String.valueOf(maintenance.getNbAjoutEchec());
				nbModifEchec = String.valueOf(maintenance.getNbModifEchec());
				nbLigneNonValide = String.valueOf(maintenance.getNbLigneNonValide());
				nbFusionEchec = String.valueOf(maintenance.getNbFusionEchec());
			}
		} catch (Exception e1) {
			JadeLogger.error(this, e1);
		}

		// An unknown type leaves the label empty.
		String libelle = "";
		if (type.equals(TYPE_BANQUE))
			libelle = getSession().getLabel("BANQUE");
		else if (type.equals(TYPE_LOCALITE))
			libelle = getSession().getLabel("LOCALITE");
		else if (type.equals(TYPE_RUE))
			libelle = getSession().getLabel("RUE");

		//
		// Log des statistiques dans le memory log du process
		//

		getMemoryLog().logMessage(getSession().getLabel("NOMBRE_TOTAL") + libelle + ": " + nbEnregistrements,
				"401001", getSession().getLabel("STATISTIQUE"));
		getMemoryLog().logMessage(nbAjout + " " + getSession().getLabel("AJOUT_DE") + libelle + "(s)",
				"401001", getSession().getLabel("STATISTIQUE"));
		getMemoryLog().logMessage(nbModif + " " + getSession().getLabel("MODIF_DE") + libelle + "(s)",
				"401001", getSession().getLabel("STATISTIQUE"));
		
		// Fusion counts are logged only for banque maintenance.
		if (type.equals(TYPE_BANQUE))
		{
			getMemoryLog().logMessage(nbFusionSucces + " " + getSession().getLabel("FUSION_DE") + libelle + "(s)",
					"401001", getSession().getLabel("STATISTIQUE"));
		}
			
		if (!simulation) {
			getMemoryLog().logMessage(nbAjoutEchec + " " + getSession().getLabel("ERREUR_AJOUT_DE") + libelle + "(s)",
					"401003", getSession().getLabel("STATISTIQUE"));
			getMemoryLog().logMessage(nbModifEchec + " " + getSession().getLabel("ERREUR_MODIF_DE") + libelle + "(s)",
					"401003", getSession().getLabel("STATISTIQUE"));
			if (type.equals(TYPE_BANQUE))
			{
				getMemoryLog().logMessage(nbFusionEchec + " " + getSession().getLabel("ERREUR_FUSION_DE") + libelle + "(s)",
						"401003", getSession().getLabel("STATISTIQUE"));
			}
			getMemoryLog().logMessage(
					nbLigneNonValide + " " + getSession().getLabel("ERREUR_TRAIT_DE") + libelle + "(s)",
					"401003", getSession().getLabel("STATISTIQUE"));
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * @see brisaren.globall.db.BProcess#jobQueue()
	 */
	public BrisarenJobQueue jobQueue() {
		return BrisarenJobQueue.UPDATE_LONG;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setIsBatch(Boolean isBatch) {
		this.isBatch = isBatch;
	}

	public void setSimulation(Boolean simulation) {
		this.simulation = simulation;
	}

	public void setType(String type) {
		this.type = type;

	}
}
