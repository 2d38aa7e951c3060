package brisaren.pyxis.process.maintenance.localitemutation;

import brisaren.globall.db.BProcess;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BStatement;
import brisaren.globall.db.BTransaction;
import brisaren.globall.db.FWIncrementation;
import brisaren.globall.parameters.FWParametersSystemCode;
import brisaren.globall.parameters.FWParametersSystemCodeManager;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.jade.common.Jade;
import brisaren.jade.log.JadeLogger;
import brisaren.jade.publish.document.JadePublishDocumentInfo;
import brisaren.pyxis.db.adressecourrier.TILocalite;
import brisaren.pyxis.db.adressecourrier.TILocaliteManager;
import brisaren.pyxis.process.maintenance.ITIMaintenance;
import brisaren.pyxis.process.maintenance.ITIMaintenancePrint;
import brisaren.pyxis.process.maintenance.TIDataPrint;
import brisaren.pyxis.util.TIToolBox;

import java.util.HashSet;
import java.util.Set;

/**
 * Processes one mutation file. execute() handles one line at a time, finalStep() inactivates or
 * reactivates localities against the whole file, and end() builds the trace document. In
 * simulation mode only the counters change: no SQL runs and no trace item is added.
 */
public class TILocaliteMutationMaintenance implements ITIMaintenance {

	/**
	 * Status codes passed to TIDataPrint for each trace entry.
	 */
	public static final int STATUT_ERREUR = 2;
	public static final int STATUT_INFO = 3;
	public static final int STATUT_SUCCES = 1;

	/**
	 * Builds the table prefix as schema, then ".", then the table prefix. A blank part is skipped.
	 * For example, schema S and prefix P give "S.P", so the query targets S.PTILOCAP. The result
	 * is "" when both are blank.
	 */
	protected static String _getCollection() {
		StringBuffer buffer = new StringBuffer();
		if (!JadeStringUtil.isBlank(Jade.getInstance()
				.getDefaultJdbcSchema())) {
			buffer.append(Jade.getInstance().getDefaultJdbcSchema());
			buffer.append(".");
		}
		if (!JadeStringUtil.isBlank(Jade.getInstance()
				.getDefaultJdbcTablePrefix())) {
			buffer.append(Jade.getInstance().getDefaultJdbcTablePrefix());
		}
		return buffer.toString();
	}

