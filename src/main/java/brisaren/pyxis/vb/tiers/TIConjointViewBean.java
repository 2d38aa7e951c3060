/*
 * Backs a screen that links a tiers to a conjoint through a composition record that holds both
 * tiers ids, the relation dates and the link type, and most accessors delegate to it. The parent
 * and enfant tiers are loaded lazily and cached behind flags. add either finds the conjoint by
 * formatted AVS number or creates a new person from the add* fields, then stores the composition.
 * add and update then write one etat civil onto both tiers. retrieve may swap parent and enfant so
 * the provenance tiers is shown as parent, and update undoes that swap around the write.
 */
package brisaren.pyxis.vb.tiers;

import brisaren.globall.db.BIPersistentObject;
import brisaren.globall.db.BSession;
import brisaren.globall.db.BSpy;
import brisaren.globall.db.BrisarenServer;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.tiers.TICompositionTiers;
import brisaren.pyxis.db.tiers.TIPersonneAvsManager;
import brisaren.pyxis.db.tiers.TITiersViewBean;
import brisaren.pyxis.util.TIViewBeanSupport;

public class TIConjointViewBean extends TIViewBeanSupport implements BIPersistentObject {
	/**
	 * Builds three lines: the AVS and affiliate numbers joined by " - ", then the name, then the
	 * date range with "..." for a blank bound. Example: nom Dupont, numAvs 756.1, blank affiliate,
	 * start 01.01.2000 and blank end give "756.1\nDupont\n01.01.2000 - ...". With a blank AVS and
	 * affiliate 42, the first line is " - 42".
	 */
	public static String formatConjoint3lignes(String nom, String numAvs, String numAffilie, String dateDebut, String dateFin) {
		String result = "";
		if (!JadeStringUtil.isBlank(numAvs)) {
			result = numAvs;
		}
		if (!JadeStringUtil.isBlank(numAffilie)) {
			result += " - " + numAffilie;
		}
		result += "\n" + nom;
		if (JadeStringUtil.isBlank(dateDebut)) {
			dateDebut = "...";
		}
		if (JadeStringUtil.isBlank(dateFin)) {
			dateFin = "...";
		}
		result += "\n" + dateDebut + " - " + dateFin;
		return result;
	}
	private String addDateNaissance = "";
	private String addIdPays = "";
	private String addNom = "";
	private String addNumAvs = "";
	private String addNumContribuable = "";
	private String addPrenom = "";
	private String addSexe = "";
	/**
	 * Single holder of the link's ids, dates and type; each persistence method sets the session on
	 * it before using it.
	 */
	private TICompositionTiers composition = new TICompositionTiers();
	private TITiersViewBean enfant = new TITiersViewBean();
	/**
	 * Caching flags for enfant and parent, cleared whenever the ids they were loaded from change
	 * so the next access reloads.
	 */
	private boolean enfantLoaded = false;

	/**
	 * Etat civil written onto both tiers by _updateEtatCivil; retrieve replaces this default with
	 * the loaded parent's value, and an integer-empty value disables the write.
	 */
	private String forceEtatCivilTo = "515002";

	private String idTiersProvenance = ""; // idTiersEnfant ou idTiersParent, permet de "retourner" sur cet id
	private TITiersViewBean parent = new TITiersViewBean();
	private boolean parentLoaded = false;
	/** The link was read from the enfant's side: parent and enfant are shown swapped. */
	private boolean swapped = false;

