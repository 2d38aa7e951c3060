package brisaren.pyxis.ext;

import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Base des helpers d'enregistrements FGI (GP81 chef, GP82 membre): remplissage des champs de longueur fixe, contrôles
 * communs et envoi de l'enregistrement de 320 caractères.
 * <p>
 * L'envoi dépose chaque enregistrement dans un fichier (ISO-8859-1, sans fin de ligne) du dossier donné par le
 * paramètre ext.fgi.dossier, dans le sous-dossier de l'environnement cible (PROD, TEST...).
 * </p>
 */
public abstract class FGIAbstractHelper {

    /** Paramètre de l'application: dossier où sont déposés les enregistrements. */
    public static final String PARAM_DOSSIER = "ext.fgi.dossier";

    /** Longueur d'un enregistrement FGI. */
    public static final int LONGUEUR_ENREGISTREMENT = 320;

    /** Secteur des NE transmis. */
    protected static final String SECTEUR = "A";

    /** Valeur d'un champ à ne pas modifier (mode C). */
    protected static final String INCHANGE = "=";

    private static final Pattern CHIFFRES = Pattern.compile("[0-9]+");

    private static final DateTimeFormatter JJMMAAAA = DateTimeFormatter.ofPattern("d.M.uuuu")
            .withResolverStyle(ResolverStyle.STRICT);

    private static final DateTimeFormatter NOM_FICHIER = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

