package brisaren.pyxis.db.divers;

/**
 * Entité rattachée à un domaine (code système PYAPPLICAT). Les droits d'action sont contrôlés sur le domaine lu en base
 * et sur le domaine visé (voir <code>TICodeSystemRightChecker</code>).
 */
public interface ITIDomaineAwareEntity {

    /**
     * Le domaine tel que lu en base, vide pour une entité nouvelle.
     */
    public String getActualDomaine();

    /**
     * Le domaine que l'entité aura après l'action.
     */
    public String getTargetDomaine();
}
