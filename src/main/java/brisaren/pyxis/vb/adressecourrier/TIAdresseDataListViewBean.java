/*
 * Builds the SQL for a list of addresses, joined to their link rows, the owning tiers, the
 * locality and the country, on top of the query parts inherited from TIAdresseDataManager.
 * _getFields and _getFieldsGroupBy list the same columns, one with aliases for the select and one
 * without for the group by, and both take the shared tiers and link columns from _getTiersFields.
 * _getWhere appends that group by to the inherited condition, so every selected table column is
 * also grouped. When reqCritere is 512011, the tiers and link columns are selected as NULL under
 * their usual aliases and dropped from the group by, so each row still finds every alias.
 */
package brisaren.pyxis.vb.adressecourrier;

import brisaren.framework.bean.FWListViewBeanInterface;
import brisaren.globall.db.BStatement;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.adressecourrier.TIAdresseDataManager;

public class TIAdresseDataListViewBean extends TIAdresseDataManager implements FWListViewBeanInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * The value 512011 switches the tiers and link columns to NULL in the select and removes them
	 * from the group by. Any other value, including this empty default or null, keeps them.
	 */
	private String reqCritere = "";

	private String reqLibelle = "";

	/**
	 * Columns of the tiers and of its link that the rows read besides the ones listed in _getFields.
	 */
	private static final String[] TIERS_FIELDS = { "TITIERP.HNIPAY tiersHNIPAY", "TITIERP.HTINAC tiersHTINAC",
			"TITIERP.HTTLAN tiersHTTLAN", "TITIERP.HTPPHY tiersHTPPHY", "TIAADRP.HEIAAU avoirAdrHEIAAU",
			"TIAADRP.HFIAPP avoirAdrHFIAPP", "TIAADRP.HETTAD avoirAdrHETTAD", "TIAADRP.HEDDAD avoirAdrHEDDAD",
			"TIAADRP.HEDFAD avoirAdrHEDFAD", "TIAADRP.HEDCAD avoirAdrHEDCAD", "TIAADRP.HEIDEX avoirAdrHEIDEX" };

	/**
	 * The tiers and link columns, each followed by a comma (without alias for the group by). With reqCritere 512011
	 * the rows still read them, so they are selected as empty values and left out of the group by.
	 */
	private String _getTiersFields(boolean alias) {
		// Example with alias true: the first entry becomes the _getCollection prefix plus
		// "TITIERP.HNIPAY tiersHNIPAY,". With alias false it becomes the prefix plus
		// "TITIERP.HNIPAY,". Each piece ends in a comma because the caller appends more columns
		// after it.
		StringBuilder fields = new StringBuilder();
		for (String field : TIERS_FIELDS) {
			// part[0] is the qualified column and part[1] its alias. This relies on each
			// TIERS_FIELDS entry holding exactly one space.
			String[] part = field.split(" ");
			if (!"512011".equals(reqCritere)) {
				fields.append(_getCollection()).append(alias ? field : part[0]).append(",");
			} else if (alias) {
				// In the 512011 case the select gets "NULL tiersHNIPAY," and so on, while the
				// group by gets nothing from the loop.
				fields.append("NULL ").append(part[1]).append(",");
			}
		}
		// The six TITIERP columns that _getFields leaves out in this case are added here as NULL,
		// so the select keeps the same alias set in both modes.
		if ("512011".equals(reqCritere) && alias) {
			fields.append("NULL tiersHTITIE,NULL tiersHTTTTI,NULL tiersHTLDE1,NULL tiersHTLDE2,NULL tiersHTLDE3,NULL tiersHTLDE4,");
		}
		return fields.toString();
	}

	@Override
	protected String _getFields(BStatement statement) {

		String fields = "";

		if (!"512011".equals(reqCritere)) {

			// These six tiers columns lead the select; in the 512011 case _getTiersFields supplies
			// them as NULL instead.
			fields = _getCollection() + "TITIERP.HTITIE  tiersHTITIE," + _getCollection() + "TITIERP.HTTTTI  tiersHTTTTI,"
					+ _getCollection() + "TITIERP.HTLDE1  tiersHTLDE1," + _getCollection() + "TITIERP.HTLDE2  tiersHTLDE2,"
					+ _getCollection() + "TITIERP.HTLDE3  tiersHTLDE3," + _getCollection() + "TITIERP.HTLDE4  tiersHTLDE4,";

		}

		fields += _getTiersFields(true);
		// The last column has no trailing comma because it ends the select list. Every table
		// column added here must also be added to _getFieldsGroupBy, since the query groups on
		// them.
		fields += (_getCollection() + "TIADREP.HATTAD  adresseHATTAD," + _getCollection() + "TIADREP.HAATTE  adresseHAATTE," + _getCollection()
				+ "TIADREP.HAADR1  adresseHAADR1," + _getCollection() + "TIADREP.HAADR2  adresseHAADR2," + _getCollection()
				+ "TIADREP.HAADR3  adresseHAADR3," + _getCollection() + "TIADREP.HAADR4  adresseHAADR4," + _getCollection() + "TIADREP.HARUE\t  adresseHARUE,"
				+ _getCollection() + "TIADREP.HANRUE  adresseHANRUE," + _getCollection() + "TIADREP.HACPOS  adresseHACPOS," + _getCollection() + "TIADREP.HAIADU  adresseHAIADU,"
				+ _getCollection() + "TILOCAP.HJILOC  locHJILOC," + _getCollection() + "TILOCAP.HJNPA\t  locHJNPA," + _getCollection() + "TILOCAP.HJCNPA  locHJCNPA,"
				+ _getCollection() + "TILOCAP.HJICAN  locHJICAN," + _getCollection() + "TILOCAP.HJLOCA  locHJLOCA," + _getCollection() + "TIPAYSP.HNIPAY  paysHNIPAY,"
				+ _getCollection() + "TIPAYSP.HNCFCP  paysHNCFCP," + _getCollection() + "TIPAYSP.HNLFR   paysHNLFR," + _getCollection() + "TIPAYSP.HNLAL   paysHNLAL,"
				+ _getCollection() + "TIPAYSP.HNLIT   paysHNLIT," + _getCollection() + "TIPAYSP.HNCISO  paysHNCISO ");

		return fields;

	}

	protected String _getFieldsGroupBy(BStatement statement) {

		String fields = "";

		if (!"512011".equals(reqCritere)) {
			// These are the same tiers columns as in _getFields, without aliases; the two lists
			// must change together.
			fields = _getCollection() + "TITIERP.HTITIE  ," + _getCollection() + "TITIERP.HTTTTI  ," + _getCollection() + "TITIERP.HTLDE1  ,"
					+ _getCollection() + "TITIERP.HTLDE2  ," + _getCollection() + "TITIERP.HTLDE3  ," + _getCollection() + "TITIERP.HTLDE4  ,";
		}

		fields += _getTiersFields(false);
		// This mirrors the address, locality and country columns of _getFields.
		fields += (_getCollection() + "TIADREP.HATTAD  ," + _getCollection() + "TIADREP.HAATTE  ," + _getCollection() + "TIADREP.HAADR1  ," + _getCollection()
				+ "TIADREP.HAADR2  ," + _getCollection() + "TIADREP.HAADR3  ," + _getCollection() + "TIADREP.HAADR4  ," + _getCollection() + "TIADREP.HARUE\t  ,"
				+ _getCollection() + "TIADREP.HANRUE  ," + _getCollection() + "TIADREP.HACPOS  ," + _getCollection() + "TIADREP.HAIADU  ," + _getCollection()
				+ "TILOCAP.HJILOC  ," + _getCollection() + "TILOCAP.HJNPA\t  ," + _getCollection() + "TILOCAP.HJCNPA  ," + _getCollection() + "TILOCAP.HJICAN  ,"
				+ _getCollection() + "TILOCAP.HJLOCA  ," + _getCollection() + "TIPAYSP.HNIPAY  ," + _getCollection() + "TIPAYSP.HNCFCP  ," + _getCollection()
				+ "TIPAYSP.HNLFR   ," + _getCollection() + "TIPAYSP.HNLAL   ," + _getCollection() + "TIPAYSP.HNLIT   ," + _getCollection() + "TIPAYSP.HNCISO   ");

		return fields;

	}

	@Override
	protected String _getFrom(BStatement statement) {
		// Every table name takes the _getCollection prefix; the name of the last one is supplied
		// by the mapper from TIApplication.getAffMapper().
		String tiers = _getCollection() + "TITIERP";
		String avoirAdresse = _getCollection() + "TIAADRP";
		String adresse = _getCollection() + "TIADREP";
		String localite = _getCollection() + "TILOCAP";
		String pays = _getCollection() + "TIPAYSP";
		String alias = _getCollection() + "TIALIAP";
		String havs = _getCollection() + "TIHAVSP";
		String hcon = _getCollection() + "TIHCONP";
		String haff = _getCollection() + TIApplication.getAffMapper().getTableHistAffName();

		// The address table drives the query, and all the joins below are left outer. An address
		// with no link, tiers, locality or country still gives a row, with NULL in those columns.
		String from = " " + adresse;

		// Only links whose end date HEDFAD is on or after today, in the form written by toStrAMJ,
		// or is equal to 0, are joined. Links that ended earlier leave the tiers columns empty.
		from = from + " LEFT OUTER JOIN " + avoirAdresse + " ON (" + avoirAdresse + ".HAIADR=" + adresse + ".HAIADR AND " + "(" + avoirAdresse + "."
				+ "HEDFAD" + ">= " + JACalendar.today().toStrAMJ() + " OR " + avoirAdresse + "."
				+ "HEDFAD" + "=0 ) )";
		// The tiers is reached through the link, and only when HEIADR equals HEIAAU on that link.
		from = from + " LEFT OUTER JOIN " + tiers + " ON (" + avoirAdresse + ".HTITIE=" + tiers + ".HTITIE and HEIADR = HEIAAU)";
		from = from + " LEFT OUTER JOIN " + localite + " ON (" + adresse + ".HJILOC=" + localite + ".HJILOC)";
		from = from + " LEFT OUTER JOIN " + pays + " ON (" + localite + ".HNIPAY=" + pays + ".HNIPAY)";

		// The alias, getForNumeroAvsLike, getForNumeroContribuableLike and getForNumeroAffilieLike
		// tables are joined only when their filter is set. A tiers with several rows in such a
		// table repeats the address row, and the group by folds these repeats back into one.
		if (!JadeStringUtil.isBlank(getForAliasLike())) {
			from = from + " LEFT OUTER JOIN " + alias + " ON (" + alias + ".HTITIE=" + tiers + ".HTITIE )";
		}

		if (!JadeStringUtil.isBlank(getForNumeroAvsLike())) {
			from = from + " LEFT OUTER JOIN " + havs + " ON (" + havs + ".HTITIE=" + tiers + ".HTITIE )";
		}

		if (!JadeStringUtil.isBlank(getForNumeroContribuableLike())) {
			from = from + " LEFT OUTER JOIN " + hcon + " ON (" + hcon + ".HTITIE=" + tiers + ".HTITIE )";
		}

		if (!JadeStringUtil.isBlank(getForNumeroAffilieLike())) {
			from = from + " LEFT OUTER JOIN " + haff + " ON (" + haff + ".HTITIE=" + tiers + ".HTITIE )";
		}

		// The three filters are concatenated, so this inner join is added when any one of them is
		// non-blank. It keeps only tiers that have a row in TIADMIP.
		if (!JadeStringUtil.isBlank((getForGenreAdm() + getForCodeAdm() + getForCantonAdm()))) {
			from = from + "inner join " + _getCollection() + "TIADMIP adm on (" + tiers + ".htitie = adm.htitie)";
		}

		return from;
	}

	/**
	 * @see brisaren.pyxis.db.adressecourrier.TIAdresseDataManager#_getWhere
	 */
	@Override
	protected String _getWhere(BStatement statement) {

		// This is the condition built by the parent from the for... filters.
		String sqlWhere = super._getWhere(statement);
		// Without a criterion the group by still needs a condition before it.
		if (JadeStringUtil.isBlank(sqlWhere)) {
			sqlWhere = "1=1";
		}
		// Example: with no filter set, this gives "1=1 group by " followed by the unaliased column
		// list.
		sqlWhere += " group by " + _getFieldsGroupBy(statement);

		return sqlWhere;

	}

	public String getReqCritere() {
		return reqCritere;
	}

	public String getReqLibelle() {
		return reqLibelle;
	}

	public void setReqCritere(String reqCritere) {
		this.reqCritere = reqCritere;
	}

	public void setReqLibelle(String reqLibelle) {
		this.reqLibelle = reqLibelle;
	}
}
