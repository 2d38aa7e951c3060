/*
 * Fills a GP81 chef record from an FGIChef form and checks it; the messages returned by validate
 * are empty when the record may be passed to FGIAbstractHelper.write. populate throws when a
 * number, the NE or the fixed MF code is longer than its field, while text fields are cut to
 * length instead. validate mixes record values with raw form strings, because invalid dates are
 * dropped or blanked during filling.
 */
package brisaren.pyxis.ext;

import brisaren.jade.client.util.JadeStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Enregistrement GP81 du FGI: le chef (personne seule, chef de famille ou société), rempli depuis le formulaire
 * FGIChef. Son NE est la commune, son propre n° AVS (NE nouveau), le secteur et le code MF 000.
 */
public class FGIGP81Helper extends FGIAbstractHelper {

    /** Code MF du chef. */
    public static final String MF_CHEF = "000";

    /**
     * Civil-status codes accepted for a physical person without the society flag; = is accepted
     * separately.
     */
    private static final Set<String> ETATS_CIVILS = Set.of("C", "M", "V", "D", "S", "P", "X", "W", "Y");

    /**
     * Remplit l'enregistrement avec les champs du formulaire.
     *
     * @throws Exception si un code dépasse la longueur de son champ
     */
    public static void populate(final FGIChef chef, final FGIFileStructure r, final String userId) throws Exception {
        // Sets sector A, the processing kind, the zero-padded NIP, the upper-cased user id cut to
        // length and today's date as yyyymmdd.
        _feedCommun(r, chef.getFgiGenreTraitement(), chef.getFgiNip(), userId);
        _feedNumber(r.getNoComm(), chef.getFgiCommune());
        // The NE fills the full field and its four parts. When it is not 11 digits, only the full
        // field is set, and validate reports it.
        _feedAvs(r.getNoAvsChef(), r.getNAvsNom(), r.getNAvsAANaiss(), r.getNAvsTJM(), r.getNAvsMod(),
                chef.getFgiNeNouveau());
        r.getMfPersonnel().feedValue(MF_CHEF);
        _feedText(r.getCodeSituation(), chef.getIndividuel());
        _feedText(r.getNomPrenom(), chef.getFgiNomPrenom());
        _feedText(r.getCodeCompl(), chef.getFgiCodeComplement());
        _feedText(r.getComplementNom(), chef.getFgiComplementNom());
        _feedText(r.getCodeEtatCivilSte(), chef.getFgiCodeEtatCivil());
        _feedAAMM(r.getAammEtatCivilSte(), chef.getFgiDateEtatCivil());
        _feedNumber(r.getCodeNat(), chef.getFgiNationalite());
        _feedText(r.getCodeRefugie(), chef.getFgiCodeRefugie());
        _feedText(r.getCodeCommissionImpot(), chef.getFgiComissionImpot());
        _feedText(r.getCodeLpp(), chef.getFgiLpp());
        _feedText(r.getCodeLaa(), chef.getFgiLaa());
        _feedText(r.getCodeTuteur(), chef.getFgiCodeTuteur());
        _feedText(r.getCodeProfPrincipale(), chef.getFgiProfPrincipale());
        _feedText(r.getCodeprofAccessoire(), chef.getFgiProfAccessoire());
        _feedNumber(r.getNoContrib(), chef.getFgiNoContribuable());
        // Fills century, year, month and day only for a valid date; an invalid one is caught later
        // from the raw form string.
        _feedDateNaissance(r, chef.getFgiDateNaissance());
        _feedText(r.getProfParChez(), chef.getFgiProfParChez());
        _feedText(r.getRueHameau(), chef.getFgiRueHameau());
        _feedText(r.getNpa(), chef.getFgiNpa());
        _feedText(r.getLocalite(), chef.getFgiLocalite());
        _feedText(r.getCanton(), chef.getFgiCanton());
        _feedText(r.getCodeSexeSte(), chef.getFgiCodeSexeSociete());
    }

    /**
     * Contrôle l'enregistrement rempli.
     *
     * @param persPhysique la case "personne physique" du formulaire
     * @param societe le code sexe/société vaut S
     * @return les erreurs (aucune: l'enregistrement peut être envoyé)
     */
    public static String[] validate(final FGIFileStructure r, final FGIChef chef, final boolean persPhysique,
            final boolean societe) {
        final List<String> err = new ArrayList<>();
        _validateCommun(err, r, chef.getCics());
        // Required only for a physical person without the society flag; a non-blank NE is still
        // checked in every case.
        _validateAvs(err, r.getNoAvsChef(), persPhysique && !societe, "Le NE (n° AVS du chef)");

        final String sexe = r.getCodeSexeSte().getValue().trim();
        // Outcomes: no physical person and no society flag is an error; the society flag skips the
        // sex check; only a physical person without that flag must be M or F.
        if (!persPhysique && !societe) {
            err.add("Une personne morale doit avoir le code société S");
        } else if (!societe && !"M".equals(sexe) && !"F".equals(sexe)) {
            err.add("Le code sexe doit être M ou F (S pour une société)");
        }
        // Birth date and civil status are enforced only for a physical person without the society
        // flag; otherwise the same date is an optional creation date.
        if (persPhysique && !societe) {
            _validateDate(err, chef.getFgiDateNaissance(), true, "La date de naissance");
            final String etatCivil = r.getCodeEtatCivilSte().getValue().trim();
            if (!ETATS_CIVILS.contains(etatCivil) && !INCHANGE.equals(etatCivil)) {
                err.add("L'état civil doit être l'un des codes C, M, V, D, S, P, X, W, Y");
            }
        } else {
            _validateDate(err, chef.getFgiDateNaissance(), false, "La date de création");
        }
        // Checked on the raw string, because _feedAAMM blanks an invalid date without an error.
        _validateAAMM(err, chef.getFgiDateEtatCivil(), "La date d'état civil");
        _validateNumber(err, r.getCodeNat(), "La nationalité");
        _validateNumber(err, r.getNoContrib(), "Le n° de contribuable");

        final String refugie = r.getCodeRefugie().getValue().trim();
        // n and o pass in lower case too.
        if (!refugie.isEmpty() && !"N".equalsIgnoreCase(refugie) && !"O".equalsIgnoreCase(refugie)
                && !INCHANGE.equals(refugie)) {
            err.add("Le code réfugié doit être N ou O");
        }
        if (JadeStringUtil.isBlank(r.getRueHameau().getValue()) || JadeStringUtil.isBlank(r.getLocalite().getValue())) {
            err.add("L'adresse (rue ou hameau, localité) est obligatoire");
        }
        if (!_isNumber(r.getNpa().getValue())) {
            err.add("Le NPA doit compter 4 chiffres");
        }
        // An empty array means no error was found.
        return err.toArray(new String[0]);
    }
}