    /**
     * Dépose l'enregistrement pour l'environnement cible.
     *
     * @param record l'enregistrement rempli et validé
     * @param cics l'environnement cible (nom du sous-dossier, vide: le dossier lui-même)
     * @throws Exception si le dossier n'est pas configuré, si l'enregistrement n'a pas 320 caractères ou si le fichier ne
     *             peut pas être écrit
     */
    public static void write(final FGIFileStructure record, final String cics) throws Exception {
        final String text = toText(record);
        if (text.length() != LONGUEUR_ENREGISTREMENT) {
            throw new Exception("L'enregistrement FGI compte " + text.length() + " caractères au lieu de "
                    + LONGUEUR_ENREGISTREMENT);
        }
        final String dossier = TIApplication.pyxisApp().getProperty(PARAM_DOSSIER);
        if (JadeStringUtil.isBlank(dossier)) {
            throw new Exception("Erreur de configuration, le dossier des enregistrements FGI (" + PARAM_DOSSIER
                    + ") n'est pas défini");
        }
        final File dir = JadeStringUtil.isBlank(cics) ? new File(dossier) : new File(dossier, cics.trim());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new Exception("Le dossier " + dir + " ne peut pas être créé");
        }
        final String base = "FGI-" + LocalDateTime.now().format(NOM_FICHIER) + "-" + record.getNip().getValue().trim();
        File file = new File(dir, base + ".txt");
        for (int i = 1; !file.createNewFile(); i++) {
            file = new File(dir, base + "-" + i + ".txt");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * L'enregistrement: les champs mis bout à bout dans l'ordre de la structure.
     */
    protected static String toText(final FGIFileStructure r) {
        final StringBuilder b = new StringBuilder(LONGUEUR_ENREGISTREMENT);
        for (final FGIData d : List.of(r.getNoComm(), r.getNoAvsChef(), r.getCodeSect(), r.getMfPersonnel(),
                r.getCodeTrait(), r.getSeqNeniptr(), r.getFillerA(), r.getCodeSituation(), r.getNomPrenom(),
                r.getCodeCompl(), r.getComplementNom(), r.getCodeEtatCivilSte(), r.getAammEtatCivilSte(),
                r.getCodeNat(), r.getCodeRefugie(), r.getCodeCommissionImpot(), r.getCodeLpp(), r.getCodeLaa(),
                r.getCodeTuteur(), r.getCodeProfPrincipale(), r.getCodeprofAccessoire(), r.getNoContrib(),
                r.getCommDeRenvoi(), r.getSsNaiss(), r.getAaNaiss(), r.getMmNaiss(), r.getJjNaiss(), r.getNAvsNom(),
                r.getNAvsAANaiss(), r.getNAvsTJM(), r.getNAvsMod(), r.getCodeDomicile(), r.getCodeStatutJur(),
                r.getProfParChez(), r.getRueHameau(), r.getNpa(), r.getLocalite(), r.getCanton(), r.getNip(),
                r.getCodeSexeSte(), r.getAffPhilos(), r.getAffAutresSect(), r.getRefCodificateur(), r.getFlagOk(),
                r.getAaaammjjTraitFgi(), r.getErrorNo(), r.getNoCommOld(), r.getNoAvsChefOld(), r.getAammRadC(),
                r.getFillerB(), r.getDebEtude1(), r.getFinEtude1(), r.getDebEtude2(), r.getFinEtude2(),
                r.getCodeProf2(), r.getDroitAFPourcent(), r.getAgentPhilos(), r.getTexteMutFgi(),
                r.getEndOfRecord())) {
            b.append(d.getValue());
        }
        return b.toString();
    }

    /**
     * Un code ou un texte: repris tel quel, coupé à la longueur du champ.
     */
    protected static void _feedText(final FGIData data, final String value) throws Exception {
        final String v = value == null ? "" : value.trim();
        data.feedValue(v.length() > data.getLength() ? v.substring(0, data.getLength()) : v);
    }

    /**
     * Un nombre: complété par des zéros à gauche; vide et "=" restent tels quels, un texte non numérique aussi (les
     * contrôles le signalent).
     */
    protected static void _feedNumber(final FGIData data, final String value) throws Exception {
        final String v = value == null ? "" : value.trim();
        if (_isNumber(v) && (v.length() < data.getLength())) {
            data.feedValue("0".repeat(data.getLength() - v.length()) + v);
        } else {
            data.feedValue(v);
        }
    }

    /**
     * Les 11 chiffres d'un n° AVS (ou NE) xxx.xx.xxx.xxx dans le champ de l'enregistrement et dans ses quatre parties.
     */
    protected static void _feedAvs(final FGIData avs, final FGIData nom, final FGIData annee, final FGIData tjm,
            final FGIData mod, final String numero) throws Exception {
        final String v = _avs11(numero);
        avs.feedValue(v);
        if (_isNumber(v) && (v.length() == 11)) {
            nom.feedValue(v.substring(0, 3));
            annee.feedValue(v.substring(3, 5));
            tjm.feedValue(v.substring(5, 8));
            mod.feedValue(v.substring(8));
        }
    }

    /**
     * La date de naissance jj.mm.aaaa dans les champs siècle, année, mois et jour; rien si elle n'est pas valide.
     */
    protected static void _feedDateNaissance(final FGIFileStructure r, final String date) throws Exception {
        final LocalDate d = _date(date);
        if (d != null) {
            final String amj = String.format("%04d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
            r.getSsNaiss().feedValue(amj.substring(0, 2));
            r.getAaNaiss().feedValue(amj.substring(2, 4));
            r.getMmNaiss().feedValue(amj.substring(4, 6));
            r.getJjNaiss().feedValue(amj.substring(6, 8));
        }
    }

    /**
     * Une date jj.mm.aaaa ou mm.aaaa sous la forme aamm; "=" reste "="; vide ou invalide: vide.
     */
    protected static void _feedAAMM(final FGIData data, final String date) throws Exception {
        final String v = date == null ? "" : date.trim();
        final String aamm = _aamm(v);
        data.feedValue(INCHANGE.equals(v) ? INCHANGE : (aamm == null ? "" : aamm));
    }

    /**
     * Les champs communs aux deux enregistrements: secteur, genre de traitement, NIP, codificateur (3 premiers
     * caractères de l'utilisateur) et date du traitement.
     */
    protected static void _feedCommun(final FGIFileStructure r, final String genreTraitement, final String nip,
            final String userId) throws Exception {
        r.getCodeSect().feedValue(SECTEUR);
        _feedText(r.getCodeTrait(), genreTraitement);
        _feedNumber(r.getNip(), nip);
        _feedText(r.getRefCodificateur(), userId == null ? "" : userId.toUpperCase());
        r.getAaaammjjTraitFgi().feedValue(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    /**
     * Les contrôles communs: environnement, genre de traitement, NIP, commune, nom, et "=" admis seulement en mode C.
     */
    protected static void _validateCommun(final List<String> err, final FGIFileStructure r, final String cics) {
        if (JadeStringUtil.isBlank(cics)) {
            err.add("L'environnement cible doit être choisi");
        }
        final String genre = r.getCodeTrait().getValue().trim();
        if (!"A".equals(genre) && !"C".equals(genre)) {
            err.add("Le genre de traitement doit être A (ajout) ou C (modification)");
        }
        if (!_isNumber(r.getNip().getValue().trim()) || _isZero(r.getNip().getValue())) {
            err.add("Le NIP doit être un nombre de 11 chiffres au plus");
        }
        if (!_isNumber(r.getNoComm().getValue().trim())) {
            err.add("Le numéro de commune est obligatoire (3 chiffres au plus)");
        }
        if (JadeStringUtil.isBlank(r.getNomPrenom().getValue())) {
            err.add("Le nom et le prénom sont obligatoires");
        }
        if (!"C".equals(genre) && toText(r).contains(INCHANGE)) {
            err.add("Le signe = (inchangé) n'est admis qu'en modification (genre de traitement C)");
        }
    }

    /**
     * Contrôle un n° AVS (ou NE) de 11 chiffres; vide admis si non obligatoire.
     */
    protected static void _validateAvs(final List<String> err, final FGIData avs, final boolean obligatoire,
            final String libelle) {
        final String v = avs.getValue().trim();
        if (v.isEmpty() ? obligatoire : (!_isNumber(v) || (v.length() != 11))) {
            err.add(libelle + " doit compter 11 chiffres (xxx.xx.xxx.xxx)");
        }
    }

    /**
     * Contrôle une date jj.mm.aaaa; vide admis si non obligatoire.
     */
    protected static void _validateDate(final List<String> err, final String date, final boolean obligatoire,
            final String libelle) {
        final String v = date == null ? "" : date.trim();
        if (v.isEmpty() ? obligatoire : (_date(v) == null)) {
            err.add(libelle + " doit être une date valide (jj.mm.aaaa)");
        }
    }

    /**
     * Contrôle une date aamm saisie jj.mm.aaaa ou mm.aaaa; vide et "=" admis.
     */
    protected static void _validateAAMM(final List<String> err, final String date, final String libelle) {
        final String v = date == null ? "" : date.trim();
        if (!v.isEmpty() && !INCHANGE.equals(v) && (_aamm(v) == null)) {
            err.add(libelle + " doit être une date valide (jj.mm.aaaa ou mm.aaaa)");
        }
    }

    /**
     * Contrôle un champ numérique: vide et "=" admis.
     */
    protected static void _validateNumber(final List<String> err, final FGIData data, final String libelle) {
        final String v = data.getValue().trim();
        if (!v.isEmpty() && !INCHANGE.equals(v) && !_isNumber(v)) {
            err.add(libelle + " doit être numérique");
        }
    }

    protected static boolean _isNumber(final String v) {
        return (v != null) && CHIFFRES.matcher(v).matches();
    }

    private static boolean _isZero(final String v) {
        return _isNumber(v.trim()) && (Long.parseLong(v.trim()) == 0);
    }

    /**
     * Un n° AVS sans ses points ni blancs.
     */
    protected static String _avs11(final String numero) {
        return numero == null ? "" : numero.replace(".", "").replace(" ", "");
    }

    /**
     * La date jj.mm.aaaa, ou null si elle n'est pas valide.
     */
    protected static LocalDate _date(final String date) {
        try {
            return LocalDate.parse(date.trim(), JJMMAAAA);
        } catch (final Exception e) {
            return null;
        }
    }

    private static String _aamm(final String date) {
        LocalDate d = _date(date);
        if (d == null) {
            d = _date("1." + date);
        }
        return d == null ? null : String.format("%02d%02d", d.getYear() % 100, d.getMonthValue());
    }
}
