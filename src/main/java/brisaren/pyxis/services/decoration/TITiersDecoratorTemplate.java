package brisaren.pyxis.services.decoration;

import brisaren.pyxis.util.TIToolBox;

import org.w3c.dom.Node;

/**
 * <H1>Description</H1>
 * 
 * Modèle de base pour l'implémentation d'un ITITiersDecorator
 * 
 * @see brisaren.pyxis.services.decoration.ITITiersDecorator
 */
public abstract class TITiersDecoratorTemplate implements ITITiersDecorator {

    /**
     * Identifiant unique de la requête (se charge de récupérer le décorator correspondant au retour d'une requête)
     */
    protected String id = "";

    /**
     * Couleur à appliquer au texte
     */
    protected String fg = "";

    /**
     * Couleur de fond à appliquer
     */
    protected String bg = "";

    /**
     * Nombre à partir duquel l'information est pertinente
     */
    protected int fromNb = 1;

    /**
     * La liste des tiers sélectionnée (la liste temporaire simulant le IN)
     */
    protected String tiersIn = "";


    /**
     * A implémenter
     */
    protected abstract String _getCount();


    /**
     * A implémenter
     */
    protected abstract String _getJoin();

    
    /**
     * Construit la requête de comptage, groupée par tiers, pour la liste de tiers donnée
     */
    @Override
    public String buildQuery(String tiersList) {
    	String sql = "" + 
    		"select " + _getCount() + " " + "NB" + ", " +  
    			"'" + getId() + "' "  + "IDDECO" + ", " + 	
    			"t.htitie " + "IDTIERS" +
			" from " + TIToolBox.getCollection() + "titierp t " + _getJoin() +
    			" where t.htitie in (" + tiersList + ")" + 
    				" group by t.htitie";
    	
        return sql;
    }




    /**
     * (non-Javadoc)
     * 
     * @see brisaren.pyxis.services.decoration.ITITiersDecorator#getId()
     */
    @Override
    public String getId() {
        return id;
    }


    /**
     * Initialisation du decorateur (récupère les informations de configuration dans le xml)
     */
    @Override
    public void init(Node node) throws Exception {

        id = node.getAttributes().getNamedItem("id").getNodeValue();

        try {
            fromNb = Integer.parseInt(node.getAttributes().getNamedItem("from").getNodeValue());
        } catch (Exception e) {
            fromNb = 1;
        }

        fg = node.getAttributes().getNamedItem("fg").getNodeValue();
        bg = node.getAttributes().getNamedItem("bg").getNodeValue();
    }


    /**
     * (non-Javadoc)
     * 
     * @see brisaren.pyxis.services.decoration.ITITiersDecorator#getColor()
     */
    @Override
    public String getColor() {
        return fg;
    }


    /**
     * (non-Javadoc)
     * 
     * @see brisaren.pyxis.services.decoration.ITITiersDecorator#getBackground()
     */
    @Override
    public String getBackground() {
        return bg;
    }


    /**
     * (non-Javadoc)
     * 
     * @see brisaren.pyxis.services.decoration.ITITiersDecorator#getFromNb()
     */
    @Override
    public int getFromNb() {
        return fromNb;
    }


    public void setFromNb(int nb) {
        fromNb = nb;
    }
}
