/*
 * Reads pending tiers-merge requests and records each module's answer to them. Each read method
 * runs a query built by TIFusionTiersSqlProvider through TISqlQueryHandler and maps every
 * TISqlResult row, by column name (ID_FUSION, ID_MASTER, ID_SLAVE, STATUT and others), into a
 * TIFusion or TIFusionTiers. Each "retour" method writes through the same transaction: it clears
 * state rows for the fusion and module, adds a new TIFusionTiersEtat, and adds a matching
 * TIHistoriqueFusionTiersEtatViewBean history row. The type code written marks the step: 527001
 * for a request answer, 527002 for a merge answer, 527003 for a restore answer. The class keeps no
 * fields, so one shared instance from TIFusionTiersServiceLocator can serve every caller.
 */
package brisaren.pyxis.services.fusionTiers.service;

import brisaren.globall.db.BSessionUtil;
import brisaren.globall.db.BTransaction;
import brisaren.globall.util.JACalendar;
import brisaren.jade.client.util.JadeStringUtil;
import brisaren.pyxis.application.TIApplication;
import brisaren.pyxis.db.fusiontiers.TIFusionTiersEtat;
import brisaren.pyxis.db.fusiontiers.TIHistoriqueFusionTiersEtatViewBean;
import brisaren.pyxis.process.fusiontiers.util.TITiersMerger;
import brisaren.pyxis.service.fusionTiers.adapter.TIFusionTiersSqlProvider;
import brisaren.pyxis.util.sql.TISqlQueryHandler;
import brisaren.pyxis.util.sql.TISqlResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TIFusionTiersService {
    public TIFusionTiersService() {
        super();
    }

    /**
     * Lists merge requests from the getDemandeFusion query with only the four fusion columns; the
     * array has one entry per returned row and is empty, not null, when nothing matches.
     */
    public TIFusion[] demandeFusion(BTransaction transaction) throws Exception {
        ArrayList<Object> results = TISqlQueryHandler.executeSelect(transaction, TIFusionTiersSqlProvider
                .getDemandeFusion());
        TIFusion[] tabFusionTiers = new TIFusion[results.size()];
        for (int i = 0; i < results.size(); i++) {
            TISqlResult result = (TISqlResult) results.get(i);
            TIFusion fusion = new TIFusion();
            fusion.setIdFusion(result.getResult("ID_FUSION"));
            fusion.setIdTiersMasters(result.getResult("ID_MASTER"));
            fusion.setIdTiersSlave(result.getResult("ID_SLAVE"));
            fusion.setStatut(result.getResult("STATUT"));
            tabFusionTiers[i] = fusion;
        }

        return tabFusionTiers;
    }

    /**
     * Looks up the merge request for one fusion and one module; the same query also backs
     * aFusionnerPyxis.
     */
    public TIFusionTiers[] demandeFusionPyxis(BTransaction transaction, String idFusion, String idModule)
            throws Exception {
        ArrayList<Object> results = TISqlQueryHandler.executeSelect(transaction, TIFusionTiersSqlProvider
                .getDemandeFusionPyxisByFusion(idFusion, idModule));
        TIFusionTiers[] tabFusionTiers = new TIFusionTiers[results.size()];
        // Only the first row is mapped, into index 0; if the query returns more rows, the other
        // slots of the array stay null.
        if (results.size() > 0) {
            TISqlResult result = (TISqlResult) results.get(0);
            TIFusionTiers fusionTiers = new TIFusionTiers();
            fusionTiers.setIdFusion(result.getResult("ID_FUSION"));
            fusionTiers.setIdTiersMasters(result.getResult("ID_MASTER"));
            fusionTiers.setIdTiersSlave(result.getResult("ID_SLAVE"));
            fusionTiers.setCommentaire(result.getResult("COMMENT"));
            fusionTiers.setStatut(result.getResult("STATUT"));
            // A missing or empty TYPE column falls back to the code 527001, the same type code
            // retourDemandeFusion writes.
            if (!JadeStringUtil.isEmpty(result.getResult("TYPE"))) {
                fusionTiers.setType(result.getResult("TYPE"));
            } else {
                fusionTiers.setType("527001");
            }
            fusionTiers.setIdModule(result.getResult("ID_MODULE"));
            tabFusionTiers[0] = fusionTiers;
        }

        return tabFusionTiers;
    }

    /**
     * Returns every request row for the fusion that belongs to a module registered as a merge
     * client, with no state-code filter.
     */
    public TIFusionTiers[] demandeFusion(BTransaction transaction, String idFusion) throws Exception {
        Collection<String> collListModule = new ArrayList<String>();
        Collection<TITiersMerger> collListClient = new ArrayList<TITiersMerger>();

        // The module ids come from the merger clients registered in
        // TIApplication.LIST_CLIENTS_MERGER, so with no registered client the query is built from
        // an empty module collection.
        collListClient.addAll(TIApplication.LIST_CLIENTS_MERGER);

        if (collListClient.size() > 0) {
            Iterator<TITiersMerger> it = collListClient.iterator();
            while (it.hasNext()) {
                TITiersMerger client = it.next();
                String module = client.getIdModule();
                collListModule.add(module);
            }
        }

        // The empty third argument leaves the state filter unset; aFusionner passes 525003 at this
        // position to narrow the same query.
        ArrayList<Object> results = TISqlQueryHandler.executeSelect(transaction, TIFusionTiersSqlProvider
                .getDemandeFusionByFusion(idFusion, collListModule, ""));
        TIFusionTiers[] tabFusionTiers = new TIFusionTiers[results.size()];
        for (int i = 0; i < results.size(); i++) {
            TISqlResult result = (TISqlResult) results.get(i);
            TIFusionTiers fusionTiers = new TIFusionTiers();
            fusionTiers.setIdFusion(result.getResult("ID_FUSION"));
            fusionTiers.setIdTiersMasters(result.getResult("ID_MASTER"));
            fusionTiers.setIdTiersSlave(result.getResult("ID_SLAVE"));
            fusionTiers.setCommentaire(result.getResult("COMMENT"));
            fusionTiers.setStatut(result.getResult("STATUT"));
            if (!JadeStringUtil.isEmpty(result.getResult("TYPE"))) {
                fusionTiers.setType(result.getResult("TYPE"));
            } else {
                fusionTiers.setType("527001");
            }
            fusionTiers.setIdModule(result.getResult("ID_MODULE"));
            tabFusionTiers[i] = fusionTiers;
        }

        return tabFusionTiers;
    }

    /**
     * Records one module's answer to a merge request and always returns true; any database failure
     * surfaces as an exception instead.
     */
    public boolean retourDemandeFusion(BTransaction transaction, TIFusionTiers tiersFusion) throws Exception {
        boolean success = true;
        // The fusion itself is moved to state 525002 first, then the module's own state row is
        // replaced and a history row is appended.
        if (success) {
            // UPDATE l'état
            TISqlQueryHandler.executeUpdate(transaction, TIFusionTiersSqlProvider.updateFusionTiersEtat(transaction,
                    tiersFusion.getIdFusion(), "525002"));
            // Supprimer les états si existant
            TISqlQueryHandler
                    .executeUpdate(transaction, TIFusionTiersSqlProvider.deleteFusionTiersEtat(tiersFusion
                            .getIdFusion(), tiersFusion.getIdModule()));
            // Ajouter en état
            TIFusionTiersEtat fusionTiersEtat = new TIFusionTiersEtat();
            fusionTiersEtat.setSession(transaction.getSession());
            fusionTiersEtat.setIdFusionsTiers(tiersFusion.getIdFusion());
            // A comment longer than 255 characters is left off the state row, while the history
            // row below still receives the full text.
            if (tiersFusion.getCommentaire().length() <= 255) {
                fusionTiersEtat.setCommentaire(tiersFusion.getCommentaire());
            }
            // Statuses 526001 to 526004 are kept as given; any other value, for example 526007, is
            // stored as 526004.
            if ("526001".equals(tiersFusion.getStatut())
                    || "526002".equals(tiersFusion.getStatut())
                    || "526003".equals(tiersFusion.getStatut())
                    || "526004".equals(tiersFusion.getStatut())) {
                fusionTiersEtat.setCsStatut(tiersFusion.getStatut());
            } else {
                fusionTiersEtat.setCsStatut("526004");
            }
            fusionTiersEtat.setCsType("527001");
            // The processing date is today's date as formatted by JACalendar, taken when the row
            // is built.
            fusionTiersEtat.setDateTraitement(JACalendar.format(JACalendar.today()));
            fusionTiersEtat.setNomApplication(tiersFusion.getIdModule());
            // The state row is added before the history row, both on the caller's transaction, so
            // both follow that transaction's commit or rollback.
            fusionTiersEtat.add(transaction);
            // Ajouter une entée à l'historique
            TIHistoriqueFusionTiersEtatViewBean historiqueFusionTiersEtat = new TIHistoriqueFusionTiersEtatViewBean();
            historiqueFusionTiersEtat.setSession(transaction.getSession());
            historiqueFusionTiersEtat.setIdFusionsTiers(tiersFusion.getIdFusion());
            // Unlike the state row, the history row gets the comment with no length check.
            historiqueFusionTiersEtat.setCommentaire(tiersFusion.getCommentaire());
            if ("526001".equals(tiersFusion.getStatut())
                    || "526002".equals(tiersFusion.getStatut())
                    || "526003".equals(tiersFusion.getStatut())
                    || "526004".equals(tiersFusion.getStatut())) {
                historiqueFusionTiersEtat.setCsStatut(tiersFusion.getStatut());
            } else {
                historiqueFusionTiersEtat.setCsStatut("526004");
            }
            historiqueFusionTiersEtat.setCsType("527001");
            historiqueFusionTiersEtat.setDateTraitement(JACalendar.format(JACalendar.today()));
            historiqueFusionTiersEtat.setNomApplication(tiersFusion.getIdModule());
            historiqueFusionTiersEtat.add(transaction);
        }

        return success;
    }

    /**
     * Same lookup as demandeFusion(transaction, idFusion), but limited to requests in state 525003
     * and still restricted to the registered merger modules.
     */
    public TIFusionTiers[] aFusionner(BTransaction transaction, String idFusion) throws Exception {
        Collection<String> collListModule = new ArrayList<String>();
        Collection<TITiersMerger> collListClient = new ArrayList<TITiersMerger>();

        collListClient.addAll(TIApplication.LIST_CLIENTS_MERGER);

        if (collListClient.size() > 0) {
            Iterator<TITiersMerger> it = collListClient.iterator();
            while (it.hasNext()) {
                TITiersMerger client = it.next();
                String module = client.getIdModule();
                collListModule.add(module);
            }
        }

        ArrayList<Object> results = TISqlQueryHandler.executeSelect(transaction, TIFusionTiersSqlProvider
                .getDemandeFusionByFusion(idFusion, collListModule, "525003"));
        TIFusionTiers[] tabFusionTiers = new TIFusionTiers[results.size()];
        for (int i = 0; i < results.size(); i++) {
            TISqlResult result = (TISqlResult) results.get(i);
            TIFusionTiers fusionTiers = new TIFusionTiers();
            fusionTiers.setIdFusion(result.getResult("ID_FUSION"));
            fusionTiers.setIdTiersMasters(result.getResult("ID_MASTER"));
            fusionTiers.setIdTiersSlave(result.getResult("ID_SLAVE"));
            fusionTiers.setCommentaire(result.getResult("COMMENT"));
            fusionTiers.setStatut(result.getResult("STATUT"));
            if (!JadeStringUtil.isEmpty(result.getResult("TYPE"))) {
                fusionTiers.setType(result.getResult("TYPE"));
            } else {
                fusionTiers.setType("527001");
            }
            fusionTiers.setIdModule(result.getResult("ID_MODULE"));
            tabFusionTiers[i] = fusionTiers;
        }

        return tabFusionTiers;
    }

    /**
     * Runs the same per-fusion, per-module query as demandeFusionPyxis and maps only the first row
     * into index 0.
     */
    public TIFusionTiers[] aFusionnerPyxis(BTransaction transaction, String idFusion, String idModule)
            throws Exception {
        ArrayList<Object> results = TISqlQueryHandler.executeSelect(transaction, TIFusionTiersSqlProvider
                .getDemandeFusionPyxisByFusion(idFusion, idModule));
        TIFusionTiers[] tabFusionTiers = new TIFusionTiers[results.size()];
        if (results.size() > 0) {
            TISqlResult result = (TISqlResult) results.get(0);
            TIFusionTiers fusionTiers = new TIFusionTiers();
            fusionTiers.setIdFusion(result.getResult("ID_FUSION"));
            fusionTiers.setIdTiersMasters(result.getResult("ID_MASTER"));
            fusionTiers.setIdTiersSlave(result.getResult("ID_SLAVE"));
            fusionTiers.setCommentaire(result.getResult("COMMENT"));
            fusionTiers.setStatut(result.getResult("STATUT"));
            if (!JadeStringUtil.isEmpty(result.getResult("TYPE"))) {
                fusionTiers.setType(result.getResult("TYPE"));
            } else {
                fusionTiers.setType("527001");
            }
            fusionTiers.setIdModule(result.getResult("ID_MODULE"));
            tabFusionTiers[0] = fusionTiers;
        }

        return tabFusionTiers;
    }

    /**
     * Records a module's answer to an actual merge. isTermine only matters when the answer ends in
     * status 526004, where it chooses the fusion state written at the end.
     */
    public boolean retourAFusionner(BTransaction transaction, TIFusionTiers tiersFusion, boolean isTermine)
            throws Exception {
        boolean success = true;
        if (success) {
            // Supprimer les états si existant
            TISqlQueryHandler
                    .executeUpdate(transaction, TIFusionTiersSqlProvider.deleteFusionTiersEtat(tiersFusion
                            .getIdFusion(), tiersFusion.getIdModule()));
            // Ajouter en état
            TIFusionTiersEtat fusionTiersEtat = new TIFusionTiersEtat();
            fusionTiersEtat.setSession(transaction.getSession());
            fusionTiersEtat.setIdFusionsTiers(tiersFusion.getIdFusion());

            // The 255-character limit applies only to the state row; the history row keeps the
            // full comment.
            if (tiersFusion.getCommentaire().length() <= 255) {
                fusionTiersEtat.setCommentaire(tiersFusion.getCommentaire());
            }

            // Only 526002 is kept as given; any other status, including 526001, is stored as
            // 526004.
            if ("526002".equals(tiersFusion.getStatut())) {
                fusionTiersEtat.setCsStatut(tiersFusion.getStatut());
            } else {
                fusionTiersEtat.setCsStatut("526004");
            }

            // Type 527002 separates merge answers from request answers (527001) and restore
            // answers (527003).
            fusionTiersEtat.setCsType("527002");
            fusionTiersEtat.setDateTraitement(JACalendar.format(JACalendar.today()));
            fusionTiersEtat.setNomApplication(tiersFusion.getIdModule());
            fusionTiersEtat.add(transaction);
            // Ajouter une entée à l'historique
            TIHistoriqueFusionTiersEtatViewBean historiqueFusionTiersEtat = new TIHistoriqueFusionTiersEtatViewBean();
            historiqueFusionTiersEtat.setSession(transaction.getSession());
            historiqueFusionTiersEtat.setIdFusionsTiers(tiersFusion.getIdFusion());
            historiqueFusionTiersEtat.setCommentaire(tiersFusion.getCommentaire());
            if ("526002".equals(tiersFusion.getStatut())) {
                historiqueFusionTiersEtat.setCsStatut(tiersFusion.getStatut());
            } else {
                historiqueFusionTiersEtat.setCsStatut("526004");
            }
            historiqueFusionTiersEtat.setCsType("527002");
            historiqueFusionTiersEtat.setDateTraitement(JACalendar.format(JACalendar.today()));
            historiqueFusionTiersEtat.setNomApplication(tiersFusion.getIdModule());
            historiqueFusionTiersEtat.add(transaction);

            // UPDATE l'état, dans la transaction du thread courant
            if ("526004".equals(fusionTiersEtat.getCsStatut())) {
                // Runs only when the stored status is 526004 and uses the session's current thread
                // transaction instead of the transaction argument, so it follows whatever
                // transaction that thread holds. isTermine true writes 525004 and false writes
                // 525005.
                TISqlQueryHandler.executeUpdate(BSessionUtil.getSessionFromThreadContext()
                        .getCurrentThreadTransaction(), TIFusionTiersSqlProvider.updateFusionTiersEtat(
                        BSessionUtil.getSessionFromThreadContext().getCurrentThreadTransaction(),
                        tiersFusion.getIdFusion(), isTermine ? "525004" : "525005"));
            }

        }

        return success;
    }

    /**
     * Lists the fusions returned by the getRestaureAllFusion query, mapped the same way as
     * demandeFusion(transaction).
     */
    public TIFusion[] restaureAllFusion(BTransaction transaction) throws Exception {
        ArrayList<Object> results = TISqlQueryHandler.executeSelect(transaction, TIFusionTiersSqlProvider
                .getRestaureAllFusion());
        TIFusion[] tabFusionTiers = new TIFusion[results.size()];
        for (int i = 0; i < results.size(); i++) {
            TISqlResult result = (TISqlResult) results.get(i);
            TIFusion fusion = new TIFusion();
            fusion.setIdFusion(result.getResult("ID_FUSION"));
            fusion.setIdTiersMasters(result.getResult("ID_MASTER"));
            fusion.setIdTiersSlave(result.getResult("ID_SLAVE"));
            fusion.setStatut(result.getResult("STATUT"));
            tabFusionTiers[i] = fusion;
        }

        return tabFusionTiers;
    }

    /**
     * Records a restore answer. It writes nothing and still returns true unless the incoming
     * status is 526002.
     */
    public boolean retourARestorer(BTransaction transaction, TIFusionTiers tiersFusion) throws Exception {
        boolean success = true;
        if (success && "526002".equals(tiersFusion.getStatut())) {
            // Supprimer les états si existant
            TISqlQueryHandler
                    .executeUpdate(transaction, TIFusionTiersSqlProvider.deleteFusionTiersEtat(tiersFusion
                            .getIdFusion(), tiersFusion.getIdModule()));
            // Ajouter en état
            TIFusionTiersEtat fusionTiersEtat = new TIFusionTiersEtat();
            fusionTiersEtat.setSession(transaction.getSession());
            fusionTiersEtat.setIdFusionsTiers(tiersFusion.getIdFusion());
            if (tiersFusion.getCommentaire().length() <= 255) {
                fusionTiersEtat.setCommentaire(tiersFusion.getCommentaire());
            }
            // Both the state row and the history row record status 526005 with type 527003,
            // whatever other fields the answer carries.
            fusionTiersEtat.setCsStatut("526005");
            fusionTiersEtat.setCsType("527003");
            fusionTiersEtat.setDateTraitement(JACalendar.format(JACalendar.today()));
            fusionTiersEtat.setNomApplication(tiersFusion.getIdModule());
            fusionTiersEtat.add(transaction);
            // Ajouter une entée à l'historique
            TIHistoriqueFusionTiersEtatViewBean historiqueFusionTiersEtat = new TIHistoriqueFusionTiersEtatViewBean();
            historiqueFusionTiersEtat.setSession(transaction.getSession());
            historiqueFusionTiersEtat.setIdFusionsTiers(tiersFusion.getIdFusion());
            historiqueFusionTiersEtat.setCommentaire(tiersFusion.getCommentaire());
            historiqueFusionTiersEtat.setCsStatut("526005");
            historiqueFusionTiersEtat.setCsType("527003");
            historiqueFusionTiersEtat.setDateTraitement(JACalendar.format(JACalendar.today()));
            historiqueFusionTiersEtat.setNomApplication(tiersFusion.getIdModule());
            historiqueFusionTiersEtat.add(transaction);
        }

        return success;
    }

    /**
     * Lists the fusions returned by the getOnlyDemandeFusion query with the four fusion columns;
     * an empty result gives an empty array.
     */
    public TIFusion[] onlyDemandeFusion(BTransaction transaction) throws Exception {
        ArrayList<Object> results = TISqlQueryHandler.executeSelect(transaction, TIFusionTiersSqlProvider
                .getOnlyDemandeFusion());
        TIFusion[] tabFusionTiers = new TIFusion[results.size()];
        for (int i = 0; i < results.size(); i++) {
            TISqlResult result = (TISqlResult) results.get(i);
            TIFusion fusion = new TIFusion();
            fusion.setIdFusion(result.getResult("ID_FUSION"));
            fusion.setIdTiersMasters(result.getResult("ID_MASTER"));
            fusion.setIdTiersSlave(result.getResult("ID_SLAVE"));
            fusion.setStatut(result.getResult("STATUT"));
            tabFusionTiers[i] = fusion;
        }

        return tabFusionTiers;
    }
}
