<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
    import="brisaren.pyxis.ext.FGIMembre,brisaren.pyxis.ext.FGICommune,brisaren.pyxis.ext.FGICommunesProvider" %><%!
    /** Texte sûr dans du HTML. */
    private static String esc(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /** Une ligne du formulaire: libellé et zone de saisie; "= : inchangé" pour les champs de eqFields. */
    private static String champ(String libelle, String nom, String valeur, int taille, String eqFields) {
        return "<tr><td><label for=\"" + nom + "\">" + esc(libelle) + "</label></td><td><input type=\"text\" id=\""
                + nom + "\" name=\"" + nom + "\" value=\"" + esc(valeur) + "\" size=\"" + (taille + 2)
                + "\" maxlength=\"" + taille + "\">"
                + (eqFields != null && eqFields.contains("'" + nom + "'") ? " <small>= : inchangé</small>" : "")
                + "</td></tr>";
    }
%><%
    FGIMembre vb = (FGIMembre) session.getAttribute("viewBean");
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>FGI - membre (GP82)</title>
</head>
<body>
<h1>Transmission au FGI : membre (GP82)</h1>
<% if (vb == null) { %>
<p>Aucun formulaire FGI en cours.</p>
<% } else {
    String eq = "C".equals(vb.getFgiGenreTraitement()) ? vb.getEqFields() : "";
    String type = vb.getType();
%>
<% if ("ERROR".equals(vb.getMsgType())) { %>
<pre id="message" style="color:red"><%= esc(vb.getMessage()) %></pre>
<% } %>
<p>Membre : <%= esc(vb.getDbNom()) %> <%= esc(vb.getDbPrenom()) %>,
  <%= "1".equals(type) ? "conjoint" : "2".equals(type) ? "enfant" : "3".equals(type) ? "associé" : "lien inconnu" %>,
  <%= vb.getPersonnePhysique() ? "personne physique" : "personne morale" %></p>
<% if (vb.getOldNE() != null && !vb.getOldNE().isEmpty()) { %>
<p>NE du chef déjà connus du FGI :</p>
<ul>
<% for (Object ne : vb.getOldNE()) { %>  <li><%= esc(ne) %></li>
<% } %></ul>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/pyxis">
<input type="hidden" name="userAction" value="pyxis.ext.fgi.genererMembre">
<input type="hidden" name="type" value="<%= esc(type) %>">
<table>
<tr><td>Genre de traitement</td><td><input type="text" name="fgiGenreTraitement" value="<%= esc(vb.getFgiGenreTraitement()) %>" size="3" readonly></td></tr>
<tr><td>NIP</td><td><input type="text" name="fgiNip" value="<%= esc(vb.getFgiNip()) %>" size="13" readonly></td></tr>
<tr><td><label for="fgiNEcommune">Commune du NE</label></td><td><select id="fgiNEcommune" name="fgiNEcommune">
  <option value=""></option>
<% for (FGICommune c : FGICommunesProvider.getCommunes()) { %>  <option value="<%= esc(c.getCode()) %>"<%= c.getCode().equals(vb.getFgiNEcommune()) ? " selected" : "" %>><%= esc(c.getNom()) %> (<%= esc(c.getCode()) %>)</option>
<% } %></select></td></tr>
<%= champ("N° AVS du chef (xxx.xx.xxx.xxx)", "fgiNoAvsChef", vb.getFgiNoAvsChef(), 16, eq) %>
<%= champ("MF : année de naissance (aa)", "fgiNeAnnee", vb.getFgiNeAnnee(), 2, eq) %>
<%= champ("MF : code", "fgiNeMF", vb.getFgiNeMF(), 1, eq) %>
<%= champ("Nom, prénom", "fgiNomPrenom", vb.getFgiNomPrenom(), 20, eq) %>
<%= champ("Code sexe (M, F)", "fgiCodeSexeSociete", vb.getFgiCodeSexeSociete(), 1, eq) %>
<%= champ("Date de naissance (jj.mm.aaaa)", "fgiDateNaissance", vb.getFgiDateNaissance(), 10, eq) %>
<%= champ("N° AVS (xxx.xx.xxx.xxx)", "fgiNoAvs", vb.getFgiNoAvs(), 14, eq) %>
<%= champ("État civil", "fgiEtatCivil", vb.getFgiEtatCivil(), 2, eq) %>
<%= champ("Nationalité", "fgiNationalite", vb.getFgiNationalite(), 3, eq) %>
<%= champ("Réfugié (N, O)", "fgiCodeRefugie", vb.getFgiCodeRefugie(), 1, eq) %>
<%= champ("Tuteur (N, O)", "fgiCodeTuteur", vb.getFgiCodeTuteur(), 1, eq) %>
<%= champ("Profession 1", "fgiProfession1", vb.getFgiProfession1(), 1, eq) %>
<%= champ("Code domicile", "fgiCodeDomicile", vb.getFgiCodeDomicile(), 1, eq) %>
<%= champ("Statut juridique", "statutJuridique", vb.getStatutJuridique(), 1, eq) %>
<%= champ("Droit aux allocations familiales (%)", "fgiDroitAF", vb.getFgiDroitAF(), 2, eq) %>
<%= champ("Début des études 1 (mm.aaaa)", "fgiDebutEtude1", vb.getFgiDebutEtude1(), 10, eq) %>
<%= champ("Fin des études 1 (mm.aaaa)", "fgiFinEtude1", vb.getFgiFinEtude1(), 10, eq) %>
<%= champ("Profession 2", "fgiProfession2", vb.getFgiProfession2(), 1, eq) %>
<%= champ("Début des études 2 (mm.aaaa)", "fgiDebutEtude2", vb.getFgiDebutEtude2(), 10, eq) %>
<%= champ("Fin des études 2 (mm.aaaa)", "fgiFinEtude2", vb.getFgiFinEtude2(), 10, eq) %>
<tr><td><label for="cics">Environnement cible</label></td><td><select id="cics" name="cics">
  <option value=""></option>
  <option value="test"<%= "test".equals(vb.getCics()) ? " selected" : "" %>>test</option>
  <option value="prod"<%= "prod".equals(vb.getCics()) ? " selected" : "" %>>prod</option>
</select></td></tr>
</table>
<p><input type="submit" value="Générer"> <a href="<%= esc(vb.getDestinationUrl()) %>">Annuler</a></p>
</form>
<% } %>
</body>
</html>
