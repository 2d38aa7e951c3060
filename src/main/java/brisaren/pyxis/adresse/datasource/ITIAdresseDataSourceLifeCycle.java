package brisaren.pyxis.adresse.datasource;

/**
 * Interface définissant les méthodes applicables à un objet <code>TIAdresseDataSource</code> au cours de son cycle de
 * vie.
 * 
 */
public interface ITIAdresseDataSourceLifeCycle {

    /**
     * Opération exécutée après la construction de l'objet, quand les données ont été chargées.
     * 
     * @param dataSource
     */
    public void afterLoad(TIAdresseDataSource dataSource);
}
