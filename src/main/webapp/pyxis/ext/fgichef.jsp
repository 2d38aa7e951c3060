<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
    import="brisaren.pyxis.ext.FGIChef,brisaren.pyxis.ext.FGICommune" %><%!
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
    FGIChef vb = (FGIChef) session.getAttribute("viewBean");
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>FGI - chef (GP81)</title>
</head>
<body>
<h1>Transmission au FGI : chef (GP81)</h1>
<% if (vb == null) { %>
<p>Aucun formulaire FGI en cours.</p>
<% } else {
    String eq = "C".equals(vb.getFgiGenreTraitement()) ? vb.getEqFields() : "";
%>
<% if ("ERROR".equals(vb.getMsgType())) { %>
<pre id="message" style="color:red"><%= esc(vb.getMessage()) %></pre>
<% } %>
<p>Tiers : <%= esc(vb.getDbDesignation1()) %> <%= esc(vb.getDbDesignation2()) %>
  (<%= "I".equals(vb.getIndividuel()) ? "individuel" : "groupe" %>)</p>
<pre><%= esc(vb.getAdresseText()) %></pre>
<% if (vb.getOldNE() != null && !vb.getOldNE().isEmpty()) { %>
<p>NE déjà connus du FGI :</p>
<ul>
<% for (Object ne : vb.getOldNE()) { %>  <li><%= esc(ne) %></li>
<% } %></ul>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/pyxis">
<input type="hidden" name="userAction" value="pyxis.ext.fgi.genererChef">
<table>
<tr><td>Genre de traitement</td><td><input type="text" name="fgiGenreTraitement" value="<%= esc(vb.getFgiGenreTraitement()) %>" size="3" readonly></td></tr>
<tr><td>NIP</td><td><input type="text" name="fgiNip" value="<%= esc(vb.getFgiNip()) %>" size="13" readonly></td></tr>
<tr><td><label for="fgiCommune">Commune</label></td><td><select id="fgiCommune" name="fgiCommune">
  <option value=""></option>
<% for (FGICommune c : vb.getCommunes()) { %>  <option value="<%= esc(c.getCode()) %>"<%= c.getCode().equals(vb.getFgiCommune()) ? " selected" : "" %>><%= esc(c.getNom()) %> (<%= esc(c.getCode()) %>)</option>
<% } %></select></td></tr>
<%= champ("NE nouveau (n° AVS xxx.xx.xxx.xxx)", "fgiNeNouveau", vb.getFgiNeNouveau(), 14, eq) %>
<%= champ("Nom, prénom", "fgiNomPrenom", vb.getFgiNomPrenom(), 20, eq) %>
<%= champ("Code sexe / société (M, F, S)", "fgiCodeSexeSociete", vb.getFgiCodeSexeSociete(), 1, eq) %>
<%= champ("Date de naissance / création (jj.mm.aaaa)", "fgiDateNaissance", vb.getFgiDateNaissance(), 10, eq) %>
<%= champ("État civil", "fgiCodeEtatCivil", vb.getFgiCodeEtatCivil(), 2, eq) %>
<%= champ("Date de l'état civil (jj.mm.aaaa)", "fgiDateEtatCivil", vb.getFgiDateEtatCivil(), 10, eq) %>
<%= champ("Nationalité", "fgiNationalite", vb.getFgiNationalite(), 3, eq) %>
<%= champ("Code complément", "fgiCodeComplement", vb.getFgiCodeComplement(), 1, eq) %>
<%= champ("Complément du nom", "fgiComplementNom", vb.getFgiComplementNom(), 20, eq) %>
<%= champ("Réfugié (N, O)", "fgiCodeRefugie", vb.getFgiCodeRefugie(), 1, eq) %>
<%= champ("Tuteur (N, O)", "fgiCodeTuteur", vb.getFgiCodeTuteur(), 1, eq) %>
<%= champ("Commission d'impôt", "fgiComissionImpot", vb.getFgiComissionImpot(), 1, eq) %>
<%= champ("LPP", "fgiLpp", vb.getFgiLpp(), 1, eq) %>
<%= champ("LAA", "fgiLaa", vb.getFgiLaa(), 1, eq) %>
<%= champ("Profession principale", "fgiProfPrincipale", vb.getFgiProfPrincipale(), 1, eq) %>
<%= champ("Profession accessoire", "fgiProfAccessoire", vb.getFgiProfAccessoire(), 1, eq) %>
<%= champ("N° de contribuable", "fgiNoContribuable", vb.getFgiNoContribuable(), 8, eq) %>
<%= champ("Profession / par chez", "fgiProfParChez", vb.getFgiProfParChez(), 20, eq) %>
<%= champ("Rue / hameau", "fgiRueHameau", vb.getFgiRueHameau(), 20, eq) %>
<%= champ("NPA", "fgiNpa", vb.getFgiNpa(), 4, eq) %>
<%= champ("Localité", "fgiLocalite", vb.getFgiLocalite(), 14, eq) %>
<%= champ("Canton", "fgiCanton", vb.getFgiCanton(), 2, eq) %>
<tr><td><label for="personnePhysique">Personne physique</label></td><td><input type="checkbox" id="personnePhysique" name="personnePhysique"<%= vb.getPersonnePhysique() ? " checked" : "" %>></td></tr>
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
