package brisaren.pyxis.process.maintenance;

/**
 * Printed report. Items are added with addItem after open, generateDoc builds the document, and
 * close ends it.
 */
public interface ITIMaintenancePrint {
	
	/**
	 * Définit le titre à afficher
	 */
	public void setTitle(String title);
	
    /**
     * Ouverture du type générée par cet iterator
     * @throws Exception
     */ 
    public void open() throws Exception;
    
	/**
	 * Ajout d'une data interne
	 */
	public void addItem(TIDataPrint data);
	
	/**
	 * Génère le document
	 */
	public void generateDoc() throws Exception;
	
	/**
	 * Fermeture du type géré par cet iterator
	 * @throws Exception
	 */ 
	public void close() throws Exception;
	
	public String getAbsolutePath();
	
	/**
	 * Définit une référence
	 */
	public void setReference(String reference);
}