	public TIConjointViewBean() {
		super();
	}
	/**
	 * Joins the name with the current AVS and affiliate numbers when they are not blank, e.g.
	 * "Dupont - 756.1"; a null tiers gives an empty string.
	 */
	private String _getDescription(TITiersViewBean pavs){
		String display = "";
		if (pavs != null) {
			display = pavs.getNom();
			if (!JadeStringUtil.isBlank(pavs.getNumAvsActuel())) {
				display += " - " + pavs.getNumAvsActuel();
			}
			if (!JadeStringUtil.isBlank(pavs.getNumAffilieActuel())) {
				display += " - " + pavs.getNumAffilieActuel();
			}
		}
		return display;
	}
	/**
	 * Loads the enfant once per id. On failure, the error is printed and added to the session,
	 * and the flag stays unset, so the next call retries. With no id, the current bean is
	 * returned unloaded.
	 */
	private TITiersViewBean _getEnfant() {
		if (!enfantLoaded && !JadeStringUtil.isIntegerEmpty(composition.getIdTiersEnfant())) {
			try {
				enfant = new TITiersViewBean();
				enfant.setSession(_getSession());
				enfant.setIdTiers(composition.getIdTiersEnfant());
				enfant.retrieve();
				enfantLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				_getSession().addError(e.toString());
			}
		}
		return enfant;
	}
	/**
	 * Same lazy load as _getEnfant, keyed on the parent id.
	 */
	private TITiersViewBean _getParent() {
		if (!parentLoaded && !JadeStringUtil.isIntegerEmpty(composition.getIdTiersParent())) {
			try {
				parent = new TITiersViewBean();
				parent.setSession(_getSession());
				parent.setIdTiers(composition.getIdTiersParent());
				parent.retrieve();
				parentLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				_getSession().addError(e.toString());
			}
		}
		return parent;
	}
	private BSession _getSession() {
		return (BSession) getISession();
	}
	/**
	 * Runs only when no error is pending in the session, so a failed lookup or creation in add
	 * leaves both tiers untouched. It rereads both tiers into new instances by id, independent of
	 * the cached parent and enfant.
	 */
	private void _updateEtatCivil() throws Exception {
		// on essaie d'updater les 2 tiers avec leur etat civil corrige
		if (!_getSession().hasErrors() && !JadeStringUtil.isIntegerEmpty(getForceEtatCivilTo())) {
			TITiersViewBean t1 = new TITiersViewBean();
			TITiersViewBean t2 = new TITiersViewBean();
			t1.setSession(_getSession());
			t2.setSession(_getSession());
			t1.setIdTiers(getIdTiersParent());
			t2.setIdTiers(getIdTiersEnfant());
			t1.retrieve();
			t2.retrieve();
			t1.setEtatCivil(getForceEtatCivilTo());
			t2.setEtatCivil(getForceEtatCivilTo());
			t1.update();
			t2.update();
		}
	}
	/**
	 * Errors are collected in the session rather than thrown, so each step checks hasErrors before
	 * going on. A non-blank selection means an AVS number was typed: with no enfant id yet,
	 * exactly one matching person becomes the enfant, and zero or several matches add an error. A
	 * blank selection with no enfant id creates a new natural person from the add* fields and the
	 * relation dates.
	 */
	public void add() throws Exception {
		if (!JadeStringUtil.isBlank(getSelection())) {
			// cas recherche conjoint par numAvs
			if (JadeStringUtil.isBlank(getIdTiersEnfant())) {
				// The typed selection goes through the application's AVS formatter before the
				// search, so the manager filters on the formatted form.
				TIApplication app = (TIApplication)BrisarenServer.getCurrentSystem().getApplication("PYXIS");
				TIPersonneAvsManager pAvsMgr = new TIPersonneAvsManager();
				pAvsMgr.setSession(_getSession());
				pAvsMgr.setForNumAvsActuel(app.getAvsFormater().format(getSelection()));
				pAvsMgr.find();
				if (pAvsMgr.size() == 0) {
					_getSession().addError("Aucune personne trouv\u00e9e pour ce n\u00b0AVS");
				} else if (pAvsMgr.size() > 1) {
					_getSession().addError("Il existe plusieurs personnes pour ce n\u00b0AVS, utiliser le bouton [...]");
				} else { // 1 seul, ajout d'un conjoint existant
					setIdTiersEnfant(((TITiersViewBean) pAvsMgr.getFirstEntity()).getIdTiers());
				}
			}
		} else {
			// cas ajout personne
			if (JadeStringUtil.isBlank(getIdTiersEnfant())) {
				TITiersViewBean persAvs = new TITiersViewBean();
				persAvs.setSession(_getSession());
				persAvs.setNumAvsActuel(getAddNumAvs());
				persAvs.setNumContribuableActuel(getAddNumContribuable());
				persAvs.setDesignation1(getAddNom());
				persAvs.setDesignation2(getAddPrenom());
				persAvs.setIdPays(getAddIdPays());
				persAvs.setSexe(getAddSexe());
				persAvs.setDateNaissance(getAddDateNaissance());
				persAvs.setPersonnePhysique(new Boolean(true));
				persAvs.setTypeTiers("500001");
				persAvs.setDebutRole(getDebutRelation());
				persAvs.setFinRole(getFinRelation());
				persAvs.add();
				if (!_getSession().hasErrors()) {
					composition.setIdTiersEnfant(persAvs.getIdTiers());
				}
			}	
		}
		
		// dans tous les cas on ajoute la composition
		if (!_getSession().hasErrors()) {
			composition.setSession(_getSession());
			composition.setTypeLien("507001");
			composition.add();
			_updateEtatCivil();
		}
	}
	/**
	 * Removes only the composition record; both tiers and their etat civil stay as they are.
	 */
	public void delete() throws Exception {
		composition.setSession(_getSession());
		composition.delete();
	}
	public String getAddDateNaissance() {
		return addDateNaissance;
	}
	public String getAddIdPays() {
		return addIdPays;
	}
	public String getAddNom() {
		return addNom;
	}
	public String getAddNumAvs() {
		return addNumAvs;
	}
	public String getAddNumContribuable() {
		return addNumContribuable;
	}
	public String getAddPrenom() {
		return addPrenom;
	}
	public String getAddSexe() {
		return addSexe;
	}
	/**
	 * Loads a new tiers by id on each call, independent of the cached parent and enfant, and
	 * formats it with this relation's dates.
	 */
	public String getConjoint(String idTiers) throws Exception {
		TITiersViewBean cjt = new TITiersViewBean();
		cjt.setIdTiers(idTiers);
		cjt.setSession(_getSession());
		cjt.retrieve();
		return formatConjoint3lignes(cjt.getNom(), cjt.getNumAvsActuel(), cjt.getNumAffilieActuel(), getDebutRelation(), getFinRelation());
	}
	public String getDebutRelation() {
		return composition.getDebutRelation();
	}
	public String getDescriptionConjoint() throws Exception {
		return _getDescription(_getEnfant());
	}
	public String getDescriptionTiers() throws Exception {
		return _getDescription(_getParent());
	}
	public String getFinRelation() {
		return composition.getFinRelation();
	}
	public String getForceEtatCivilTo() {
		return forceEtatCivilTo;
	}
	public String getId() {
		return composition.getIdComposition();
	}
	public String getIdComposition() {
		return composition.getIdComposition();
	}
	public String getIdTiersEnfant() {
		return composition.getIdTiersEnfant();
	}
	public String getIdTiersParent() {
		return composition.getIdTiersParent();
	}
	public String getIdTiersProvenance() {
		return idTiersProvenance;
	}
	
