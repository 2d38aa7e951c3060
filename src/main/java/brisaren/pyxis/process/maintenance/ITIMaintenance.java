package brisaren.pyxis.process.maintenance;

import brisaren.globall.db.BProcess;

/**
 * Contract driven by TIMaintenanceProcess. It calls setProcess, setSimulation and setFilename,
 * then begin, then execute once per parsed line, then finalStep. It then reads the counters and
 * calls end last. begin, finalStep and end each run only if every earlier phase succeeded.
 */
public interface ITIMaintenance {
	
	/**
	 * Exécution de la maintenance.
	 * @param obj un objet du type géré par la maintenance
	 * @exception Exception en cas de transaction en échec
	 */
	public void execute(Object obj) throws Exception;
	
	/**
	 * Récupère le process courant
	 * @return un BProcess
	 */
	public BProcess getProcess() throws Exception;
	
	/**
	 * Pose le process courant associé, nécessaire pour le logging
	 * @param process un BProcess
	 */
	public void setProcess(BProcess process);
	
	/**
	 * Pose le flag de simulation
	 * @param simul la valeur du flag à poser
	 */
	public void setSimulation(boolean simul);
	
	/**
	 * Récupère le flag booléen de simulation défini pour la maintenance
	 * @return valeur du flag de simulation
	 */
	public boolean isSimulation();    
	
	/**
	 * Phase début du traitement
	 * @throws Exception
	 */
	public void begin() throws Exception;
	
	/**
	 * Phase de finalisation du traitement
	 * @throws Exception
	 */
	public void finalStep() throws Exception;
	
	/**
	 * Phase de fin du traitement
	 * @throws Exception
	 */
	public void end() throws Exception;
	
	/**
	 * Retourne le nombre d'ajout réalisé
	 * @return nombre d'ajout
	 * @exception Exception Si récupération du compteur est impossible
	 */
	public int getNbAjout() throws Exception;
	
	/**
	 * Retourne le nombre de modification réalisé
	 * @return nombre de modification
	 * @exception Exception Si récupération du compteur est impossible
	 */
	public int getNbModif() throws Exception;
	
	/**
	 * Retourne le nombre d'ajout en échec
	 * @return nombre d'ajout en échec
	 * @exception Exception Si récupération du compteur est impossible
	 */
	public int getNbAjoutEchec() throws Exception;
	
	/**
	 * Retourne le nombre de modification en échec
	 * @return nombre de modification en échec
	 * @exception Exception Si récupération du compteur est impossible
	 */
	public int getNbModifEchec() throws Exception;
	
	/**
	 * Retourne le nombre de ligne traitées non valides
	 * @return nombre de ligne non valide
	 * @exception Exception Si récupération du compteur est impossible
	 */
	public int getNbLigneNonValide() throws Exception;
	
    
    /**
     * @return Returns the nbFusion.
     */
    public int getNbFusion() throws Exception;
    /**
     * @return Returns the nbFusionEchec.
     */
    public int getNbFusionEchec() throws Exception;
    
    /**
     * Receives the same local path as the file enumeration. That is either the copy in the work
     * directory or, in batch mode, the name as given.
     */
    public void setFilename(String filename);
}