	/**
	 * Methode servant à comparer une ligne du fichier avec la donnée existante dans la DB.
	 * 
	 * @param line
	 *            : Une ligne du fichier
	 * @param loc
	 *            : La localité (la même que dans line) venant de la DB.
	 * @return la liste des différences, vide s'il n'y en a aucune.
	 */
	public static String _getDelta(TILocaliteMutationFileLine line, TILocalite loc) {
		StringBuffer delta = new StringBuffer();

		String npa = line.getNpa();
		if ("".equals(npa)) {
			npa = "0";
		}
		if (loc.getNumPostal().equals(npa) == false) {
			delta.append("  NPA db:" + loc.getNumPostal() + ", file:"
					+ npa + "\n");
		}

		String locCompNpa = loc.getComplementNpa();
		// Pads the stored complement to two digits so it matches the file form, e.g. 5 becomes 05.
		// This throws NumberFormatException if the stored value is not numeric.
		if (Integer.parseInt(locCompNpa) < 10) {
			locCompNpa = "0" + locCompNpa;
		}
		String lineCompNpa = line.getCompNpa();
		if ("".equals(lineCompNpa)) {
			lineCompNpa = "0";
		}
		if (lineCompNpa.length() == 1) {
			lineCompNpa = "0" + lineCompNpa;
		}
		if (locCompNpa.equals(lineCompNpa) == false) {
			delta.append("  COMP NPA db:" + locCompNpa + ", file:"
					+ lineCompNpa + "\n");

		}
		if (loc.getLocalite().equals(line.getLoc27()) == false) {
			delta.append("  LOC27 db:" + loc.getLocalite() + ", file:"
					+ line.getLoc27() + "\n");
		}
		if (loc.getLocaliteCourt().equals(line.getLoc18()) == false) {
			delta.append("  LOC18 db:" + loc.getLocaliteCourt() + ", file:"
					+ line.getLoc18() + "\n");
		}
		String typeNpa = line.getNpaType();
		if ("".equals(typeNpa)) {
			typeNpa = "0";
		}
		if (loc.getTypeNpa().equals(typeNpa) == false) {
			delta.append("  NPA_TYPE db:" + loc.getTypeNpa() + ", file:"
					+ typeNpa + "\n");
		}
		// The database side is the code text of the stored canton id, compared with the canton
		// code from the file.
		if (loc.getSession().getCode(loc.getIdCanton()).equals(line.getCanton()) == false) {
			if (!(loc.getCodeOFASCanton().equals("ET") && (line.getCanton().equals("FL")
					|| line.getCanton().equals("D")
					|| line.getCanton().equals("I")))) {

				delta.append("  CANTON db:"
						+ loc.getSession().getCode(loc.getIdCanton())
						+ ", file:" + line.getCanton() + "\n");
			}
		}
		String langue = line.getCodeLang();
		if ("".equals(langue)) {
			langue = "0";
		}
		if (loc.getLangue().equals(langue) == false) {
			delta.append("  LANGUE db:" + loc.getLangue() + ", file:"
					+ langue + "\n");
		}
		String langueDiv = line.getCodeLangDiv();
		if ("".equals(langueDiv)) {
			langueDiv = "0";
		}
		if (langueDiv.equals(loc.getLangueDivergente()) == false) {
			delta.append("  LANGUE_DIV db:" + loc.getLangueDivergente()
					+ ", file:" + langueDiv + "\n");
		}
		String fichierTri = line.getFichierTri();
		if ("".equals(fichierTri)) {
			fichierTri = "0";
		}
		if (loc.getAppartFileTri().equals(fichierTri) == false) {
			delta.append("  TRI db:" + loc.getAppartFileTri() + ", file:"
					+ fichierTri + "\n");
		}
		String distribPar = line.getDistribPar();
		if ("".equals(distribPar)) {
			distribPar = "0";
		}
		if (loc.getNumAgglomeration().equals(distribPar) == false) {
			delta.append("  DIST db:" + loc.getNumAgglomeration() + ", file:"
					+ distribPar + "\n");
		}
		String ofsnr = line.getOfsnr();
		if ("".equals(ofsnr)) {
			ofsnr = "0";
		}
		if (loc.getNumCommuneOfs().equals(ofsnr) == false) {
			delta.append("  OFS db:" + loc.getNumCommuneOfs() + ", file:"
					+ ofsnr + "\n");
		}
		// A missing date is stored as 0, so it compares as "0".
		String dateValidite = line.getDateValidite();
		if ("".equals(dateValidite)) {
			dateValidite = "0";
		}
		if (loc.getDateValidite().equals(dateValidite) == false) {
			delta.append("  DATE_VAL db:" + loc.getDateValidite() + ", file:"
					+ dateValidite + "\n");
		}
		return delta.toString();
	}

	/**
	 * Wraps the value in single quotes and doubles each quote inside it, so the text cannot close
	 * the SQL literal and is stored as in the file. For example, L'X becomes 'L''X'.
	 */
	private static String _writeString(String str) {
		String newStr = str.replace("'", "''");
		return "'" + newStr + "'";
	}

	/**
	 * The parse only validates. It throws NumberFormatException for empty or non-numeric text. The
	 * trimmed text is returned unchanged, so " 007 " gives 007.
	 */
	private static String _writeNumber(String str) {
		String value = str.trim();
		Long.parseLong(value);
		return value;
	}

