/*
 * Declares an empty public class with no fields or methods.
 */
package brisaren.pyxis.process.infotiers;

public class TIInfoTiersProcess {

}