	/**
	 * While no enfant id is set, _getEnfant returns the bean without reloading, so this gives back
	 * the AVS number stored by setSelection.
	 */
	public String getSelection() throws  Exception {
		return _getEnfant().getNumAvsActuel();
	}   
		
	public BSpy getSpy() {
		return composition.getSpy();
	}
	public String getTypeLien() {
		return composition.getTypeLien();
	}
	public void retrieve() throws Exception {
		composition.setSession(_getSession());
		composition.retrieve();
		// on force la modification de l'etat civil pour les 2 tiers
		setForceEtatCivilTo(_getParent().getEtatCivil());
		// idTiersProvenance defaults to "", so no swap happens unless it was set. After a swap,
		// the provenance tiers is the parent (update stores the link the way it was read).
		swapped = idTiersProvenance.equals(composition.getIdTiersEnfant());
		if (swapped) {
			composition.setIdTiersEnfant(composition.getIdTiersParent());
			composition.setIdTiersParent(idTiersProvenance);
			// _getParent already loaded the stored parent above, so both caches are cleared to
			// reload under the swapped ids.
			parentLoaded = false;
			enfantLoaded = false;
		}
	}
	public void setAddDateNaissance(String addDateNaissance) {
		this.addDateNaissance = addDateNaissance;
	}
	public void setAddIdPays(String addIdPays) {
		this.addIdPays = addIdPays;
	}
	public void setAddNom(String newAddNom) {
		addNom = newAddNom;
	}
	public void setAddNumAvs(String newAddNumAvs) {
		addNumAvs = newAddNumAvs;
	}
	public void setAddNumContribuable(String newAddNumContribuable) {
		addNumContribuable = newAddNumContribuable;
	}
	public void setAddPrenom(String newAddPrenom) {
		addPrenom = newAddPrenom;
	}
	public void setAddSexe(String addSexe) {
		this.addSexe = addSexe;
	}
	public void setDebutRelation(String debutRelation) {
		composition.setDebutRelation(debutRelation);
	}
	public void setFinRelation(String finRelation) {
		composition.setFinRelation(finRelation);
	}
	public void setForceEtatCivilTo(String string) {
		forceEtatCivilTo = string;
	}
	public void setId(String newId) {
		composition.setIdComposition(newId);
	}
	public void setIdComposition(String idComposition) {
		composition.setIdComposition(idComposition);
	}
	public void setIdTiersEnfant(String idTiersEnfant) {
		composition.setIdTiersEnfant(idTiersEnfant);
	}
	public void setIdTiersParent(String idTiersParent) {
		composition.setIdTiersParent(idTiersParent);
	}
	public void setIdTiersProvenance(String idTiersProvenance) {
		this.idTiersProvenance = idTiersProvenance;
	}
	/**
	 * Stores the typed AVS number in the enfant bean for add to read back through getSelection.
	 * Clearing the flag makes the next access reload when an enfant id exists, which replaces the
	 * bean and drops the typed value.
	 */
	public void setSelection(String selection) throws  Exception {
		_getEnfant().setNumAvsActuel(selection);
		enfantLoaded = false;
	}
	public void setTypeLien(String typeLien) {
		composition.setTypeLien(typeLien);
	}
	public void update() throws Exception {
		composition.setSession(_getSession());
		// Keeps the displayed parent id so the displayed orientation can be restored after the
		// write.
		String parent = composition.getIdTiersParent();
		if (swapped) {
			composition.setIdTiersParent(composition.getIdTiersEnfant());
			composition.setIdTiersEnfant(parent);
		}
		composition.update();
		// Swaps back so the bean keeps showing the provenance tiers as parent after update.
		if (swapped) {
			composition.setIdTiersEnfant(composition.getIdTiersParent());
			composition.setIdTiersParent(parent);
		}
		_updateEtatCivil();
	}
}