	private String filename = "";
	private int nbAjout = 0;
	private int nbAjoutEchec = 0;
	private int nbLigneNonValide = 0;
	private int nbModif = 0;
	private int nbModifEchec = 0;
	private BProcess process = null;
	/**
	 * Defaults to true, so nothing is written until setSimulation(false) is called.
	 */
	private boolean simulation = true;
	private ITIMaintenancePrint trace;

	public TILocaliteMutationMaintenance(ITIMaintenancePrint objTrace) {
		trace = objTrace;
	}

	/**
	 * Construit une requête SQL permettant d'insérer une localité dans la
	 * Database.
	 * 
	 * @param localite
	 *            : La localite permettant de construire la requête. Cette
	 *            localité est récupéré depuis le fichier.
	 * @param user
	 *            : Utilisateur actuel
	 * @return requête SQL permettant d'ajouter une localité dans la DB.
	 */
	private String _buildInsertLocaliteSQL(TILocaliteMutationFileLine localite,
			String user) {
		String prov = "1";
		String canton = "";

		if ("".equals(localite.getCodeLangDiv())) {
			localite.setCodeLangDiv("0");
		}

		try {
			canton = getIdCanton(localite.getCanton(), localite);
		} catch (Exception e) {
			JadeLogger.error(this, "Impossible de trouver l'id du canton");
		}

		// Must run before the query is built, because _writeNumber rejects the empty strings it
		// replaces with "0".
		rempliVide(localite);

		// HJILOC comes from the TILOCAP counter. HNIPAY is fixed at 100, the same country id
		// inactiveLocalites filters on. HJACTI '' marks the row active. PSPY is today's date (AMJ)
		// followed by the user id.
		String sql = "insert into "
				+ _getCollection()
				+ "TILOCAP"
				+ "(HJILOC,"
				+ "HJICAN, "
				+ "HJPFIL, "
				+ "HJTNPA, "
				+ "HJNPA, "
				+ "HJCNPA, "
				+ "HJLOCC, "
				+ "HJLOCA, "
				+ "HJLANG, "
				+ "HJLAND, "
				+ "HJAFTR, "
				+ "HJNAGG, "
				+ "HJNOFS, "
				+ "HJDVAL,"
				+ "HNIPAY,"
				+ "HJNOPO,"
				+ "HJACTI,"
				+ "PSPY)"
				+ "values("
				+ increment()
				+ ","
				+ canton
				+ ","
				+ prov
				+ ","
				+ _writeNumber(localite.getNpaType())
				+ ","
				+ _writeString(localite.getNpa() + (localite.getCompNpa().length() == 1 ? "0" + localite.getCompNpa() : localite.getCompNpa()))
				+ ","
				+ _writeNumber(localite.getCompNpa())
				+ ","
				+ _writeString(localite.getLoc18())
				+ ","
				+ _writeString(localite.getLoc27())
				+ ","
				+ _writeNumber(localite.getCodeLang())
				+ ","
				+ _writeNumber(localite.getCodeLangDiv())
				+ ","
				+ _writeNumber(localite.getFichierTri())
				+ ","
				+ _writeNumber(localite.getDistribPar())
				+ ","
				+ _writeNumber(localite.getOfsnr())
				+ ","
				+ _writeNumber(localite.getDateValidite()) + "," + "100," + _writeNumber(localite.getOnrp())+ "," +"''" + "," + "'" 
				+ JACalendar.today().toStrAMJ() + user + "')";

		return sql;
	}

