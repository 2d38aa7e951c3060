// Stand-in for the framework's user detail: one value.
package brisaren.jade.admin.user.bean;

public class JadeUserDetail {

    private final String value;

    public JadeUserDetail(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
