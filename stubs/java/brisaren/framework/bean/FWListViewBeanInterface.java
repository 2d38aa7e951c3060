// Stand-in for the framework's list view bean marker: a screen bean that lists rows.
package brisaren.framework.bean;

public interface FWListViewBeanInterface extends FWViewBeanInterface {
}