	/**
	 * Construit une requête SQL afin de modifier une localité dans la DB.
	 * 
	 * @param localite
	 *            : la localite permettant de construire la requête. Cette
	 *            localité est récupéré depuis le fichier.
	 * @param user
	 *            : Utilisateur actuel
	 * @return requête SQL permettant de modifier une localité dans la DB
	 */
	private String _buildUpdateLocaliteSQL(TILocaliteMutationFileLine localite,
			String user) {
		String prov = "1";

		String langueDivergente = localite.getCodeLangDiv();
		if ("".equals(langueDivergente)) {
			langueDivergente = "0";
		}
		String comp = localite.getCompNpa();
		// Only HJNPA uses the padded complement; HJCNPA receives the raw value. For example, 1000
		// and "2" give HJNPA '100002' and HJCNPA 2.
		if (comp.length() == 1) {
			comp = "0" + comp;
		}

		String idCanton = "";
		try {
			idCanton = getIdCanton(localite.getCanton(), localite);
		} catch (Exception e) {
			JadeLogger.error(this, e);
		}

		rempliVide(localite);

		// Rows are matched on HJNOPO (the ONRP), not on HJILOC.
		String sql = "update " + _getCollection() + "TILOCAP set " + "  HJICAN="
				+ idCanton + ", HJPFIL=" + prov + ", HJTNPA="
				+ _writeNumber(localite.getNpaType()) + ", HJNPA= "
				+ _writeString(localite.getNpa() + comp) + ", HJCNPA="
				+ _writeNumber(localite.getCompNpa()) + ", HJLOCC="
				+ _writeString(localite.getLoc18()) + ", HJLOCA="
				+ _writeString(localite.getLoc27()) + ", HJLANG="
				+ _writeNumber(localite.getCodeLang()) + ", HJLAND=" + _writeNumber(langueDivergente)
				+ ", HJAFTR=" + _writeNumber(localite.getFichierTri()) + ", HJNAGG="
				+ _writeNumber(localite.getDistribPar()) + ", HJNOFS="
				+ _writeNumber(localite.getOfsnr()) + ", HJDVAL="
				+ _writeNumber(localite.getDateValidite()) + ", PSPY='"
				+ JACalendar.today().toStrAMJ() + user + "'"
				+ " where HJNOPO=" + _writeNumber(localite.getOnrp());
		return sql;
	}

	/**
	 * Va permettre de créer une nouvelle localité avec toutes les données
	 * nécessaire. (Celles-ci sont présentes dans la localité passée en
	 * paramètre). La requête d'insertion est exécutée par la méthode
	 * _execSql(String).
	 * 
	 * @param localite
	 *            : Les données nécessaire à la création de la nouvelle localité
	 *            (ces données viennent du fichier).
	 * @throws Exception
	 */
	private void _dbCreateLocalite(TILocaliteMutationFileLine localite)
			throws Exception {

		String sql = _buildInsertLocaliteSQL(localite, process.getSession()
				.getUserId());
		_execSql(sql);
	}

	/**
	 * Cette méthode permet d'exécuter une requête permettant de modifier les
	 * données de la localité.
	 * 
	 * @param sql
	 *            : La requête SQL à excécuter. Cette méthode va écrire
	 *            directement dans la DB.
	 * @throws Exception
	 */
	private void _execSql(String sql) throws Exception {
		// Each statement runs in its own transaction, committed at once. On failure, the SQL text
		// is appended to the error message. The statement and transaction are closed in every
		// case.
		BTransaction trans = null;
		BStatement s = null;
		trans = (BTransaction) process.getSession().newTransaction();
		try {
			trans.openTransaction();
			s = new BStatement(trans);
			s.createStatement();
			s.execute(sql);
			trans.commit();

		} catch (Exception e) {
			throw new Exception(e + "\nSQL : " + sql);
		} finally {
			if (s != null) {
				s.closeStatement();
			}
			if (trans != null) {
				trans.closeTransaction();
			}
		}
	}

