// Stand-in for the framework's user group: an id.
package brisaren.jade.admin.user.bean;

public class JadeGroup {

    private final String idGroup;

    public JadeGroup(String idGroup) {
        this.idGroup = idGroup;
    }

    public String getIdGroup() {
        return idGroup;
    }
}
