package brisaren.pyxis.ext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Enregistrement GP82 du FGI: un membre rattaché au NE du chef (conjoint type 1, enfant type 2, associé type 3),
 * rempli depuis le formulaire FGIMembre. Son code MF est l'année de naissance (2 chiffres) suivie du code du lien et du
 * sexe: conjoint 1 (homme) ou 5 (femme), enfant 2 ou 6, associé 9.
 */
public class FGIGP82Helper extends FGIAbstractHelper {

    /** Par type de lien, les codes MF admis. */
    private static final Map<String, String> MF_PAR_TYPE = Map.of("1", "15", "2", "26", "3", "9");

    private static final Set<String> ETATS_CIVILS = Set.of("C", "M", "V", "D", "S", "P", "X", "W", "Y", "T");

    /**
     * Remplit l'enregistrement avec les champs du formulaire.
     *
     * @throws Exception si un code dépasse la longueur de son champ
     */
    public static void populate(final FGIMembre membre, final FGIFileStructure r, final String userId)
            throws Exception {
        _feedCommun(r, membre.getFgiGenreTraitement(), membre.getFgiNip(), userId);
        _feedNumber(r.getNoComm(), membre.getFgiNEcommune());
        r.getNoAvsChef().feedValue(_avs11(membre.getFgiNoAvsChef()));
        r.getMfPersonnel().feedValue(membre.getFgiNeAnnee().trim() + membre.getFgiNeMF().trim());
        _feedText(r.getNomPrenom(), membre.getFgiNomPrenom());
        _feedText(r.getCodeEtatCivilSte(), membre.getFgiEtatCivil());
        _feedNumber(r.getCodeNat(), membre.getFgiNationalite());
        _feedText(r.getCodeRefugie(), membre.getFgiCodeRefugie());
        _feedText(r.getCodeTuteur(), membre.getFgiCodeTuteur());
        _feedText(r.getCodeProfPrincipale(), membre.getFgiProfession1());
        _feedText(r.getCodeProf2(), membre.getFgiProfession2());
        _feedDateNaissance(r, membre.getFgiDateNaissance());
        _feedAvs(new FGIData(11), r.getNAvsNom(), r.getNAvsAANaiss(), r.getNAvsTJM(), r.getNAvsMod(),
                membre.getFgiNoAvs());
        _feedText(r.getCodeDomicile(), membre.getFgiCodeDomicile());
        _feedText(r.getCodeStatutJur(), membre.getStatutJuridique());
        _feedText(r.getCodeSexeSte(), membre.getFgiCodeSexeSociete());
        _feedAAMM(r.getDebEtude1(), membre.getFgiDebutEtude1());
        _feedAAMM(r.getFinEtude1(), membre.getFgiFinEtude1());
        _feedAAMM(r.getDebEtude2(), membre.getFgiDebutEtude2());
        _feedAAMM(r.getFinEtude2(), membre.getFgiFinEtude2());
        _feedNumber(r.getDroitAFPourcent(), membre.getFgiDroitAF());
    }

    /**
     * Contrôle l'enregistrement rempli.
     *
     * @param type le type de lien: 1 conjoint, 2 enfant, 3 associé
     * @return les erreurs (aucune: l'enregistrement peut être envoyé)
     */
    public static String[] validate(final FGIFileStructure r, final FGIMembre membre, final String type) {
        final List<String> err = new ArrayList<>();
        _validateCommun(err, r, membre.getCics());
        _validateAvs(err, r.getNoAvsChef(), true, "Le n° AVS du chef");

        final String mfAdmis = MF_PAR_TYPE.get(type == null ? "" : type.trim());
        if (mfAdmis == null) {
            err.add("Le type de relation est indéfini");
        } else {
            final String annee = membre.getFgiNeAnnee().trim();
            final String mf = membre.getFgiNeMF().trim();
            if (!_isNumber(annee) || (annee.length() != 2) || (mf.length() != 1) || !mfAdmis.contains(mf)) {
                err.add("Le code MF doit être l'année de naissance (2 chiffres) suivie d'un code du type de relation ("
                        + String.join(" ou ", mfAdmis.split("")) + ")");
            }
        }

        _validateDate(err, membre.getFgiDateNaissance(), true, "La date de naissance");
        final String noAvs = _avs11(membre.getFgiNoAvs());
        if (!noAvs.isEmpty() && (!_isNumber(noAvs) || (noAvs.length() != 11))) {
            err.add("Le n° AVS du membre doit compter 11 chiffres (xxx.xx.xxx.xxx)");
        }
        if (membre.getPersonnePhysique()) {
            final String sexe = r.getCodeSexeSte().getValue().trim();
            if (!"M".equals(sexe) && !"F".equals(sexe)) {
                err.add("Le code sexe doit être M ou F");
            }
            final String etatCivil = r.getCodeEtatCivilSte().getValue().trim();
            if (!ETATS_CIVILS.contains(etatCivil)) {
                err.add("L'état civil doit être l'un des codes C, M, V, D, S, P, X, W, Y, T");
            }
        }
        _validateNumber(err, r.getCodeNat(), "La nationalité");
        _validateNumber(err, r.getDroitAFPourcent(), "Le droit aux allocations familiales (%)");
        _validateAAMM(err, membre.getFgiDebutEtude1(), "Le début des études 1");
        _validateAAMM(err, membre.getFgiFinEtude1(), "La fin des études 1");
        _validateAAMM(err, membre.getFgiDebutEtude2(), "Le début des études 2");
        _validateAAMM(err, membre.getFgiFinEtude2(), "La fin des études 2");
        return err.toArray(new String[0]);
    }
}