	/**
	 * Cette méthodes permet de comparer les données de la localité extraites de
	 * la DB et celles venant du fichier (méthode appelée sur chaque ligne du
	 * fichier).
	 * 
	 * Cette méthodes met également à jour avec le bon type de trace les
	 * modifications effectuées sur la localité.
	 * 
	 * @param localiteLine
	 *            : Une ligne venant du fichier. (Localité venant du fichier).
	 * @throws Exception
	 */
	private void _executeDonnee(TILocaliteMutationFileLine localiteLine)
			throws Exception {

		// A lookup exception counts the line as invalid and is rethrown, in simulation too. A null
		// result means the ONRP is unknown, so a new locality is created.
		TILocalite localite = null;

		/**
		 * On recherche la localite correspondant à celle se trouvant dans le
		 * fichier.
		 */
		try {
			localite = TILocalite.getLocaliteForOnrp(localiteLine.getOnrp(),
					getProcess().getSession());

		} catch (Exception e) {
			this.nbLigneNonValide++;
			
			if (!simulation) {
				TIDataPrint data = new TIDataPrint("Localite",
						_toString(localiteLine),
						TILocaliteMutationMaintenance.STATUT_ERREUR,
						"La localité n'a pas pu etre traitee -" + e.getMessage());
				trace.addItem(data);
			}
			throw new Exception();
		}
		if (localite != null) {
			/**
			 * S'il y a un delta alors on va modifier les données et ajouter une
			 * trace pour le log. S'il n'y a pas de delta alors on ne fera rien.
			 */
			String delta = _getDelta(localiteLine, localite);
			// An empty delta means the line matches the database, so nothing is counted or traced.
			if (!"".equals(delta)) {
				if (!simulation) {
					try {
						_updatedLoc(localiteLine, process);
						TIDataPrint data = new TIDataPrint("Localite",
								_toString(localiteLine),
								TILocaliteMutationMaintenance.STATUT_INFO,
								"Localité modifiée");
						trace.addItem(data);

						this.nbModif++;
					} catch (Exception e) {
						TIDataPrint data = new TIDataPrint("Localite",
								_toString(localiteLine),
								TILocaliteMutationMaintenance.STATUT_ERREUR,
								"La localité n'a pas pu etre modifiee -" + e.getMessage());
						trace.addItem(data);
						this.nbModifEchec++;
					}
				} else {
					// In simulation, would-be modifications and additions are still counted, so
					// the totals can be previewed.
					this.nbModif++;
				}
			}
		} else { // Si on ne trouve pas de localité dans la DB alors on
					// créé une nouvelle localité dans la db.
			if (!simulation) {
				try {
					_dbCreateLocalite(localiteLine);
					TIDataPrint data = new TIDataPrint("Localite",
							_toString(localiteLine),
							TILocaliteMutationMaintenance.STATUT_SUCCES,
							"Nouvelle localité");
					trace.addItem(data);
					nbAjout++;
				} catch (Exception err) {

					TIDataPrint data = new TIDataPrint("Localite",
							_toString(localiteLine),
							TILocaliteMutationMaintenance.STATUT_ERREUR,
							"La localite n'a pas pu etre cree -"
									+ err.getMessage());
					trace.addItem(data);
					this.nbAjoutEchec++;
				}

			} else {
				this.nbAjout++;
			}

		}

	}

	/**
	 * Label used in trace entries, for example "1000 02 - name".
	 */
	private String _toString(TILocaliteMutationFileLine localiteLine) {

		return localiteLine.getNpa() + " " + localiteLine.getCompNpa() + " - "
				+ localiteLine.getLoc27();
	}

	/**
	 * Methode permettant d'appeler le query afin de mettre à jour la localité.
	 * (écriture sur la base de donnée).
	 * 
	 * @param line
	 *                : Les données de la localité (venant du fichier).
	 * @param process
	 *                : Instance de BProcess pour avoir la session.
	 * @throws Exception
	 */
	private void _updatedLoc(TILocaliteMutationFileLine line, BProcess process)
			throws Exception {
		// Same sequence as _execSql, but only the error message is rethrown, without the SQL.
		String sql = _buildUpdateLocaliteSQL(line, process.getSession()
				.getUserId());

		BTransaction trans = null;
		BStatement s = null;
		trans = (BTransaction) process.getSession().newTransaction();
		try {
			trans.openTransaction();
			s = new BStatement(trans);
			s.createStatement();
			s.execute(sql);
			trans.commit();

		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (s != null) {
				s.closeStatement();
			}
			if (trans != null) {
				trans.closeTransaction();
			}
		}

	}

