package brisaren.pyxis.db.adressecourrier;

import brisaren.globall.db.BEntity;
import brisaren.globall.db.BManager;
import brisaren.globall.db.BStatement;
import brisaren.jade.client.util.JadeStringUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * Manager des adresses (table TIADREP).
 * 
 */
public class TIAdresseManager extends BManager implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String forAttention = null;
	private String forCasePostale = null;

	private String forDateFinAdresse = new String();
	private String forIdAdresse = new String();
	private Vector<String> forIdAdresseUniqueIn = new Vector<>();

	private String forIdLocalite = new String();
	private String forLangue = null;

	private String forLigneAdresse1 = new String();
	private String forLigneAdresse1Like = "";
	private String forLigneAdresse1N = null;
	// recherche ligne adresse 2
	private String forLigneAdresse2 = null;
	// recherche ligne adresse 3
	private String forLigneAdresse3 = null;
	// recherche ligne adresse 4
	private String forLigneAdresse4 = null;

	private boolean forMaxIdAdresseUnique = false;
	private String forNumeroRue = null;
	private String forRue = null;

	private String forRueNum = new String();

	private String forRueNumVide = new String();
	private String forTitreAdresse = null;

	private String forTitreAdresseN = null;

	/**
	 * The value 0 means no filter on address type.
	 */
	private int forTypeAdresse = 0;
	private String forValidAdresses = null;

	private String fromIdAdresse = new String();
	private String fromIdLocalite = new String();
	private String fromLigneAdresse1 = "";
	private String fromLigneAdresse2 = "";

	/**
	 * Table source des adresses.
	 * 
	 * @return la table TIADREP de la collection
	 */
	@Override
	protected String _getFrom(BStatement statement) {
		return _getCollection() + "TIADREP";
	}

	/**
	 * Méthode spécifiant l'ordre des rs.
	 * 
	 * @return
	 */
	@Override
	protected String _getOrder(BStatement statement) {
		// Results come back ordered by HAIADU.
		return "HAIADU"; // valeur constante;
	}

	/**
	 * Where Clause de base.
	 * 
	 * @see brisaren.globall.db.BManager#_getWhere(BStatement)
	 */
	@Override
	protected String _getWhere(BStatement statement) {
		// Each criterion that is set adds one condition, and conditions are joined with AND. With
		// nothing set the result is empty. Fields that start as empty strings are tested with
		// length(), so setting one of them to null makes this method throw a NullPointerException.
		// Fields that start as null are tested against null, so an empty string there still
		// filters: forRue "" adds HARUE = ''.
		StringBuilder sql = new StringBuilder();

		if (getForIdAdresse().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HAIADR");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdAdresse()));
		}

		if (!JadeStringUtil.isIntegerEmpty(getForTitreAdresse())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HATTAD");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForTitreAdresse()));
		}

		// This filters on the same column as forTitreAdresse, and when both are set both
		// conditions are added. Here any non-null value adds the condition.
		if (getForTitreAdresseN() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HATTAD");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForTitreAdresseN()));
		}

		// The date is written with _dbWriteDateAMJ, not as a plain number or string.
		if (getForDateFinAdresse().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HADFAD");
			sql.append("=");
			sql.append(_dbWriteDateAMJ(statement.getTransaction(), getForDateFinAdresse()));
		}

		// The from* criteria are inclusive lower bounds (>=) and can be combined with the matching
		// for* equality.
		if (getFromIdLocalite().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HJILOC");
			sql.append(">=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdLocalite()));
		}

		if (getForIdLocalite().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HJILOC");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForIdLocalite()));
		}

		if (getFromIdAdresse().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAIADR");
			sql.append(">=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getFromIdAdresse()));
		}

		if (getFromLigneAdresse1().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAADR1");
			sql.append(">=");
			sql.append(_dbWriteString(statement.getTransaction(), getFromLigneAdresse1()));
		}

		if (getForLigneAdresse1Like().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAADR1");
			sql.append(" LIKE ");
			// The "%" is appended here, so this is a prefix match: "Rue" becomes the pattern
			// "Rue%". Any % or _ already in the value also act as SQL wildcards.
			sql.append(_dbWriteString(statement.getTransaction(), new StringBuilder().append(getForLigneAdresse1Like())
					.append("%").toString()));
		}

		if (getFromLigneAdresse2().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HAADR2");
			sql.append(">=");
			sql.append(_dbWriteString(statement.getTransaction(), getFromLigneAdresse2()));
		}

		// This applies only when forIdAdresse is also set, so the flag alone adds nothing. The
		// subquery keeps the row with the highest HAIADU among the rows that share that HAIADR.
		if (isForMaxIdAdresseUnique() && (getForIdAdresse().length() != 0)) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("HAIADU").append(" in (");
			sql.append("SELECT ");
			sql.append("MAX(").append("HAIADU").append(")");
			sql.append(" FROM ");
			sql.append(_getCollection()).append("TIADREP");
			sql.append(" WHERE ");
			sql.append("HAIADR").append("=").append(
					_dbWriteNumeric(statement.getTransaction(), getForIdAdresse()));
			sql.append(" GROUP BY ");
			sql.append("HAIADR");
			sql.append(")");
		}

		{
			// An empty list adds no condition. Each element is written with _dbWriteNumeric and
			// separated by commas, so "12" and "15" give HAIADU IN (12,15).
			if (forIdAdresseUniqueIn.size() != 0) {
				if (sql.length() != 0) {
					sql.append(" AND ");
				}
				sql.append("HAIADU");
				sql.append(" IN (");

				boolean firstElement = true;
				java.util.Iterator<String> iter = forIdAdresseUniqueIn.iterator();
				while (iter.hasNext()) {

					if (firstElement) {
						firstElement = false;
					} else {
						sql.append(",");
					}

					sql.append(_dbWriteNumeric(statement.getTransaction(), iter.next()));
				}

				sql.append(") ");
			}
		}

		if (getForLigneAdresse1().length() != 0) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAADR1");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForLigneAdresse1()));
		}

		// This uses the same column as forLigneAdresse1 but is tested against null rather than by
		// length, so an empty string here still adds HAADR1 = ''.
		if (getForLigneAdresse1N() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAADR1");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForLigneAdresse1N()));
		}

		// recherche ligne adresse 2
		if (getForLigneAdresse2() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAADR2");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForLigneAdresse2()));
		}

		// recherche ligne adresse 3
		if (getForLigneAdresse3() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAADR3");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForLigneAdresse3()));
		}

		// recherche ligne adresse 4
		if (getForLigneAdresse4() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAADR4");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForLigneAdresse4()));
		}

		if (getForCasePostale() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HACPOS");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForCasePostale()));
		}

		if (getForRue() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HARUE");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForRue()));
		}

		if (getForNumeroRue() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HANRUE");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForNumeroRue()));
		}

		if (getForLangue() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HATLAN");
			sql.append("=");
			sql.append(_dbWriteNumeric(statement.getTransaction(), getForLangue()));
		}

		if (getForAttention() != null) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("HAATTE");
			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForAttention()));
		}

		if ((getForTypeAdresse() == 20) || (getForTypeAdresse() == 30)) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			// Only 20 and 30 add a condition. 20 keeps rows with an empty HACPOS and 30 keeps rows
			// with a non-empty one.
			switch (getForTypeAdresse()) {
				// sans case postale
				case 20:
					sql.append("HACPOS");
					sql.append("=");
					sql.append(_dbWriteString(statement.getTransaction(), ""));
					break;
				// avec case postale
				case 30:
					sql.append("HACPOS");
					sql.append(" <> ");
					sql.append(_dbWriteString(statement.getTransaction(), ""));
					break;
				default:
					break;
			}
		}

		// filtre sur les adresses validités
		if (!JadeStringUtil.isBlank(getForValidAdresses())) {
			String fin = ")";
			if (sql.length() != 0) {
				sql.append(" AND ");
			}
			// The parentheses keep the OR inside this criterion. Without them the AND conditions
			// before it would bind only to the first alternative. The rows kept are those whose
			// HADFAD is 0 or falls on or after the given date.
			sql.append("( ");

			// une adresse valable
			sql.append("HADFAD").append("=").append("0");

			sql.append(" OR ");
			// date de fin de validité supérieur à la date passé en paramètre
			sql.append("HADFAD").append(" >= ").append(
					_dbWriteDateAMJ(statement.getTransaction(), getForValidAdresses()));

			sql.append(fin);
		}

		// ajout du critère de recherche rue numéro
		if (!JadeStringUtil.isBlank(getForRueNum())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			// Spaces are removed from the joined street and number, but the parameter is compared
			// as given, so it must contain no spaces. HARUE "Rue du Lac" with HANRUE "12" matches
			// only "RueduLac12".
			sql.append("REPLACE(");
			sql.append("CONCAT(");
			sql.append("HARUE").append(",").append("HANRUE");
			sql.append(")");
			sql.append(",' ','')");

			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), getForRueNum()));
		}

		// ajout du critère de recherche rue numéro vide
		if (!JadeStringUtil.isBlank(getForRueNumVide())) {
			if (sql.length() != 0) {
				sql.append(" AND ");
			}

			sql.append("REPLACE(");
			sql.append("CONCAT(");
			sql.append("HARUE").append(",").append("HANRUE");
			sql.append(")");
			sql.append(",' ','')");

			sql.append("=");
			sql.append(_dbWriteString(statement.getTransaction(), ""));
		}

		return sql.toString();
	}

	/**
	 * Méthode qui retourne un type TIAdresse.
	 * 
	 * @return new TIAdresse
	 */
	@Override
	protected BEntity _newEntity() throws Exception {
		return new TIAdresse();
	}

	 /**
	  * Method addForIdAdresseUniqueIn.
	  * 
	  * @param newForIdAdresseUniqueIn
	  *            String
	  */
	 public void addForIdAdresseUniqueIn(String newForIdAdresseUniqueIn) {
		 // Each call appends a value. Duplicates are kept and repeated in the IN list.
		 forIdAdresseUniqueIn.add(newForIdAdresseUniqueIn);
	 }

	/**
	 * Returns the forAttention.
	 * 
	 * @return String
	 */
	public String getForAttention() {
		return forAttention;
	}

	/**
	 * Returns the forCasePostale.
	 * 
	 * @return String
	 */
	public String getForCasePostale() {
		return forCasePostale;
	}

	public String getForDateFinAdresse() {
		return forDateFinAdresse;
	}

	public String getForIdAdresse() {
		return forIdAdresse;
	}

	/**
	 * Returns the forIdLocalite.
	 * 
	 * @return String
	 */
	public String getForIdLocalite() {
		return forIdLocalite;
	}

	/**
	 * Returns the forLangue.
	 * 
	 * @return String
	 */
	public String getForLangue() {
		return forLangue;
	}

	/**
	 * Returns the forLigneAdresse1.
	 * 
	 * @return String
	 */
	public String getForLigneAdresse1() {
		return forLigneAdresse1;
	}

	public String getForLigneAdresse1Like() {
		return forLigneAdresse1Like;
	}

	/**
	 * Returns the forLigneAdresse1N.
	 * 
	 * @return String
	 */
	public String getForLigneAdresse1N() {
		return forLigneAdresse1N;
	}

	/**
	 * ajout d'une méthode pour lire l'adresse 2
	 * 
	 * @return String
	 */
	public String getForLigneAdresse2() {
		return forLigneAdresse2;
	}

	/**
	 * ajout d'une méthode pour lire l'adresse 3
	 * 
	 * @return String
	 */
	public String getForLigneAdresse3() {
		return forLigneAdresse3;
	}

	/**
	 * ajout d'une méthode pour lire l'adresse 4
	 * 
	 * @return String
	 */
	public String getForLigneAdresse4() {
		return forLigneAdresse4;
	}

	/**
	 * Returns the forNumeroRue.
	 * 
	 * @return String
	 */
	public String getForNumeroRue() {
		return forNumeroRue;
	}

	/**
	 * Returns the forRue.
	 * 
	 * @return String
	 */
	public String getForRue() {
		return forRue;
	}

	/**
	 * @return les infos rue + numéro .
	 */
	public String getForRueNum() {
		return forRueNum;
	}

	/**
	 * @return le filtre rue + numéro vide.
	 */
	public String getForRueNumVide() {
		return forRueNumVide;
	}

	/**
	 * Returns the forTitreAdresse.
	 * 
	 * @return String
	 */
	public String getForTitreAdresse() {
		return forTitreAdresse;
	}

	/**
	 * Returns the forTitreAdresseN.
	 * 
	 * @return String
	 */
	public String getForTitreAdresseN() {
		return forTitreAdresseN;
	}

	/**
	 * Returns the forTypeAdresse.
	 * 
	 * @return int
	 */
	public int getForTypeAdresse() {
		return forTypeAdresse;
	}

	/**
	 * @return Returns the forValidAdresses date de validation de l'adresse
	 *         utilisée pour récupérer les adresses valide pour une date donnée
	 */
	public String getForValidAdresses() {
		return forValidAdresses;
	}

	public String getFromIdAdresse() {
		return fromIdAdresse;
	}

	public String getFromIdLocalite() {
		return fromIdLocalite;
	}

	public String getFromLigneAdresse1() {
		return fromLigneAdresse1;
	}

	public String getFromLigneAdresse2() {
		return fromLigneAdresse2;
	}

	public boolean isForMaxIdAdresseUnique() {
		return forMaxIdAdresseUnique;
	}

	/**
	 * Sets the forAttention.
	 * 
	 * @param forAttention
	 *            The forAttention to set
	 */
	public void setForAttention(String forAttention) {
		this.forAttention = forAttention;
	}

	/**
	 * Sets the forCasePostale.
	 * 
	 * @param forCasePostale
	 *            The forCasePostale to set
	 */
	public void setForCasePostale(String forCasePostale) {
		this.forCasePostale = forCasePostale;
	}

	/**
	 * @param newForDateFinAdresse
	 */
	public void setForDateFinAdresse(String newForDateFinAdresse) {
		forDateFinAdresse = newForDateFinAdresse;
	}

	/**
	 * @param newForIdAdresse
	 */
	public void setForIdAdresse(String newForIdAdresse) {
		// Null is not accepted here, because _getWhere calls length() on this value.
		forIdAdresse = newForIdAdresse;
	}

	/**
	 * Sets the forIdLocalite.
	 * 
	 * @param forIdLocalite
	 *            The forIdLocalite to set
	 */
	public void setForIdLocalite(String forIdLocalite) {
		this.forIdLocalite = forIdLocalite;
	}

	/**
	 * Sets the forLangue.
	 * 
	 * @param forLangue
	 *            The forLangue to set
	 */
	public void setForLangue(String forLangue) {
		this.forLangue = forLangue;
	}

	/**
	 * Sets the forLigneAdresse1.
	 * 
	 * @param newForLigneAdresse1
	 *            The forLigneAdresse1 to set
	 */
	public void setForLigneAdresse1(String newForLigneAdresse1) {
		forLigneAdresse1 = newForLigneAdresse1;
	}

	/**
	 * @param newForLigneAdresse1Like
	 */
	public void setForLigneAdresse1Like(String newForLigneAdresse1Like) {
		forLigneAdresse1Like = newForLigneAdresse1Like;
	}

	/**
	 * Sets the forLigneAdresse1N.
	 * 
	 * @param forLigneAdresse1N
	 *            The forLigneAdresse1N to set
	 */
	public void setForLigneAdresse1N(String forLigneAdresse1N) {
		this.forLigneAdresse1N = forLigneAdresse1N;
	}

	/**
	 * ajout d'une méthode pour définir l'adresse 2
	 * 
	 * @param pForLigneAdresse2
	 *            The forLigneAdresse2 to set
	 */
	public void setForLigneAdresse2(String pForLigneAdresse2) {
		forLigneAdresse2 = pForLigneAdresse2;
	}

	/**
	 * ajout d'une méthode pour définir l'adresse 3
	 * 
	 * @param pForLigneAdresse3
	 *            The forLigneAdresse3 to set
	 */
	public void setForLigneAdresse3(String pForLigneAdresse3) {
		forLigneAdresse3 = pForLigneAdresse3;
	}

	/**
	 * ajout d'une méthode pour définir l'adresse 4
	 * 
	 * @param pForLigneAdresse4
	 *            The forLigneAdresse4 to set
	 */
	public void setForLigneAdresse4(String pForLigneAdresse4) {
		forLigneAdresse4 = pForLigneAdresse4;
	}

	/**
	 * @param newForMaxIdAdresseUnique
	 */
	public void setForMaxIdAdresseUnique(boolean newForMaxIdAdresseUnique) {
		// This has an effect only when forIdAdresse is also set.
		forMaxIdAdresseUnique = newForMaxIdAdresseUnique;
	}

	/**
	 * Sets the forNumeroRue.
	 * 
	 * @param forNumeroRue
	 *            The forNumeroRue to set
	 */
	public void setForNumeroRue(String forNumeroRue) {
		this.forNumeroRue = forNumeroRue;
	}

	/**
	 * Sets the forRue.
	 * 
	 * @param forRue
	 *            The forRue to set
	 */
	public void setForRue(String forRue) {
		this.forRue = forRue;
	}

	/**
	 * @param newForRueNum
	 */
	public void setForRueNum(String newForRueNum) {
		forRueNum = newForRueNum;
	}

	/**
	 * @param newForRueNumVide
	 */
	public void setForRueNumVide(String newForRueNumVide) {
		forRueNumVide = newForRueNumVide;
	}

	/**
	 * Sets the forTitreAdresse.
	 * 
	 * @param forTitreAdresse
	 *            The forTitreAdresse to set
	 */
	public void setForTitreAdresse(String forTitreAdresse) {
		this.forTitreAdresse = forTitreAdresse;
	}

	/**
	 * Sets the forTitreAdresseN.
	 * 
	 * @param forTitreAdresseN
	 *            The forTitreAdresseN to set
	 */
	public void setForTitreAdresseN(String forTitreAdresseN) {
		this.forTitreAdresseN = forTitreAdresseN;
	}

	/**
	 * Sets the forTypeAdresse.
	 * 
	 * @param forTypeAdresse
	 *            The forTypeAdresse to set
	 */
	public void setForTypeAdresse(int forTypeAdresse) {
		this.forTypeAdresse = forTypeAdresse;
	}

	/**
	 * @param forValidAdresses
	 *            The forValidAdresses to set
	 */
	public void setForValidAdresses(String forValidAdresses) {
		// A value that is blank per JadeStringUtil.isBlank turns the validity filter off.
		// Otherwise it is written with _dbWriteDateAMJ.
		this.forValidAdresses = forValidAdresses;
	}

	/**
	 * Sets the fromIdAdresse.
	 * 
	 * @param newFromIdAdresse
	 *            The fromIdAdresse to set
	 */
	public void setFromIdAdresse(String newFromIdAdresse) {
		fromIdAdresse = newFromIdAdresse;
	}

	/**
	 * Sets the fromIdLocalite.
	 * 
	 * @param newFromIdLocalite
	 *            The fromIdLocalite to set
	 */
	public void setFromIdLocalite(String newFromIdLocalite) {
		fromIdLocalite = newFromIdLocalite;
	}

	/**
	 * Sets the fromLigneAdresse1.
	 * 
	 * @param newFromLigneAdresse1
	 *            The fromLigneAdresse1 to set
	 */
	public void setFromLigneAdresse1(String newFromLigneAdresse1) {
		fromLigneAdresse1 = newFromLigneAdresse1;
	}

	/**
	 * Sets the fromLigneAdresse2.
	 * 
	 * @param newFromLigneAdresse2
	 *            The fromLigneAdresse2 to set
	 */
	public void setFromLigneAdresse2(String newFromLigneAdresse2) {
		fromLigneAdresse2 = newFromLigneAdresse2;
	}
}