	/**
	 * Ne fait rien, présent pour implémenter l'interface.
	 * 
	 * @see brisaren.pyxis.process.maintenance.ITIMaintenance#begin()
	 */
	@Override
	public void begin() throws Exception {
	}

	/**
	 * Génère le document de trace et l'attache au processus.
	 * 
	 * @see brisaren.pyxis.process.maintenance.ITIMaintenance#end()
	 */
	@Override
	public void end() throws Exception {
		// The reference and the document type number must match, so the attached document is
		// classified under 0134GTI.
		trace.open();
		trace.setReference("0134GTI");
		trace.generateDoc();
		trace.close();
		JadePublishDocumentInfo docInfo = getProcess().createDocumentInfo();
		docInfo.setDocumentTypeNumber("0134GTI");
		getProcess().registerAttachedDocument(docInfo, trace.getAbsolutePath());

	}

	@Override
	public void execute(Object obj) throws Exception {

		TILocaliteMutationFileLine localiteLine = (TILocaliteMutationFileLine) obj;
		_executeDonnee(localiteLine);

	}

	/**
	 * Cette méthode va appeler celle s'occupant d'inactiver les localités qui
	 * sont dans la DB mais qui ne sont pas dans le fichier.
	 */
	@Override
	public void finalStep() throws Exception {
		inactiveLocalites();
		
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Converti le canton sous sa forme texte venant du fichier (LU, GE,...) en
	 * l'id de celui-ci. Renvoie "505027" si aucun code n'est trouvé.
	 * 
	 * @param canton
	 *            : Forme textuelle du canton
	 * @param localiteLine
	 *            : La ligne du fichier, utilisée pour la trace en cas d'erreur
	 * @return l'id unique du canton
	 */
	public String getIdCanton(String canton, TILocaliteMutationFileLine localiteLine)
			throws Exception {
		try {
			FWParametersSystemCodeManager codeManager = new FWParametersSystemCodeManager();
			codeManager.setSession(getProcess().getSession());
			codeManager.setForIdGroupe("PYCANTON");
			codeManager.setForCodeUtilisateur(canton);

			codeManager.find();

			FWParametersSystemCode code = (FWParametersSystemCode) codeManager
					.getFirstEntity();

			if (code == null) {
				return "505027";
			}

			return code.getIdCode();

		} catch (Exception e) {
			// A failing lookup is traced against the line and then rethrown. The SQL builders
			// catch it and only log it.
			TIDataPrint data = new TIDataPrint("Localite",
					_toString(localiteLine),
					TILocaliteMutationMaintenance.STATUT_ERREUR,
					e.getMessage());
			trace.addItem(data);

			throw e;
		}
	}

	@Override
	public int getNbAjout() {
		return nbAjout;
	}

	@Override
	public int getNbAjoutEchec() {
		return nbAjoutEchec;
	}

	@Override
	public int getNbFusion() throws Exception {
		return 0;
	}

	@Override
	public int getNbFusionEchec() throws Exception {
		return 0;
	}

	@Override
	public int getNbLigneNonValide() {
		return nbLigneNonValide;
	}

	@Override
	public int getNbModif() {
		return nbModif;
	}

	@Override
	public int getNbModifEchec() {
		return nbModifEchec;
	}

	/**
	 * Renvoi le BProcess de ce fichier.
	 * 
	 * @see brisaren.pyxis.process.maintenance.ITIMaintenance#getProcess()
	 */
	@Override
	public BProcess getProcess() throws Exception {
		if (process == null) {
			// pas de session disponible pour traduire le libellé
			throw new Exception("PROCESS_MUST_BE_SET");
		}
		return process;
	}

	/**
	 * Cette méthode va être appelé après que toutes les lignes du fichier aie
	 * été traitées.
	 * 
	 * Le but est d'inactivée les localités qui ne sont plus dans le fichier
	 * (mais qui sont quand même dans la DB).
	 */
	private void inactiveLocalites() {
		// Faire la liste des ONRP des localites dans le fichier
		Set allLoca = new HashSet();
		// Reads the file again from the start and collects every ONRP. Duplicates collapse in the
		// set.
		TISortedLocaliteMutationFileEnumeration en = new TISortedLocaliteMutationFileEnumeration();
		en.setFilename(filename);
		while (en.hasMoreElements()) {
			TILocaliteMutationFileLine line = (TILocaliteMutationFileLine) en
					.nextElement();
			allLoca.add(line.getOnrp());
		}

		// Désactiver les localités de la base de données qui ne sont pas dans
		// le fichier
		if (allLoca != null && allLoca.size() > 0) {
				BSession session = process.getSession();
				TILocaliteManager locMgr = new TILocaliteManager();
				locMgr.setSession(session);
				locMgr.changeManagerSize(0);
				locMgr.setForIdPays("100");
				// Inactive localities are included so that one present again in the file can be
				// reactivated.
				locMgr.setInclureInactif(new Boolean(true));
				locMgr.setOrder("HJILOC");
				// In simulation, nothing is read or changed here.
				if (!this.simulation) {
					try {
						locMgr.find();
						TILocalite loc = null;
						TIDataPrint data=null;
						for (int i = 0; i < locMgr.size(); i++) {
							loc = (TILocalite) locMgr.getEntity(i);
							String designation = loc.getNumOrdrePoste() + " - "
									+ loc.getNumPostalEntier() + " "
									+ loc.getLocalite();
							// The stored ONRP must have the same string form as in the file, or
							// the locality is treated as missing.
							if (!allLoca.contains(loc.getNumOrdrePoste())) {
								// Cette localité n'est plus dans le fichier,
								// donc on la désactive
								if (!loc.isInactif()) {
									try {
										// HJACTI 'S' marks a locality inactive; '' marks it active
										// again.
										String sql = "update "
												+ TIToolBox.getCollection()
												+ "TILOCAP set HJACTI='S'"
												+ " where HJILOC = "
												+ loc.getIdLocalite();
										_execSql(sql);
										data = new TIDataPrint(
												"Localite",
												designation,
												TILocaliteMutationMaintenance.STATUT_SUCCES,
												"Cette localité a été inactivée, car elle"
														+ " n'existe plus dans le fichier postal.");
										trace.addItem(data);
									} catch (Exception e) {
										data = new TIDataPrint(
												"Localite",
												designation,
												TILocaliteMutationMaintenance.STATUT_ERREUR,
												"Cette localité n'a pas pu être inactivée : "
														+ e.getMessage());
										trace.addItem(data);
									}
								}
							} else {
								// Cette localité est dans le fichier, donc on
								// la réactive (si elle était inactive)
								if (loc.isInactif()) {
									try {
										String sql = "update "
												+ TIToolBox.getCollection()
												+ "TILOCAP set HJACTI=''"
												+ " where HJILOC = "
												+ loc.getIdLocalite();
										_execSql(sql);
										data = new TIDataPrint(
												"Localite",
												designation,
												TILocaliteMutationMaintenance.STATUT_SUCCES,
												"Cette localité a été réactivée");
										trace.addItem(data);
									} catch (Exception e) {
										data = new TIDataPrint(
												"Localite",
												designation,
												TILocaliteMutationMaintenance.STATUT_ERREUR,
												"Cette localité n'a pas pu être réactivée : "
														+ e.getMessage());
										trace.addItem(data);
									}
								}
							}
						}
					} catch (Exception e) {
						// An exception from find() or outside the per-row try stops the remaining
						// rows and is only printed.
						e.printStackTrace();
					}
				}
			}
	}

	/**
	 * Methode qui à chaque appelle va incrémenter la colonne HJILOC (donnée
	 * unique). Il attribue donc chaque fois une donnée à la nouvelle localité.
	 * 
	 * @return L'id à donner à la nouvelle localité.
	 */
	private String increment() {
		// Reads the TILOCAP counter, adds one and stores it back. For example, a stored 4711
		// returns 4712. Retrieve and update failures are logged, then rethrown.
		FWIncrementation incr = new FWIncrementation();
		incr.setSession(process.getSession());
		incr.setIdIncrement("TILOCAP");
		incr.setIdCodeSysteme("0");
		incr.setAnneeIncrement("0");
		try {
			incr.retrieve();
		} catch (Exception e) {
			JadeLogger.error(this, "Erreur dans l'incrément");
			throw new RuntimeException(e);
		}
		int num = 0;
		num = Integer.parseInt(incr.getValeurIncrement()) + 1;
		incr.setValeurIncrement(String.valueOf(num));
		try {
			incr.update();
		} catch (Exception e1) {
			JadeLogger.error(this, "Erreur dans la mise à jour du compteur");
			throw new RuntimeException(e1);
		}
		return String.valueOf(num);
	}

	@Override
	public boolean isSimulation() {
		return simulation;
	}

	/**
	 * Cette méthode permet de contrôler qu'à chaque attribut une valeur est
	 * setée afin d'éviter les erreurs.
	 * 
	 * @param line : La ligne contenant les données.
	 */
	private void rempliVide(TILocaliteMutationFileLine line) {
		
		/**———————————————————————————*\
		 * 	Pour faire un NPA valide.
		\*———————————————————————————*/
		if("".equals(line.getNpaType()))
			line.setNpaType("0");
		
		if("".equals(line.getNpa()))
			line.setNpa("0");
		
		
		/**———————————————————————————*\
		 * 	Pour le complément du NPA.
		\*———————————————————————————*/
		if("".equals(line.getCompNpa()))
			line.setCompNpa("0");
		
		
		/**———————————————————————————*\
		 * 	Pour la langue usuel
		\*———————————————————————————*/
		if("".equals(line.getCodeLang()))
			line.setCodeLang("0");
		
		/**———————————————————————————*\
		 * 	Pour la langue divergente
		\*———————————————————————————*/
		if("".equals(line.getCodeLangDiv()))
			line.setCodeLangDiv("0");
		
		/**———————————————————————————*\
		 * 	Pour le fichier de tri
		\*———————————————————————————*/
		if("".equals(line.getFichierTri()))
			line.setFichierTri("0");
		
		/**———————————————————————————*\
		 * 	Pour la distribution par
		\*———————————————————————————*/
		if("".equals(line.getDistribPar()))
			line.setDistribPar("0");
		
		/**———————————————————————————*\
		 * 	Pour l'OFS
		\*———————————————————————————*/
		if("".equals(line.getOfsnr()))
			line.setOfsnr("0");
		
		/**———————————————————————————*\
		 * 	Pour l'ONRP
		\*———————————————————————————*/
		if("".equals(line.getOnrp()))
			line.setOnrp("0");
		
		/**———————————————————————————*\
		 * 	Pour le nom court
		\*———————————————————————————*/
		if("".equals(line.getLoc18()))
			line.setLoc18("");
		
		/**———————————————————————————*\
		 * 	Pour la description
		\*———————————————————————————*/
		if("".equals(line.getLoc27()))
			line.setLoc27("");
		
		/**———————————————————————————*\
		 * 	Pour la date de validité
		\*———————————————————————————*/
		if("".equals(line.getDateValidite()))
			line.setDateValidite("0");
		
		
	}

	@Override
	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public void setProcess(BProcess process) {
		this.process = process;
	}

	@Override
	public void setSimulation(boolean simulation) {
		this.simulation = simulation;
	}

}
